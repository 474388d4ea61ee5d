/* Stand-in for the analytics service, which can't be had here: each hit goes to the log under the tag "Analytics". */
package unnamed;

import android.content.Context;
import android.util.Log;

public class Analytics {

	public static void trackPage(Context context, String page) {
		Log.i("Analytics", "page " + page);
	}

	public static void trackScreen(Context context, String screen) {
		Log.i("Analytics", "screen " + screen);
	}

	public static void trackEvent(Context context, String category, String action, String label) {
		Log.i("Analytics", "event " + category + "/" + action + "/" + label);
	}
}
