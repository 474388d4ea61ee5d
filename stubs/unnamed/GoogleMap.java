/*
 * Stand-in for the Google Maps map (a device service and renderer, not rebuilt here). It keeps what
 * it is given (markers, camera, listeners, settings) and draws nothing.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View a(Marker marker);

		View b(Marker marker);
	}

	/** a(boolean) and b(boolean) switch two of the map's controls. */
	public static class UiSettings {
		public boolean a, b;

		public void a(boolean enabled) {
			a = enabled;
		}

		public void b(boolean enabled) {
			b = enabled;
		}
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	public final List<Marker> markers = new ArrayList<Marker>();
	public CameraUpdate camera;
	public boolean myLocationEnabled = false;
	public InfoWindowAdapter infoWindowAdapter;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	public OnMarkerClickListener onMarkerClickListener;

	public GoogleMap(Context context) {
		this.context = context;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void clear() {
		markers.clear();
	}

	public void setMyLocationEnabled(boolean myLocationEnabled) {
		this.myLocationEnabled = myLocationEnabled;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	/**
	 * Sets the camera at once, unlike Google Maps, which animates the move.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	/** The device's last known location, while the my-location layer is on. */
	public Location getMyLocation() {
		// A disabled layer gives null here; Google Maps throws IllegalStateException.
		if (!myLocationEnabled) {
			return null;
		}
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}
}
