/*
 * Stand-in for the app's modified osmdroid (a map renderer, not rebuilt here): the user's position
 * from the LocationManager's GPS provider, drawn by nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends MapOverlay {

	private final LocationManager locationManager;
	private final MapView mapView;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private GeoPoint myLocation;
	public boolean followLocation = false;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = new GeoPoint(location.getLatitude(), location.getLongitude());
			for (Runnable runnable : firstFixRunnables) {
				runnable.run();
			}
			firstFixRunnables.clear();
			if (followLocation) {
				mapView.getController().animateTo(myLocation);
			}
		}
	};

	public MyLocationOverlay(Context context, MapView mapView, Bitmap person, Bitmap directionArrow) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	public void enableMyLocation() {
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(listener);
	}

	public void enableFollowLocation() {
		followLocation = true;
	}

	public void runOnFirstFix(Runnable runnable) {
		if (myLocation != null) {
			runnable.run();
		} else {
			firstFixRunnables.add(runnable);
		}
	}

	public GeoPoint getMyLocation() {
		return myLocation;
	}
}
