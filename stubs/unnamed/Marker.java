/* Stand-in for Google Maps' Marker (the library can't be had here). */
package unnamed;

import com.google.android.gms.maps.model.MarkerOptions;

public class Marker {
	public final MarkerOptions options;
	public boolean infoWindowShown = false;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public void showInfoWindow() {
		// Flags only; Google Maps shows the window.
		infoWindowShown = true;
	}
}
