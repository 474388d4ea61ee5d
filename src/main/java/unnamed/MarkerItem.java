/*
 * Id, title, thumbnail and point are fixed at construction; only the marker drawable can change
 * later, through setMarker. getTitle is what OsBalloonOverlayView shows.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;

/** A POI's marker on the offline map. */
public class MarkerItem {

	private String id;
	private String title;
	private String thumbnail;
	private GeoPoint point;
	private Drawable marker;

	public MarkerItem(String id, String title, String thumbnail, GeoPoint point) {
		this.id = id;
		this.title = title;
		this.thumbnail = thumbnail;
		this.point = point;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
