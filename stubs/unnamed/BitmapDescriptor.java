/* Stand-in for Google Maps' marker image (the library can't be had here): the drawable resource it names. */
package unnamed;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
