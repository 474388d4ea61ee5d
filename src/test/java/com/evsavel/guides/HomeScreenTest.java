package com.evsavel.guides;

import static com.evsavel.guides.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsavel.guides.activities.*;
import com.guides.evsavel.benidorm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;

import unnamed.AppSettings;
import unnamed.ConfigLoader;
import unnamed.Logger;

/**
 * Robolectric tests of MainActivity: its texts and rotating background, the timed banner and its
 * density-specific image, validity dates, the first-run download window, the privacy link and
 * analytics log, the navigation buttons, the events variant of the inapp button, and the
 * online/offline map choice. Tests that need the network call startServer first. Time moves only
 * through idleFor on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private MainActivity home() {
		// setup() drives create, start and resume, so the resume-time logic has already run.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void opensWithTheGuidesNameClaimAndRotatingBackground() {
		MainActivity home = home();
		TextView name = (TextView) home.findViewById(R.id.app_name);
		assertEquals("Benidorm", name.getText().toString());
		// 32 sp in pixels is 32 × scaledDensity; at scaledDensity 1.0 that is 32 px.
		assertEquals(32 * home.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
		assertEquals(home.getString(R.string.app_claim), ((TextView) home.findViewById(R.id.app_claim)).getText().toString());
		assertFalse(home.getActionBar().isShowing());
		ImageView background = (ImageView) home.findViewById(R.id.background_image);
		Object first = background.getDrawable();
		assertNotNull(first);
		idleFor(6);
		// Compared by identity, so after 6 seconds a new drawable must be in place.
		assertNotSame(first, background.getDrawable());
	}

	@Test
	public void bannerShowsAfterFourSecondsOpensItsLinkAndCloses() throws Exception {
		startServer();
		MainActivity home = home();
		View ad = home.findViewById(R.id.lay_ads);
		idleFor(4);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(0xFFFFEB3B, ((ColorDrawable) ad.getBackground()).getColor());
		assertNotNull(((ImageView) home.findViewById(R.id.banner_close)).getDrawable());
		ad.performClick();
		assertEquals("http://www.example.com/sponsor", shadowOf(home).getNextStartedActivity().getDataString());
		// Made visible again so the close button's effect starts from a known state.
		ad.setVisibility(View.VISIBLE);
		home.findViewById(R.id.banner_close).performClick();
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}

	@Test
	public void bannerImageFollowsTheScreenDensity() throws Exception {
		startServer();
		String[] qualifiers = { "ldpi", "mdpi", "tvdpi", "xhdpi" };
		// Paired by index with the qualifiers; xhdpi expects the same width as tvdpi. The
		// qualifier is the assertion message, so a failure names the density.
		int[] widths = { 144, 192, 288, 288 };
		for (int i = 0; i < qualifiers.length; i++) {
			RuntimeEnvironment.setQualifiers(qualifiers[i]);
			MainActivity home = home();
			idleFor(4);
			ImageView banner = (ImageView) home.findViewById(R.id.banner);
			assertEquals(qualifiers[i], widths[i], ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void aFailedBannerFetchGivesStatusZero() throws Exception {
		startServer();
		// An unknown package name makes the fetch fail. The null activity is accepted because
		// loadBanner does not use it.
		assertEquals(0, ConfigLoader.loadBanner(context(), "no.such.guide", "en", null).status);
	}

	@Test
	public void validityRunsThroughItsLastDay() {
		// Today and tomorrow are valid; yesterday and an unparseable empty string are not.
		assertTrue(Logger.isValid(LocalDate.now().toString()));
		assertTrue(Logger.isValid(LocalDate.now().plusDays(1).toString()));
		assertFalse(Logger.isValid(LocalDate.now().minusDays(1).toString()));
		assertFalse(Logger.isValid(""));
	}

	@Test
	public void acceptingTheDownloadWindowStartsTheDownloadAndDoesNotAskAgain() throws Exception {
		startServer();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View window = controller.get().findViewById(R.id.lay_download_content);
		assertEquals(View.VISIBLE, window.getVisibility());
		assertEquals("Welcome to Benidorm", ((TextView) controller.get().findViewById(R.id.welcome_text)).getText().toString());
		controller.get().findViewById(R.id.ok_download_button).performClick();
		assertEquals(View.GONE, window.getVisibility());
		assertEquals(DownloadService.class.getName(), shadowOf(controller.get()).getNextStartedService().getComponent().getClassName());
		controller.pause().resume();
		// The window must stay hidden after a resume once the download was accepted.
		assertEquals(View.GONE, window.getVisibility());
	}

	@Test
	public void decliningTheDownloadWindowHidesItForGoodAndPrivacyOpensThePolicyAndAnalyticsLogsThem() {
		MainActivity home = home();
		home.findViewById(R.id.privacy).performClick();
		assertEquals(home.getString(R.string.PrivacyPoliticsUrl), shadowOf(home).getNextStartedActivity().getDataString());
		home.findViewById(R.id.cancel_download_button).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.lay_download_content).getVisibility());
		// A fresh home screen also hides it, so declining is stored beyond the activity.
		assertEquals(View.GONE, home().findViewById(R.id.lay_download_content).getVisibility());
		String hits = ShadowLog.getLogsForTag("Analytics").toString();
		// The collected log lines are the assertion message, so a failure shows what was logged.
		assertTrue(hits, hits.contains("page /") && hits.contains("event navigation/open_app/online"));
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity home = home();
		int[] buttons = { R.id.pois_button, R.id.gallery_button, R.id.map_button, R.id.info_button, R.id.inapps_button, R.id.favorites_button };
		// Paired by index with the buttons. Only the last intent, the favourites button's, is
		// checked for its "favorites" category.
		Class<?>[] screens = { PoisCategorySelectActivity.class, GalleryListActivity.class, MapActivity.class, InfoActivity.class, InappListActivity.class, PoiListActivity.class };
		Intent intent = null;
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		assertEquals("favorites", intent.getStringExtra("category"));
	}

	@Test
	public void eventBundlesTurnTheInappButtonIntoEvents() {
		AppSettings settings = new AppSettings(context());
		settings.open();
		// Opened first so the setup script has created the tables; this then writes straight to
		// the same file AppSettings opens, guide.db unless a bundle exists.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(settings.getDatabasePath(), null, 0);
		// With this bundle id the inapp button shows the events label and image and opens a view
		// intent instead of a screen.
		db.execSQL("UPDATE preferences SET value='1321' WHERE name='bundle.id'");
		db.close();
		MainActivity home = home();
		assertEquals(home.getString(R.string.events_btn), ((TextView) home.findViewById(R.id.textView6)).getText().toString());
		assertEquals(R.drawable.portada_eventos, shadowOf(((ImageView) home.findViewById(R.id.foo6)).getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.inapps_button).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void mapButtonOpensTheOfflineMapOnlyWithTheBundleMountedAndNoConnection() throws Exception {
		installBundle();
		MainActivity home = home();
		home.findViewById(R.id.map_button).performClick();
		// The bundle is installed but the connection is still up, so the online map opens.
		assertEquals(MapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		disconnect();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		home.findViewById(R.id.map_button).performClick();
		// Even without a connection, removed storage keeps the online map.
		assertEquals(MapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home.findViewById(R.id.map_button).performClick();
		assertEquals(OfflineMapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		new File(new AppSettings(home).getOfflineMapPath()).delete();
		home.findViewById(R.id.map_button).performClick();
		// Once the bundle file is deleted, the online map opens again.
		assertEquals(MapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
