/*
 * Writes debug lines under the tag "guides", shows long toasts, and checks banner validity dates.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

	public static void log(String message) {
		Log.d("guides", message);
	}

	public static void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** Whether today is on or before the validity date (yyyy-MM-dd); false when it can't be read. */
	public static boolean isValid(String validity) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Both dates are parsed with the same pattern, so today's time of day is dropped.
			// Example: validity equal to today is not before today, so the result is true. A parse
			// failure gives false.
			return !format.parse(validity).before(format.parse(format.format(new Date())));
		} catch (Exception e) {
			return false;
		}
	}
}
