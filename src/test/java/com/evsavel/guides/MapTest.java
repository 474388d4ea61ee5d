/*
 * Robolectric tests of MapActivity, the Google Maps screen: open() reaches it from the home
 * screen's map button or a POI view's map action, follows the intent with next(), and takes the
 * GoogleMap from the fragment at R.id.mapView once the camera is set. The screen field keeps the
 * activity so tests can read the intents it starts.
 */
package com.evsavel.guides;

import static com.evsavel.guides.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evsavel.guides.activities.*;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.guides.evsavel.benidorm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowProcess;

import unnamed.GoogleMap;
import unnamed.Marker;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private MapActivity screen;

	/** The map that the home screen's map button, or a POI's map action, opens, with its markers. */
	private GoogleMap open(String poiId) throws Exception {
		if (poiId == null) {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			home.findViewById(R.id.map_button).performClick();
			screen = next(home);
		} else {
			PoiViewActivity poi = Robolectric.buildActivity(PoiViewActivity.class, new Intent().putExtra("poi_id", poiId)).setup().get();
			poi.findViewById(R.id.map).performClick();
			screen = next(poi);
		}
		// The fragment creates its GoogleMap once and returns that same one afterwards, so this is
		// the map the activity filled with markers.
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// Waits until the activity has positioned the camera; if that never happens, waitFor
		// returns after its limit and the asserts below fail instead.
		waitFor(() -> map.camera != null);
		return map;
	}

	@Test
	public void everyPoiHasAMarkerAndTheCameraIsOnTheGuidesCentre() throws Exception {
		GoogleMap map = open(null);
		assertEquals(5, map.markers.size());
		Marker first = map.markers.get(0);
		assertEquals("Balcón del Mediterráneo", first.getTitle());
		assertEquals("Lookout on the old town rock", first.options.snippet);
		assertEquals(R.drawable.ver_marker, first.options.icon.resourceId);
		assertEquals(R.drawable.comer_marker, map.markers.get(2).options.icon.resourceId);
		assertEquals(R.drawable.dormir_marker, map.markers.get(4).options.icon.resourceId);
		assertEquals(38.5382, map.camera.target.latitude, 1e-9);
		assertEquals(-0.1310, map.camera.target.longitude, 1e-9);
		assertEquals(13, map.camera.zoom, 0);
	}

	@Test
	public void aPoiIdCentresOnThatPoiAndShowsItsInfoWindow() throws Exception {
		GoogleMap map = open("4");
		assertEquals(38.5390, map.camera.target.latitude, 1e-9);
		// The asserts rely on markers in id order, index 3 for id "4", just as the info-window
		// test relies on index 1 for id "2".
		assertTrue(map.markers.get(3).infoWindowShown);
		assertFalse(map.markers.get(0).infoWindowShown);
	}

	@Test
	public void anInfoWindowClickOpensThePoi() throws Exception {
		GoogleMap map = open(null);
		map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(1));
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(PoiViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("poi_id"));
		assertEquals("map", intent.getStringExtra("from"));
	}

	@Test
	public void theLocationMenuShowsTheUserAndEveryPoi() throws Exception {
		GoogleMap map = open(null);
		locate(38.60, -0.20);
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.request_location));
		// The bounds hold the fix and the other included points: 38.60, -0.20 is the largest
		// latitude and smallest longitude, so it sets the north and west edges, and the other
		// points set the remaining two.
		LatLngBounds bounds = map.camera.bounds;
		assertEquals(38.5347, bounds.southwest.latitude, 1e-9);
		assertEquals(-0.20, bounds.southwest.longitude, 1e-9);
		assertEquals(38.60, bounds.northeast.latitude, 1e-9);
		assertEquals(-0.1196, bounds.northeast.longitude, 1e-9);
	}

	@Test
	public void homeFinishesTheMapAndLeavesTheAppRunning() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.map_button).performClick();
		// Built from the started intent directly rather than through next(), so the controller is
		// kept for pause, stop and destroy.
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		map.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(map.get().isFinishing());
		map.pause().stop().destroy();
		// After home finishes the activity and the whole teardown runs, the process must not be
		// marked killed.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
