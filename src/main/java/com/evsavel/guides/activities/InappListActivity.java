/*
 * Shows the strings of R.array.inapp_items in a plain list with no click handling. Each resume
 * enables the up button and logs "/inapps".
 */
package com.evsavel.guides.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import unnamed.Analytics;

/**
 * The guide's in-app items.
 */
public class InappListActivity extends EvsavelActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.inapp_items)));
		setContentView(listView);
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
		Analytics.trackScreen(this, "/inapps");
	}
}
