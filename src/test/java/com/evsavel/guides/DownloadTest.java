/*
 * Robolectric tests of the home screen's download control, run against TestSupport's local server.
 * Each test starts the server, builds MainActivity and waits until "bundle_url" has been stored,
 * meaning requestBundleInfo has finished. Robolectric only records started services, so the
 * download() helper builds the requested service by hand and waits for its worker. The tests cover
 * the immediate UI after a tap, a completed download and its offline map, cancel and resume, the
 * dialogs shown without connection or storage, and a server error.
 */
package com.evsavel.guides;

import static com.evsavel.guides.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavel.guides.activities.MainActivity;
import com.evsavel.guides.activities.OfflineMapActivity;
import com.guides.evsavel.benidorm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import unnamed.AppSettings;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private ActivityController<MainActivity> controller;
	private MainActivity home;

	@Before
	public void openHome() throws Exception {
		startServer();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		home = controller.get();
		// Waits for requestBundleInfo's background thread; without this, a tap could start the
		// service before any URL exists.
		waitFor(() -> !Preferences.getString(home, "bundle_url", "").isEmpty());
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private int icon() {
		// Compares the resource id the drawable came from rather than its pixels.
		return shadowOf(((ImageView) home.findViewById(R.id.download_icon)).getDrawable()).getCreatedFromResId();
	}

	/** Taps download and runs the service that the tap asked for, to its end. */
	private void download() throws Exception {
		home.findViewById(R.id.download_button).performClick();
		// Built from the same intent the tap recorded, so the service runs exactly what the home
		// screen asked for.
		Intent intent = shadowOf(home).getNextStartedService();
		// startCommand spawns the worker thread; waitFor then polls running, which the worker
		// clears once download() returns.
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		waitFor(() -> !DownloadService.running);
	}

	@Test
	public void tapShowsConnectingProgressAndCancel() {
		// Only the state right after the click is checked, before any broadcast arrives.
		home.findViewById(R.id.download_button).performClick();
		assertEquals(home.getString(R.string.connecting), text(R.id.downloaded_text));
		assertEquals(View.VISIBLE, home.findViewById(R.id.progress).getVisibility());
		assertEquals(R.drawable.cancel_download, icon());
		assertEquals(home.getString(R.string.cancel_download_content), text(R.id.download_content_text));
		assertEquals(DownloadService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void completedTransferHidesTheControlsAndTheBundleServesTheOfflineMap() throws Exception {
		download();
		// The label stays on "finishing" while it is hidden.
		assertEquals(home.getString(R.string.finishing_download), text(R.id.downloaded_text));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.downloaded_text).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.download_button).getVisibility());
		AppSettings settings = new AppSettings(home);
		assertEquals("offline", settings.getDownloadStatus());
		assertTrue(new File(settings.getOfflineMapPath()).exists());
		assertEquals(settings.getOfflineMapPath(), settings.getDatabasePath());

		// Pause and resume rerun the resume logic. With status "offline" it must keep the button
		// hidden and start no second service.
		controller.pause().resume();
		assertEquals(View.INVISIBLE, home.findViewById(R.id.download_button).getVisibility());
		assertNull(shadowOf(home).getNextStartedService());
		// The offline map is chosen only without a connection, per mapActivityFor.
		disconnect();
		home.findViewById(R.id.map_button).performClick();
		assertEquals(OfflineMapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapWhileDownloadingStopsAndOffersResumeAfterARestart() {
		home.findViewById(R.id.download_button).performClick();
		// A second tap while downloading acts as cancel and stops the service.
		home.findViewById(R.id.download_button).performClick();
		assertEquals(home.getString(R.string.resume_download), text(R.id.download_content_text));
		assertEquals(R.drawable.icon_download, icon());
		assertEquals(View.INVISIBLE, home.findViewById(R.id.progress).getVisibility());
		assertEquals(DownloadService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
		// A fresh home screen must read back the stopped state, so the resume label outlives the
		// activity.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(home.getString(R.string.resume_download), text(R.id.download_content_text));
	}

	@Test
	public void noConnectionOrNoStorageShowsADialog() {
		// The connection is checked before storage: while connected with storage removed, the
		// storage message shows; after disconnecting, with storage still removed, the connection
		// message shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		home.findViewById(R.id.download_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.sdcard_not_mounted), shadowOf(dialog).getMessage().toString());
		disconnect();
		home.findViewById(R.id.download_button).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.oops_msg), shadowOf(dialog).getMessage().toString());
		// Neither failed tap starts the service.
		assertNull(shadowOf(home).getNextStartedService());
	}

	@Test
	public void aServerErrorStopsTheDownload() throws Exception {
		// Replaces the stored URL after setup with a path the server does not serve.
		Preferences.putString(home, "bundle_url", home.getString(R.string.server_url) + "bundle/missing.zip");
		download();
		assertEquals(home.getString(R.string.resume_download), text(R.id.download_content_text));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.progress).getVisibility());
		// The status stays "downloading", because the service writes a status only on success.
		assertEquals("downloading", new AppSettings(home).getDownloadStatus());
	}
}
