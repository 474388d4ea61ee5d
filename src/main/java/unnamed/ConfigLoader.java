/*
 * Both requests build their URL from R.string.server_url plus "banner/<package>_<lang>.json" or
 * "bundle/<id>_<lang>.json", and get() reads the whole body. loadBanner runs on the caller's
 * thread. requestBundleInfo runs on a new thread and stores "url" under "bundle_url", where
 * DownloadService later reads it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.guides.evsavel.benidorm.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/** Reads the banner and the offline bundle's description from the server (server_url). */
public class ConfigLoader {

	/** Blocks while it reads; a failed read gives a banner with status 0. */
	public static BannerInfo loadBanner(Context context, String packageName, String lang, Activity activity) {
		BannerInfo info = new BannerInfo();
		try {
			// The activity argument is not used.
			JSONObject json = new JSONObject(new String(get(context.getString(R.string.server_url) + "banner/" + packageName + "_" + lang + ".json"), "UTF-8"));
			// Every public field name is a required JSON key, so adding a public field to
			// BannerInfo makes responses without that key fail as a whole.
			for (Field field : BannerInfo.class.getFields()) {
				field.set(info, field.getType() == int.class ? json.getInt(field.getName()) : json.getString(field.getName()));
			}
		} catch (Exception e) {
			Logger.log("banner: " + e);
			// A fresh object, so fields set before the failure are dropped.
			info = new BannerInfo();
		}
		return info;
	}

	/** Stores the bundle's download URL off the UI thread, then sends the handler 1, or 0 on failure. */
	public static void requestBundleInfo(final Context context, final String bundleId, final String lang, final Handler handler) {
		new Thread() {
			public void run() {
				try {
					JSONObject json = new JSONObject(new String(get(context.getString(R.string.server_url) + "bundle/" + bundleId + "_" + lang + ".json"), "UTF-8"));
					// Stored before the message is sent, so the handler's code can already read
					// it.
					Preferences.putString(context, "bundle_url", json.getString("url"));
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Logger.log("bundle info: " + e);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Package-private; ImageLoader uses it too. It reads until read() returns -1 and buffers the
	 * entire body in memory.
	 */
	static byte[] get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
