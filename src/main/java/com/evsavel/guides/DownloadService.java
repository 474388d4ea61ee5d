/*
 * Runs one bundle download per service instance on a worker thread. onStartCommand starts the
 * thread only once. download() then streams the stored "bundle_url" into a ".zip" file beside the
 * target path, unzips its first entry over AppSettings.getOfflineMapPath(), deletes the archive
 * and records the status "offline". Each step is announced through send(), whose broadcasts carry
 * the bundle id read at the start of download(). onDestroy raises a flag that the transfer loop
 * reads between chunks, and the static running flag lets AppSettings.isDownloadServiceRunning see
 * whether a worker is active.
 */
package com.evsavel.guides;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

import unnamed.AppSettings;
import unnamed.Preferences;

/**
 * Downloads the offline bundle from the URL that ConfigLoader stored, unzips its guide file to
 * AppSettings.getOfflineMapPath() and reports through "GUIDES_DOWNLOAD_UPDATE" broadcasts.
 */
public class DownloadService extends Service {

	/** True from the start of a download until it ends or the service stops. */
	public static volatile boolean running = false;
	/**
	 * Set only by onDestroy and read once per 1024-byte chunk, so a stop takes effect at the next
	 * read; download() then returns before unzipping.
	 */
	private volatile boolean stopped = false;
	/**
	 * Non-null after the first start command, so later start commands to this instance start no
	 * second worker.
	 */
	private Thread worker;
	/**
	 * Read at the top of download(), so every broadcast, "starting" included, carries it.
	 */
	private String bundleId;

	@Override
	public IBinder onBind(Intent intent) {
		// No binding: callers use only start and stop intents and listen for the broadcasts.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null) {
			// Set before the thread starts, so a check made right after startService already sees
			// a download in progress.
			running = true;
			worker = new Thread() {
				public void run() {
					download();
					// Cleared after download() returns on every path (finish, error or stop), and
					// only then does the service stop itself.
					running = false;
					stopSelf();
				}
			};
			worker.start();
		}
		// Not sticky: if the process dies, the system does not restart the service, so an
		// interrupted download waits for another start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// the transfer loop checks this flag and drops the download
		stopped = true;
		// Cleared here as well, because the worker may still be blocked in a read and not yet have
		// reached its own reset.
		running = false;
		super.onDestroy();
	}

	private void download() {
		AppSettings settings = new AppSettings(this);
		settings.open();
		bundleId = settings.getBundleId();
		// The bundle lives in the external files dir. Once it exists, AppSettings.getDatabasePath
		// opens it instead of the app's own database.
		File bundle = new File(settings.getOfflineMapPath());
		// For example, ".../bundle.db" gives ".../bundle.db.zip", so extraction never writes over
		// the archive it is reading.
		File zip = new File(bundle.getPath() + ".zip");
		try {
			send("starting", "");
			// With no stored URL the empty default makes new URL throw; the catch reports that as
			// an "error" broadcast.
			HttpURLConnection connection = (HttpURLConnection) new URL(Preferences.getString(this, "bundle_url", "")).openConnection();
			// This is -1 when the server sends no length header.
			long total = connection.getContentLength();
			long done = 0;
			// Starting at -1 makes the first chunk always broadcast, even at 0%.
			int percent = -1;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0;) {
					if (stopped) {
						return;
					}
					out.write(buffer, 0, n);
					done += n;
					// Example: 300 KiB done of 1000 KiB gives 30. A broadcast is sent only when
					// the whole percent changes, so there are at most about 101 progress
					// broadcasts however many chunks arrive.
					int now = (int) (done * 100 / total);
					if (now != percent) {
						percent = now;
						send("progress", String.valueOf(percent));
					}
				}
			}
			// the bundle holds one file: the guide with its tiles
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)); OutputStream out = new FileOutputStream(bundle)) {
				// Only the first entry is read; read() returns data of the current entry and -1 at
				// its end.
				in.getNextEntry();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			// The archive is deleted only after extraction succeeded.
			zip.delete();
			// The only status this class writes; on error the stored status stays as it was.
			settings.setDownloadStatus("offline");
			send("finish", "");
		} catch (Exception e) {
			// Removing a partly written bundle makes AppSettings fall back to the app's own
			// database instead of opening an incomplete file.
			bundle.delete();
			// String.valueOf turns a null message into "null" rather than a null extra.
			send("error", String.valueOf(e.getMessage()));
		} finally {
			// Also runs when a stop returns early from inside the transfer loop.
			settings.close();
		}
	}

	private void send(String type, String message) {
		// All updates share one action. Receivers tell them apart by "type": starting, progress
		// (message is the percent), finish, or error (message is the exception text).
		Intent intent = new Intent("GUIDES_DOWNLOAD_UPDATE");
		intent.putExtra("type", type);
		intent.putExtra("message", message);
		intent.putExtra("object_type", "bundle");
		intent.putExtra("object_id", bundleId);
		sendBroadcast(intent);
	}
}
