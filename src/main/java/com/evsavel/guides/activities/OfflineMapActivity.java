/*
 * Shows an offline tile map read from a SQLite file whose path AppSettings supplies, with one
 * marker per POI and a balloon on the POI named by the "poi_id" extra. onCreate opens that file
 * and starts a worker thread that builds indexes on its tiles table while a spinner shows. When
 * the thread finishes it posts to a Handler on the main thread, which builds the MapView from the
 * file's preferences table (initMap) and then adds the markers (addMarkers), in that order because
 * addMarkers uses mapView. A long press on a marker moves the single balloon view there, and
 * tapping the balloon opens the POI's detail screen. A location overlay started from the menu
 * pauses in onPause and resumes in onResume, and both databases close in onDestroy.
 */
package com.evsavel.guides.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.guides.evsavel.benidorm.R;
import com.evsavel.guides.maps.OsBalloonOverlayView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import unnamed.AppSettings;
import unnamed.Analytics;
import unnamed.BalloonOverlay;
import unnamed.Logger;
import unnamed.MapOverlay;
import unnamed.MapResources;
import unnamed.MarkerItem;
import unnamed.MarkerOverlay;
import unnamed.MyLocationOverlay;
import unnamed.PoiItem;

public class OfflineMapActivity extends Activity {

