/*
 * Builds one padded text view from the stored app name and two string resources. Each resume
 * enables the up button and logs "/info".
 */
package com.evsavel.guides.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import unnamed.Analytics;
import unnamed.AppSettings;

/**
 * The guide's name, claim and about text.
 */
public class InfoActivity extends EvsavelActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSettings appConfig = new AppSettings(this);
		// Must be opened before getAppName, which queries the preferences table. It is closed
		// right after the text is built because nothing else reads from it.
		appConfig.open();
		TextView text = new TextView(this);
		text.setPadding(16, 16, 16, 16);
		text.setText(appConfig.getAppName() + "\n" + getString(R.string.app_claim) + "\n\n" + getString(R.string.info_text));
		appConfig.close();
		setContentView(text);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
		Analytics.trackScreen(this, "/info");
	}
}
