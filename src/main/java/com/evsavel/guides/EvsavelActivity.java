package com.evsavel.guides;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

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

	protected void startDownloadService() {
		startService(new Intent(this, DownloadService.class));
	}

	protected void stopDownloadService() {
		stopService(new Intent(this, DownloadService.class));
	}
}
