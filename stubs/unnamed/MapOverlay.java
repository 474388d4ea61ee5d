/* Stand-in for the app's modified osmdroid (a map renderer, not rebuilt here): a layer over the map. */
package unnamed;

public class MapOverlay {
}
