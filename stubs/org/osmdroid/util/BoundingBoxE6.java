/* Stand-in for the app's modified osmdroid (a map renderer, not rebuilt here): an area, in the order its caller passes. */
package org.osmdroid.util;

public class BoundingBoxE6 {
	public final int westE6, southE6, eastE6, northE6;

	public BoundingBoxE6(double west, double south, double east, double north) {
		westE6 = (int) (west * 1E6);
		southE6 = (int) (south * 1E6);
		eastE6 = (int) (east * 1E6);
		northE6 = (int) (north * 1E6);
	}
}
