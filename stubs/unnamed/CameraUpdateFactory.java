/* Stand-in for Google Maps' CameraUpdateFactory (the library can't be had here). */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, -1, null);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Padding ignored here; Google Maps insets bounds by it.
		return new CameraUpdate(null, -1, bounds);
	}
}
