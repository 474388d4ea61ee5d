/*
 * Static helpers the tests import: context() gives the Robolectric application, startServer() and
 * installBundle() prepare the server and the downloaded bundle, and waitFor() pumps the main
 * looper. next() builds the activity another one started, and locate() and disconnect() set the
 * fix and the network.
 */
package com.evsavel.guides;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;


import com.guides.evsavel.benidorm.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import server.StubServer;
import unnamed.AppSettings;

/** What the tests share: the stand-in server, waiting on the app's threads, following its intents. */
public class TestSupport {

	/**
	 * Static, so later calls skip starting the server again while this class stays loaded.
	 */
	private static boolean serverStarted = false;

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in server once, at the port of the server_url setting, and mounts storage. */
	public static void startServer() throws Exception {
		if (!serverStarted) {
			StubServer.start(Uri.parse(context().getString(R.string.server_url)).getPort());
			serverStarted = true;
		}
		// Runs on every call because Robolectric resets shadow state between tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of an idle and a 10 ms sleep give about 10 s; a timeout does not throw, so
		// the caller's asserts report it.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle even after success, so work posted by the last round still runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked; a wrong T fails with ClassCastException at the caller.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Grants the location permission and gives the GPS provider a fix. */
	public static void locate(double latitude, double longitude) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Sets the provider's last known location and notifies listeners registered with the
		// manager.
		shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	public static void disconnect() {
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Puts the stand-in server's bundle where a finished download leaves it. */
	public static void installBundle() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppSettings settings = new AppSettings(context());
		// Only the zip's first entry is copied, to the path AppSettings gives for the offline map.
		try (ZipFile zip = new ZipFile("stubs/server/www/bundle/1000.zip"); InputStream in = zip.getInputStream(zip.entries().nextElement())) {
			in.transferTo(new FileOutputStream(settings.getOfflineMapPath()));
		}
		settings.setDownloadStatus("offline");
	}
}
