/*
 * An example run rather than assertions. It advances the main looper 5 seconds so the timed banner
 * runs, then prints four view texts as "entry name: text" (for example "app_name: Benidorm") and
 * the banner's visibility. Finally it draws the window into a 480x800 PNG. NATIVE graphics mode
 * makes that drawing produce real pixels.
 */
package com.evsavel.guides;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evsavel.guides.activities.MainActivity;
import com.guides.evsavel.benidorm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: the stand-in server, then the home screen past its banner delay (run by name, see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenExample {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 5 seconds is past the 4-second point at which HomeScreenTest expects the banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		for (int id : new int[] { R.id.app_name, R.id.app_claim, R.id.welcome_text, R.id.download_content_text }) {
			System.out.println(home.getResources().getResourceEntryName(id) + ": " + ((TextView) home.findViewById(id)).getText());
		}
		System.out.println("banner: " + (home.findViewById(R.id.lay_ads).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		View screen = home.getWindow().getDecorView();
		// Nothing lays out the window during a test, so it is measured and laid out to exactly
		// 480x800 before drawing; otherwise it would draw at size zero.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/home.png");
	}
}
