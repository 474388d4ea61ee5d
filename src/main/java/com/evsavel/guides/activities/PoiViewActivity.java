/*
 * Keeps one AppSettings open from onCreate to onDestroy, because the favourite toggle and the map
 * button still use it after creation. The POI's name and subtitle come from scanning every POI for
 * the extra's id. The toggle's initial state comes from the favourites query, and each change
 * writes straight back through setFavorite. The map button picks the online or offline map at
 * click time and passes the same id on.
 */
package com.evsavel.guides.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.PoiItem;

/**
 * Shows the POI of the "poi_id" extra, with a favourite toggle and, unless opened from a map
 * ("from" = "map"), an action that opens the map centred on it.
 */
public class PoiViewActivity extends EvsavelActivity {

	/**
	 * Opened in onCreate and closed in onDestroy; the listeners use it in between.
	 */
	private AppSettings appConfig;
	/**
	 * The same id drives the lookup, setFavorite, the map intent and the analytics path.
	 */
	private String poiId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_view);
		appConfig = new AppSettings(this);
		appConfig.open();
		poiId = getIntent().getStringExtra("poi_id");

		// Asks for hidden POIs too, so a hidden POI still shows its details. There is no break, so
		// if ids repeat, the last match wins.
		for (PoiItem poi : appConfig.getPois("", true)) {
			if (poi.id.equals(poiId)) {
				getActionBar().setTitle(poi.name);
				((TextView) findViewById(R.id.name)).setText(poi.name);
				((TextView) findViewById(R.id.subtitle)).setText(poi.subtitle);
			}
		}
		CompoundButton favorite = (CompoundButton) findViewById(R.id.favorite);
		// The state is set before the listener is attached, so restoring it writes nothing back.
		for (PoiItem poi : appConfig.getPois("favorites", true)) {
			if (poi.id.equals(poiId)) {
				favorite.setChecked(true);
			}
		}
		favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Each flip writes the favorite column at once; there is no save step.
				appConfig.setFavorite(poiId, checked);
			}
		});

		View map = findViewById(R.id.map);
		// Written as "map".equals(...), so a missing extra (null) shows the button.
		map.setVisibility("map".equals(getIntent().getStringExtra("from")) ? View.GONE : View.VISIBLE);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				Intent i = new Intent();
				// Decided at click time, so the current status, connection and storage state
				// apply.
				i.setClass(getApplicationContext(), mapActivityFor(appConfig.getDownloadStatus(), appConfig.getOfflineMapPath()));
				i.putExtra("poi_id", poiId);
				startActivity(i);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
		Analytics.trackScreen(this, "/poi/" + poiId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appConfig.close();
	}
}
