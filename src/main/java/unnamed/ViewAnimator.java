/*
 * Alpha animations keep their end value (fillAfter), so a faded-out view stays invisible on screen
 * while its visibility is unchanged. fadeIn first sets VISIBLE so the fade can be seen.
 */
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewAnimator {

	public static void fadeIn(View view, long startOffset, long duration) {
		view.setVisibility(View.VISIBLE);
		fade(view, 0, 1, startOffset, duration);
	}

	public static void fadeOut(View view, long startOffset, long duration) {
		fade(view, 1, 0, startOffset, duration);
	}

	private static void fade(View view, float from, float to, long startOffset, long duration) {
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setStartOffset(startOffset);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
