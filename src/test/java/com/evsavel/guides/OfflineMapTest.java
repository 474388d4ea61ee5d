/*
 * Robolectric tests of OfflineMapActivity, the osmdroid map: before each test the bundle is put in
 * place with status "offline" and the network is removed. open() builds the screen from the intent
 * that the home or POI screen started, then waits until a MapView with overlays sits in
 * R.id.mapa_container; markers() takes its last overlay, and balloon() takes its first child view.
 */
package com.evsavel.guides;

import static com.evsavel.guides.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsavel.guides.activities.*;
import com.guides.evsavel.benidorm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import unnamed.AppSettings;
import unnamed.MarkerItem;
import unnamed.MarkerOverlay;
import unnamed.MyLocationOverlay;

@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

	private ActivityController<OfflineMapActivity> controller;
	private OfflineMapActivity screen;
	private MapView map;

	@Before
	public void downloadedAndDisconnected() throws Exception {
		installBundle();
		disconnect();
	}

	/** The offline map that the home screen's map button, or a POI's map action, opens. */
	private void open(String poiId) throws Exception {
		android.app.Activity from;
		if (poiId == null) {
			from = Robolectric.buildActivity(MainActivity.class).setup().get();
			from.findViewById(R.id.map_button).performClick();
		} else {
			from = Robolectric.buildActivity(PoiViewActivity.class, new Intent().putExtra("poi_id", poiId)).setup().get();
			from.findViewById(R.id.map).performClick();
		}
		// The class is fixed here rather than read from the intent, and the controller is kept so
		// a test can pause and resume the screen.
		controller = Robolectric.buildActivity(OfflineMapActivity.class, shadowOf(from).getNextStartedActivity()).setup();
		screen = controller.get();
		ViewGroup container = (ViewGroup) screen.findViewById(R.id.mapa_container);
		waitFor(() -> container.getChildCount() > 0 && ((MapView) container.getChildAt(0)).getOverlays().size() > 0);
		map = (MapView) container.getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private MarkerOverlay<MarkerItem> markers() {
		// The location overlay goes in at index 0, as the location test checks, so the markers
		// stay last.
		return (MarkerOverlay<MarkerItem>) map.getOverlays().get(map.getOverlays().size() - 1);
	}

	private View balloon() {
		return map.getChildCount() == 0 ? null : map.getChildAt(0);
	}

	private void assertCentre(double latitude, double longitude) {
		// Uses the same (int)(x * 1E6) truncation as GeoPoint's double constructor, so the two
		// agree even where the product falls just short of a whole number.
		assertEquals((int) (latitude * 1E6), map.getController().center.getLatitudeE6());
		assertEquals((int) (longitude * 1E6), map.getController().center.getLongitudeE6());
	}

	@Test
	public void theMapReadsTheBundleAndShowsEveryPoi() throws Exception {
		open(null);
		assertEquals(12, map.minZoomLevel);
		assertEquals(17, map.maxZoomLevel);
		assertEquals(14, map.getController().zoom);
		assertEquals(-160000, map.scrollableArea.westE6);
		assertEquals(38520000, map.scrollableArea.southE6);
		assertEquals(-100000, map.scrollableArea.eastE6);
		assertEquals(38560000, map.scrollableArea.northE6);
		assertCentre(38.5382, -0.1310);
		assertEquals(5, markers().items.size());
		assertNull(balloon());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new AppSettings(screen).getOfflineMapPath(), null, 0);
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND tbl_name='tiles'", null);
		// The bundle is a SQLite file; the test expects three indexes on its tiles table once the
		// map has opened it.
		assertEquals(3, cursor.getCount());
		db.close();
	}

	@Test
	public void aPoiOfAnotherCategoryGetsTheSightMarker() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new AppSettings(context()).getOfflineMapPath(), null, 0);
		// Added before the map opens, with a category outside the three the lists show; the test
		// expects it as item 0, drawn with the sight marker.
		db.execSQL("INSERT INTO pois (id,name,category,latitude,longitude) VALUES ('0','Mercado','toshop','38.54','-0.13')");
		db.close();
		open(null);
		// Reads MarkerItem's private field by reflection, then asks Robolectric which resource the
		// drawable was made from.
		Field icon = MarkerItem.class.getDeclaredField("marker");
		icon.setAccessible(true);
		assertEquals(R.drawable.ver_marker, shadowOf((Drawable) icon.get(markers().items.get(0))).getCreatedFromResId());
	}

	@Test
	public void aPoiIdShowsItsBalloonAndATapOnItOpensThePoi() throws Exception {
		open("3");
		assertCentre(38.5355, -0.1330);
		assertEquals("Tapas del Puerto", ((TextView) balloon().findViewById(R.id.balloon_item_title)).getText().toString());
		View inner = balloon().findViewById(R.id.balloon_inner_layout);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same spot make a tap on the balloon's inner layout; the down
		// alone starts no click.
		inner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		inner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(PoiViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("poi_id"));
		assertEquals("map", intent.getStringExtra("from"));
	}

	@Test
	public void aLongPressShowsTheBalloonAndASingleTapDoesNot() throws Exception {
		open(null);
		MarkerOverlay<MarkerItem> markers = markers();
		// A single tap returns false and shows nothing; only a long press is handled and adds the
		// balloon.
		assertFalse(markers.listener.onItemSingleTap(1, markers.items.get(1)));
		assertNull(balloon());
		assertTrue(markers.listener.onItemLongPress(1, markers.items.get(1)));
		assertEquals(View.VISIBLE, balloon().getVisibility());
		assertEquals("Playa de Levante", ((TextView) balloon().findViewById(R.id.balloon_item_title)).getText().toString());
	}

	@Test
	public void theLocationMenuWaitsForTheFirstFixAndCentresOnIt() throws Exception {
		open(null);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.request_location));
		// No fix has come yet, so the screen shows the wait toast and adds a location overlay at
		// index 0.
		assertEquals(screen.getString(R.string.wait_map), ShadowToast.getTextOfLatestToast());
		assertTrue(map.getOverlays().get(0) instanceof MyLocationOverlay);
		LocationManager gps = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		controller.pause();
		// Pausing must unregister from the location manager; resume registers again before the fix
		// is sent.
		assertEquals(0, shadowOf(gps).getLocationUpdateListeners().size());
		controller.resume();
		locate(38.55, -0.12);
		// 38.55° is 38550000 in microdegrees; the centre moves only once the fix is delivered
		// through the looper.
		waitFor(() -> map.getController().center.getLatitudeE6() == 38550000);
		assertCentre(38.55, -0.12);
	}
}