	private MapView mapView;
	/**
	 * Opened in onCreate and closed in onDestroy; supplies the POI list, the tile file's path and
	 * the starting center.
	 */
	private AppSettings poiDatabase = null;
	/**
	 * Created by the first showBalloon call and reused afterwards, so it is added to mapView only
	 * once.
	 */
	private OsBalloonOverlayView<MarkerItem> balloonView;
	private View balloonLayout;
	private String poiId;
	/**
	 * Rebuilt by each addMarkers call in POI list order; showBalloon and openPoiView take indexes
	 * into this list.
	 */
	private ArrayList<MarkerItem> markers;
	private ProgressDialog progressDialog;
	/**
	 * Connection to the tile file, handed to the MapView; set to null when reading its preferences
	 * fails.
	 */
	private SQLiteDatabase db;
	private MyLocationOverlay locationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_map_layout);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setSubtitle(null);
		getActionBar().setTitle(R.string.map);

		// A missing "poi_id" leaves this null, which addMarkers turns into "" so no balloon opens.
		poiId = getIntent().getExtras().getString("poi_id");

		poiDatabase = new AppSettings(this);
		poiDatabase.open();

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);

		// The Handler is created on the main thread, so handleMessage runs there and may touch
		// views; the worker thread only sends it an empty message.
		final Handler handler = new ProgressHandler() {
			public void handleMessage(Message msg) {
				// After onDestroy the databases are closed and there is no map to build.
				if (isDestroyed()) {
					return;
				}
				progressDialog.dismiss();
				initMap();
				addMarkers();
			}
		};

		Thread workerThread = new Thread() {
			public void run() {

				// Index building can take long on a large tiles table, so it runs on this thread
				// rather than the main one.
				createIndexes();

				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
			}
		};

		String databaseFilename = poiDatabase.getDatabasePath();
		try {
			// openOrCreateDatabase makes an empty file if none exists at the path; that file has
			// no preferences table, so initMap then drops the handle.
			db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			// The pragma runs only once its cursor is read.
			Cursor pragma = db.rawQuery("PRAGMA journal_mode=OFF", null);
			pragma.moveToFirst();
			pragma.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog shows before the thread starts; its dismissal comes later through the Handler
		// on the main thread.
		progressDialog.show();
		workerThread.start();
	}

	static class ProgressHandler extends Handler {
		private ProgressHandler() {
		}
	}

	/**
	 * Plain CREATE INDEX throws once the index exists, as on launches after the first; the
	 * exception is swallowed, and any statement after the one that threw is skipped for that call.
	 */
	private void createIndexes() {
		try {
			db.execSQL("CREATE INDEX idx_zoom ON tiles (`zoom`)");
			db.execSQL("CREATE INDEX idx_row ON tiles (`row`)");
			db.execSQL("CREATE INDEX idx_col ON tiles (`col`)");
		} catch (Exception e) {

		}
	}

	private void addMarkers() {
		if (poiId == null) {
			poiId = "";
		}
		ArrayList<PoiItem> pois = poiDatabase.getPois("", false);

		MapResources res = new MapResources(this.getApplicationContext());

		this.markers = new ArrayList<MarkerItem>();

		Drawable marker = null;
		int iconResource = 0;

		int centerMarkerIndex = -1;
		int numPois = pois.size();
		double lon = 0;
		double lat = 0;
		// Marker i comes from POI i, so centerMarkerIndex is also the marker's position in
		// markers.
		for (int i = 0; i < numPois; i++) {

			PoiItem poi = pois.get(i);
			// A POI whose category matches none of these tests gets the "tosee" icon.
			iconResource = R.drawable.ver_marker;
			if (poi.category.contains("tosee")) {
				iconResource = R.drawable.ver_marker;
			}
			if (poi.category.equals("toeat")) {
				iconResource = R.drawable.comer_marker;
			}
			if (poi.category.equals("tosleep")) {
				iconResource = R.drawable.dormir_marker;
			}

			marker = getResources().getDrawable(iconResource);

			lat = Double.parseDouble(poi.latitude);
			lon = Double.parseDouble(poi.longitude);

			// GeoPoint here takes microdegrees: a latitude of 38.5 becomes 38500000, and the int
			// cast drops digits beyond the sixth decimal.
			GeoPoint point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
			MarkerItem markerItem = new MarkerItem(poi.id, poi.name,
					poi.thumbnail, point);
			markerItem.setMarker(marker);
			this.markers.add(markerItem);
			// An empty poiId matches no POI; if several POIs share the id, the last one's index is
			// kept.
			if (!TextUtils.isEmpty(poiId) && poi.id.equals(poiId)) {
				centerMarkerIndex = i;
			}
		}

		if (centerMarkerIndex != -1) {
			// centramos en marker
			showBalloon(centerMarkerIndex);
		}

		int markerResourceId = R.drawable.ver_marker;
		MarkerOverlay<MarkerItem> markerOverlay = new MarkerOverlay<MarkerItem>(
				markers, getResources().getDrawable(markerResourceId),
				new MarkerOverlay.OnItemTapListener<MarkerItem>() {

					// A single tap returns false, leaving the event unhandled; a long press opens
					// the balloon and returns true.
					@Override
					public boolean onItemSingleTap(int index, MarkerItem item) {
						return ignoreItem(index, item);
					}

					@Override
					public boolean onItemLongPress(int index, MarkerItem item) {
						return showBalloonFor(index, item);
					}

					public boolean showBalloonFor(int index, MarkerItem item) {
						showBalloon(index);
						return true;
					}

					public boolean ignoreItem(int index, MarkerItem item) {
						return false;
					}

				}, res);
		// The markers layer a previous call added goes, so only one is shown.
		List<MapOverlay> overlays = this.mapView.getOverlays();
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof MarkerOverlay) {
				overlays.remove(i);
			}
		}
		this.mapView.getOverlays().add(markerOverlay);
		this.mapView.invalidate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.map_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Each tap replaces the location overlay, then addMarkers rebuilds the marker layer.
		if (item.getItemId() == R.id.request_location) {
			Logger.showMessage(getString(R.string.wait_map), this);
			Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.person);
			Bitmap dir = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.direction_arrow);
			// A previous tap's overlay stops and goes, so one overlay follows the user.
			if (locationOverlay != null) {
				locationOverlay.disableMyLocation();
				this.mapView.getOverlays().remove(locationOverlay);
			}
			locationOverlay = new MyLocationOverlay(
					this, this.mapView, icon, dir);
			this.mapView.getOverlays().add(locationOverlay);
			locationOverlay.enableMyLocation();
			locationOverlay.enableFollowLocation();
			// The runnable moves the map to the overlay's reported location; it is registered
			// here, not run at once.
			locationOverlay.runOnFirstFix(new Runnable() {

				@Override
				public void run() {
					mapView.getController().animateTo(
							new GeoPoint(locationOverlay.getMyLocation()
									.getLatitudeE6(), locationOverlay
									.getMyLocation().getLongitudeE6()));
				}
			});
			addMarkers();
		} else if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// The superclass result is returned even for the items handled above.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Moves the map to marker index and shows the balloon there; index must be valid in markers.
	 * ready is false only on the first call, which adds the view to mapView; later calls only
	 * replace its layout params to move it.
	 */
	public void showBalloon(int index) {
		this.mapView.getController().animateTo(markers.get(index).getPoint());

		boolean ready = false;

		if (balloonView == null) {
			balloonView = createBalloonView();
			balloonLayout = balloonView.findViewById(R.id.balloon_inner_layout);
		} else {
			ready = true;
		}

		// The balloon is hidden while its data, position and touch listener change, then shown
		// again.
		balloonView.setVisibility(View.GONE);

		List<MapOverlay> mapOverlays = this.mapView.getOverlays();

		// Every BalloonOverlay in the list is closed; the scan runs only when more than one
		// overlay is present.
		if (mapOverlays.size() > 1) {
			closeBalloons(mapOverlays);
		}
		balloonView.setData(markers.get(index));
		// alignment 8: anchored at the bottom center of the point
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, markers.get(index)
						.getPoint(), 8, 0, -30);

		setBalloonTouchListener(index);

		balloonView.setVisibility(View.VISIBLE);

		this.mapView.getController().animateTo(markers.get(index).getPoint());
		if (ready) {
			balloonView.setLayoutParams(params);
		} else {
			this.mapView.addView(balloonView, params);
		}
	}

	protected OsBalloonOverlayView<MarkerItem> createBalloonView() {
		return new OsBalloonOverlayView<MarkerItem>(this, 0);
	}

	/**
	 * Add a touch listener to the balloon to respond to taps anywhere on the
	 * balloon and not just on the small bounds of links in the balloon. The
	 * listener is only set when the runtime class declares the method
	 * openPoiView(int) that it calls.
	 * 
	 * @param index
	 *            Index of the data item for the selected pin.
	 */
	@SuppressWarnings("unchecked")
	private void setBalloonTouchListener(final int index) {
		try {
			// getDeclaredMethod sees only methods declared by the runtime class itself, not
			// inherited ones; a subclass without its own openPoiView gets NoSuchMethodException,
			// which skips the listener.
			this.getClass().getDeclaredMethod("openPoiView", int.class);

			balloonLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					boolean result = false;

					// the pressed state is drawn on the balloon's main layout
					Drawable imgBg = ((View) v.getParent()).findViewById(
							R.id.balloon_main_layout).getBackground();
					// ACTION_DOWN must return true or the view gets no ACTION_UP for that gesture;
					// any other action, such as a move, returns false.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int[] states = { android.R.attr.state_pressed };
						if (imgBg.setState(states)) {
							imgBg.invalidateSelf();
						}
						result = true;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						int[] states = {};
						if (imgBg.setState(states)) {
							imgBg.invalidateSelf();
						}
						// The balloon's pressed look is cleared before the detail screen opens for
						// marker index.
						openPoiView(index);
						result = true;
					}

					return result;
				}
			});
		} catch (SecurityException e) {
			// ignore
		} catch (NoSuchMethodException e) {
			// ignore
		}
	}

	/**
	 * Starts the detail screen for marker index, sending its id as "poi_id" and "from" as "map",
	 * and always returns true.
	 */
	protected boolean openPoiView(int index) {
		Intent myIntent = new Intent();
		myIntent.setClass(getApplicationContext(), PoiViewActivity.class);
		myIntent.putExtra("poi_id", markers.get(index).getId());
		myIntent.putExtra("from", "map");
		startActivity(myIntent);
		return true;
	}

	/**
	 * Close all open balloons.
	 */
	private void closeBalloons(List<MapOverlay> mapOverlays) {
		for (MapOverlay o : mapOverlays) {
			if (o instanceof BalloonOverlay) {
				((BalloonOverlay) o).close();
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		this.poiDatabase.close();
		// db is null when opening the file failed or initMap dropped it.
		if (this.db != null) {
			this.db.close();
		}
	}

	private void initMap() {
		ViewGroup container = (ViewGroup) findViewById(R.id.mapa_container);

		// cargar cobertura
		double topLeftLatitude = 0.0;
		double topLeftLongitude = 0.0;
		double bottomRightLatitude = 0.0;
		double bottomRightLongitude = 0.0;
		int minZoom = 0;
		int maxZoom = 0;

		// Each preference key missing from the table leaves its value at 0.
		Cursor cursor = null;
		int rowCount;

		try {
			cursor = this.db.rawQuery(
					"SELECT `name`,`value` FROM preferences", null);
			if (cursor != null) {
				String name, value;
				rowCount = cursor.getCount();
				Logger.log("map Total filas: " + rowCount);
				cursor.moveToFirst();
				// The cursor moves only between rows: with rowCount 6 it reads rows 0 to 5 with
				// five moveToNext calls.
				for (int i = 0; i < rowCount; i++) {
					name = cursor.getString(cursor.getColumnIndex("name"));
					if (name.equals("map.coverage.topLeft.latitude")) {
						topLeftLatitude = cursor.getDouble(cursor
								.getColumnIndex("value"));
					}
					if (name.equals("map.coverage.topLeft.longitude")) {
						topLeftLongitude = cursor.getDouble(cursor
								.getColumnIndex("value"));
					}
					if (name.equals("map.coverage.bottomRight.latitude")) {
						bottomRightLatitude = cursor.getDouble(cursor
								.getColumnIndex("value"));
					}
					if (name.equals("map.coverage.bottomRight.longitude")) {
						bottomRightLongitude = cursor.getDouble(cursor
								.getColumnIndex("value"));
					}
					if (name.equals("map.minZoom")) {
						value = cursor.getString(cursor.getColumnIndex("value"));
						// parseInt throws on text that is not an integer, which sends control to
						// the catch below.
						minZoom = Integer.parseInt(value);
					}
					if (name.equals("map.maxZoom")) {
						value = cursor.getString(cursor.getColumnIndex("value"));
						maxZoom = Integer.parseInt(value);
					}
					if (i != rowCount - 1) {
						cursor.moveToNext();
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Any failure reading preferences closes and drops the handle, and the map is built
			// with a null database.
			if (cursor != null) {
				cursor.close();
			}
			if (this.db != null) {
				this.db.close();
			}
			this.db = null;
		}

		this.mapView = new MapView(this, 256, this.db);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.setMultiTouchControls(true);
		// The start zoom is the midpoint, rounded down: minZoom 12 and maxZoom 17 give (5 / 2) +
		// 12 = 14.
		this.mapView.getController().setZoom(
				((maxZoom - minZoom) / 2) + minZoom);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(this.mapView, params);

		// centrar
		ArrayList<String> center = poiDatabase.getCenter();

		// getCenter must hold the latitude and then the longitude as decimal strings, or
		// parseDouble throws.
		GeoPoint geoPoint = new GeoPoint(Double.parseDouble(center.get(0)),
				Double.parseDouble(center.get(1)));
		this.mapView.getController().setCenter(geoPoint);

		BoundingBoxE6 scrollableArea = new BoundingBoxE6(topLeftLongitude,
				bottomRightLatitude, bottomRightLongitude, topLeftLatitude);
		this.mapView.setScrollableAreaLimit(scrollableArea);

		this.mapView.minZoomLevel = minZoom;
		this.mapView.maxZoomLevel = maxZoom;
		// centrar (otra vez)
		this.mapView.getController().animateTo(geoPoint);
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.trackScreen(this, "/mapa/offline");
		// Location updates stopped in onPause start again.
		if (locationOverlay != null) {
			// Only an overlay created from the menu exists here; before that tap nothing is
			// resumed.
			locationOverlay.enableMyLocation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (locationOverlay != null) {
			locationOverlay.disableMyLocation();
		}
	}

}
