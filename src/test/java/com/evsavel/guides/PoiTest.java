/*
 * Robolectric tests of the POI lists and the POI view: category() walks from home through category
 * select to PoiListActivity, names() waits for the list's progress view to go and joins its rows,
 * and poi() opens a POI view by id. The home screen is built in a field initializer, and JUnit
 * makes a new instance per test, so each test gets a fresh one.
 */
package com.evsavel.guides;

import static com.evsavel.guides.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.evsavel.guides.activities.*;
import com.guides.evsavel.benidorm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.controller.ActivityController;

import unnamed.PoiItem;

@RunWith(RobolectricTestRunner.class)
public class PoiTest {

	private MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

	/**
	 * The root view the activity set as its content; ScreensTest uses it too.
	 */
	static View content(Activity screen) {
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String names(PoiListActivity screen) throws Exception {
		waitFor(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
		ListView list = (ListView) screen.findViewById(R.id.list);
		String names = "";
		// A hidden list gives "", which the empty-favourites tests expect.
		for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
			PoiItem poi = (PoiItem) list.getAdapter().getItem(i);
			// A row with a null id is the placeholder and prints "[more]" with no separator, so
			// the sleep category reads "Hotel Mirador;[more]".
			names += poi.id == null ? "[more]" : poi.name + ";";
		}
		return names;
	}

	private PoiListActivity category(int position) throws Exception {
		home.findViewById(R.id.pois_button).performClick();
		PoisCategorySelectActivity categories = next(home);
		shadowOf((ListView) content(categories)).performItemClick(position);
		return next(categories);
	}

	private PoiViewActivity poi(String id) {
		return Robolectric.buildActivity(PoiViewActivity.class, new Intent().putExtra("poi_id", id)).setup().get();
	}

	@Test
	public void eachCategoryListsItsPoisUnderItsTitle() throws Exception {
		String[] titles = { "To see", "To eat", "To sleep" };
		String[] lists = { "Balcón del Mediterráneo;Playa de Levante;", "Tapas del Puerto;Arrocería La Ola;", "Hotel Mirador;[more]" };
		for (int i = 0; i < 3; i++) {
			PoiListActivity list = category(i);
			assertEquals(titles[i], list.getActionBar().getTitle());
			assertEquals(lists[i], names(list));
		}
	}

	@Test
	public void thePlaceholderRowLoadsTheHiddenPois() throws Exception {
		PoiListActivity list = category(2);
		names(list);
		ListView listView = (ListView) list.findViewById(R.id.list);
		// Without a measure and layout the ListView makes no row views, and the hidden button
		// could not be found.
		listView.measure(1000, 1000);
		listView.layout(0, 0, 1000, 1000);
		listView.findViewById(R.id.hidden_button).performClick();
		// The click loads the remaining POIs; names() waits until the progress view is gone again
		// before reading.
		assertEquals("Hotel Mirador;Hostal del Centro;", names(list));
	}

	@Test
	public void anEmptyListShowsTheAlert() throws Exception {
		home.findViewById(R.id.favorites_button).performClick();
		PoiListActivity favorites = next(home);
		assertEquals("", names(favorites));
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.alert).getVisibility());
	}

	@Test
	public void closingTheListWhileItLoadsLeavesItsDatabaseAlone() throws Exception {
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		home.findViewById(R.id.favorites_button).performClick();
		// The list is torn down before its queued load runs; the test passes if finishing that
		// load afterwards throws nothing.
		Robolectric.buildActivity(PoiListActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
		tasks.runAll();
		// The condition is already true, so this only idles the main looper once, delivering the
		// task's result to the destroyed activity.
		waitFor(() -> true);
	}

	@Test
	public void tappingARowOpensThePoi() throws Exception {
		PoiListActivity list = category(1);
		names(list);
		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(1);
		PoiViewActivity poi = next(list);
		assertEquals("Arrocería La Ola", ((TextView) poi.findViewById(R.id.name)).getText().toString());
		assertEquals("Paella on the seafront", ((TextView) poi.findViewById(R.id.subtitle)).getText().toString());
	}

	@Test
	public void theFavouriteToggleAddsToAndRemovesFromTheFavourites() throws Exception {
		home.findViewById(R.id.favorites_button).performClick();
		ActivityController<PoiListActivity> favorites = Robolectric.buildActivity(PoiListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		((CheckBox) poi("5").findViewById(R.id.favorite)).performClick();
		// A pause and resume makes the list load again and pick up the change made in the POI
		// view.
		favorites.pause().resume();
		assertEquals("Hotel Mirador;", names(favorites.get()));
		// A new POI view of "5" shows the box checked, so the favourite was stored rather than
		// held only in the first view.
		CheckBox toggle = (CheckBox) poi("5").findViewById(R.id.favorite);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		favorites.pause().resume();
		assertEquals("", names(favorites.get()));
		assertEquals(View.VISIBLE, favorites.get().findViewById(R.id.alert).getVisibility());
	}

	@Test
	public void theMapActionOpensTheMapOnThePoiUnlessOpenedFromAMap() throws Exception {
		PoiViewActivity poi = poi("3");
		poi.findViewById(R.id.map).performClick();
		Intent intent = shadowOf(poi).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("3", intent.getStringExtra("poi_id"));
		// Opened with from = "map", as both map screens send, the POI view hides its map action.
		poi = Robolectric.buildActivity(PoiViewActivity.class, new Intent().putExtra("poi_id", "3").putExtra("from", "map")).setup().get();
		assertEquals(View.GONE, poi.findViewById(R.id.map).getVisibility());
	}
}
