/*
 * Each instance holds one SQLiteDatabase: open() must come before any query, and close() ends it.
 * Which file opens is decided inside open(). Once bundle.db exists it replaces guide.db, so an
 * instance opened before a download finishes keeps reading the old file until it is reopened. The
 * download status and the running flag need no open database.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;

import com.evsavel.guides.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

/**
 * The guide's data: POIs and preferences from the downloaded bundle once it exists, else from the
 * app's own database, which assets/guide.sql fills on its first open. The download status lives
 * in the shared preferences.
 */
public class AppSettings {

	private Context context;
	private SQLiteDatabase db;

	public AppSettings(Context context) {
		this.context = context;
	}

	public void open() {
		File file = new File(getDatabasePath());
		// Checked before openOrCreateDatabase creates the file; afterwards it always exists and
		// the script would never run. An existing bundle is not created here, so it is never
		// scripted.
		boolean created = !file.exists();
		// Creates the databases folder on a first run.
		file.getParentFile().mkdirs();
		db = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (created) {
			try (InputStream in = context.getAssets().open("guide.sql")) {
				// The "\\A" delimiter reads the whole asset as one token, which is then split on
				// ";". A ";" inside a SQL literal would therefore split a statement. Blank pieces,
				// such as the one after the last ";", are skipped.
				for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
					if (statement.trim().length() > 0) {
						db.execSQL(statement);
					}
				}
			} catch (IOException e) {
				// The database is left as created, possibly without tables.
				Logger.log("guide.sql: " + e);
			}
		}
	}

	public void close() {
		db.close();
	}

	public String getDatabasePath() {
		File bundle = new File(getOfflineMapPath());
		// The bundle wins whenever its file exists.
		return bundle.exists() ? bundle.getPath() : context.getDatabasePath("guide.db").getPath();
	}

	public String getOfflineMapPath() {
		return new File(context.getExternalFilesDir(null), "bundle.db").getPath();
	}

	/** "" is every category, "favorites" the POIs marked favourite; hidden POIs only when asked. */
	public ArrayList<PoiItem> getPois(String category, boolean showHidden) {
		// "1=1" lets every added condition start with " AND".
		String where = showHidden ? "1=1" : "hidden=0";
		String[] args = null;
		if (category.equals("favorites")) {
			where += " AND favorite=1";
		} else if (!category.equals("")) {
			where += " AND category=?";
			// Only the category filter needs a bound argument; "" and "favorites" pass null.
			// Example: getPois("tosee", false) gives "hidden=0 AND category=?" with ["tosee"].
			args = new String[] { category };
		}
		// The column order is fixed; the cursor indexes below depend on it.
		Cursor cursor = db.rawQuery("SELECT id,name,subtitle,category,latitude,longitude,thumbnail,hidden FROM pois WHERE "
				+ where + " ORDER BY id", args);
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		while (cursor.moveToNext()) {
			PoiItem poi = new PoiItem();
			poi.id = cursor.getString(0);
			poi.name = cursor.getString(1);
			poi.subtitle = cursor.getString(2);
			poi.category = cursor.getString(3);
			poi.latitude = cursor.getString(4);
			poi.longitude = cursor.getString(5);
			poi.thumbnail = cursor.getString(6);
			// Only a stored 1 counts as hidden.
			poi.hidden = cursor.getInt(7) == 1;
			pois.add(poi);
		}
		cursor.close();
		return pois;
	}

	public void setFavorite(String poiId, boolean favorite) {
		// Stored as 1 or 0 to match the favorite=1 filter in getPois.
		db.execSQL("UPDATE pois SET favorite=? WHERE id=?", new Object[] { favorite ? 1 : 0, poiId });
	}

	private String getPreference(String name) {
		Cursor cursor = db.rawQuery("SELECT `value` FROM preferences WHERE `name`=?", new String[] { name });
		// A missing name gives "", so getAppName and getBundleId never return null.
		String value = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return value;
	}

	public String getAppName() {
		return getPreference("app.name");
	}

	public String getBundleId() {
		return getPreference("bundle.id");
	}

	/** [latitude, longitude] */
	public ArrayList<String> getMapCenter() {
		// Two separate queries; index 0 is latitude, index 1 is longitude.
		return new ArrayList<String>(Arrays.asList(getPreference("map.center.latitude"), getPreference("map.center.longitude")));
	}

	public ArrayList<String> getCenter() {
		return getMapCenter();
	}

	public ArrayList<String> getBackgroundImages() {
		try {
			// Lists assets, not the database; the names are relative to "imagenes".
			return new ArrayList<String>(Arrays.asList(context.getAssets().list("imagenes")));
		} catch (IOException e) {
			// A missing or unreadable folder gives an empty list.
			return new ArrayList<String>();
		}
	}

	public int getScreenDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: an mdpi screen reports 160.
		return metrics.densityDpi;
	}

	/** "online", "downloading", "unzip" or "offline" */
	public String getDownloadStatus() {
		// "online" until something has been stored.
		return Preferences.getString(context, "download_status", "online");
	}

	public void setDownloadStatus(String status) {
		Preferences.putString(context, "download_status", status);
	}

	public boolean isDownloadServiceRunning() {
		// Reflects only this process's static flag.
		return DownloadService.running;
	}
}
