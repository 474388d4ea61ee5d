/* Stand-in for Google Maps' BitmapDescriptorFactory (the library can't be had here). */
package unnamed;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
