/*
 * Base activity that the guide's screens extend. It provides their action-bar helpers, the choice
 * between the online and the offline map, and the start and stop of DownloadService through plain
 * intents.
 */
package com.evsavel.guides;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.evsavel.guides.activities.MapActivity;
import com.evsavel.guides.activities.OfflineMapActivity;

import java.io.File;

import unnamed.NetworkUtils;

/**
 * Base of the guide's screens: the action bar set-up and the offline bundle's download service.
 */
public class EvsavelActivity extends FragmentActivity {

	/** The home screen shows no action bar. */
	protected void initActivity() {
		getActionBar().hide();
	}

	/** Inner screens offer the action bar's up button. */
	protected void refreshOnResume() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * The offline map is used only when the bundle is finished, there is no connection, the map
	 * file exists and external storage is mounted. Otherwise the online map opens.
	 */
	protected Class<?> mapActivityFor(String downloadStatus, String offlineMapPath) {
		// downloadStatus must not be null. Example: with status "offline" but a live connection,
		// the result is MapActivity; all four conditions must hold for OfflineMapActivity.
		if (downloadStatus.equals("offline") && !NetworkUtils.isConnected(this) && new File(offlineMapPath).exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return OfflineMapActivity.class;
		}
		return MapActivity.class;
	}

	protected void startDownloadService() {
		// Repeated starts are harmless, because DownloadService creates a worker only when it has
		// none.
		startService(new Intent(this, DownloadService.class));
	}

	protected void stopDownloadService() {
		// This triggers DownloadService.onDestroy, whose flag makes the transfer loop return at
		// its next read.
		stopService(new Intent(this, DownloadService.class));
	}
}
