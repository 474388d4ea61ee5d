/*
 * Lists the three category names from string resources and opens PoiListActivity for the tapped
 * row. The row's position picks the matching "category" key. Each resume enables the up button and
 * logs "/pois".
 */
package com.evsavel.guides.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import unnamed.Analytics;

/**
 * The three POI categories; each opens PoiListActivity with its "category".
 */
public class PoisCategorySelectActivity extends EvsavelActivity {

	/**
	 * Paired by index with the adapter's rows: see, eat, sleep. Adding a category means changing
	 * both lists together, or CATEGORIES[position] picks the wrong key or goes out of bounds.
	 */
	private static final String[] CATEGORIES = { "tosee", "toeat", "tosleep" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[] {
				getString(R.string.see_cat_name), getString(R.string.eat_cat_name), getString(R.string.sleep_cat_name) }));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				Intent i = new Intent();
				i.setClass(getApplicationContext(), PoiListActivity.class);
				// Example: tapping the second row (position 1) sends "toeat".
				i.putExtra("category", CATEGORIES[position]);
				startActivity(i);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnResume();
		Analytics.trackScreen(this, "/pois");
	}
}
