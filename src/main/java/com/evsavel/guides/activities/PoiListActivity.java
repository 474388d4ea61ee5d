/*
 * Lists the POIs of the category named by the "category" extra, loading them in an AsyncTask so
 * the database read runs off the main thread. Other categories load once from onCreate, while
 * "favorites" loads on every onResume instead, so it is read again each time the screen returns.
 * loadHiddenContent reloads with hidden POIs included, and a placeholder row marked hidden is
 * appended to "tosleep" lists when the hidden_content string is "1". Loads and onDestroy lock on
 * poiDatabase, and tapping a row opens PoiViewActivity with that row's id.
 */
package com.evsavel.guides.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.EvsavelActivity;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.AppSettings;
import unnamed.PoiAdapter;
import unnamed.PoiItem;

public class PoiListActivity extends EvsavelActivity {

	private ListView listView;
	private AppSettings poiDatabase = null;
	private ProgressBar progressBar;
	private String category;
	/**
	 * Replaced by each load on the background thread and read in onPostExecute on the main thread.
	 */
	private ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
	/**
	 * Once loadHiddenContent sets this, every later load in this activity includes hidden POIs.
	 */
	private Boolean showHidden = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_list_window);

		poiDatabase = new AppSettings(this);
		poiDatabase.open();

		category = this.getIntent().getExtras().getString("category");

		if (category.equals("tosee")) {
			this.getActionBar().setTitle(R.string.see_cat_name);
		} else if (category.equals("toeat")) {
			this.getActionBar().setTitle(R.string.eat_cat_name);
		} else if (category.equals("tosleep")) {
			this.getActionBar().setTitle(R.string.sleep_cat_name);
		} else if (category.equals("favorites")) {
			this.getActionBar().setTitle(R.string.favorites);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress);
		listView = (ListView) findViewById(R.id.list);
		progressBar.setVisibility(View.VISIBLE);

		// Favorites are skipped here because onResume, which follows onCreate, loads them.
		if (!category.equals("favorites"))
			new PoiLoadTask().execute(category);
	}

	/**
	 * Reloads the current category with showHidden set to true.
	 */
	public void loadHiddenContent(View v) {
		this.showHidden = true;
		progressBar.setVisibility(View.VISIBLE);
		new PoiLoadTask().execute(category);
	}

	public void onDestroy() {
		super.onDestroy();
		// Under the lock that loads take, so a load never reads a closed database.
		synchronized (poiDatabase) {
			this.poiDatabase.close();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.refreshOnResume();

		if (category.equals("favorites")) {
			Analytics.trackScreen(this, "/favoritos");
			progressBar.setVisibility(View.VISIBLE);
			new PoiLoadTask().execute(category);
		}

		if (category.equals("tosee")) {
			Analytics.trackScreen(this, "/que_ver");
		}
		if (category.equals("toeat")) {
			Analytics.trackScreen(this, "/donde_comer");
		}
		if (category.equals("tosleep")) {
			Analytics.trackScreen(this, "/donde_dormir");
		}

	}

	class PoiLoadTask extends AsyncTask<String, Void, Void> {
		private PoiLoadTask() {
		}

		@Override
		protected Void doInBackground(String... params) {
			synchronized (poiDatabase) {
				// A load that starts after onDestroy reads nothing.
				if (isDestroyed()) {
					return null;
				}
				// params[0] is the category given to execute, so the task loads whatever category
				// it was started with.
				if (!showHidden) {
					pois = poiDatabase.getPois(params[0], false);
				} else {
					pois = poiDatabase.getPois(params[0], true);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {
			if (isDestroyed()) {
				return;
			}
			progressBar.setVisibility(View.GONE);
			// An empty result hides the list and shows the alert view instead.
			if (pois.size() > 0) {
				listView.setVisibility(View.VISIBLE);

				// The placeholder is appended only while showHidden is false, so a reload from
				// loadHiddenContent replaces the list without it.
				if (getString(R.string.hidden_content).equals("1")
						&& category.equals("tosleep") && !showHidden) {
					PoiItem lastSection = new PoiItem();
					lastSection.hidden = true;
					pois.add(lastSection);
				}

				PoiAdapter arrayAdapter = new PoiAdapter(PoiListActivity.this,
						pois);
				listView.setAdapter(arrayAdapter);
				// A new adapter replaces the old one on each load, along with a new click
				// listener.
				arrayAdapter.notifyDataSetChanged();

				// on item click action
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View item,
							int position, long id) {
						Intent myIntent = new Intent();
						myIntent.setClass(getApplicationContext(),
								PoiViewActivity.class);
						// position indexes the rows shown, placeholder row included, even after
						// a reload has replaced pois.
						myIntent.putExtra("poi_id", ((PoiItem) parent.getItemAtPosition(position)).id);
						startActivity(myIntent);
					}
				});

			} else {
				if (listView != null) {
					listView.setVisibility(View.INVISIBLE);
				}
				findViewById(R.id.alert).setVisibility(View.VISIBLE);
			}

		}
	}
}
