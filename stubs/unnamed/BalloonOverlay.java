/* Stand-in for the app's modified osmdroid (a map renderer, not rebuilt here): a layer that shows balloons. */
package unnamed;

public class BalloonOverlay extends MapOverlay {
	public boolean open = true;

	public void close() {
		open = false;
	}
}
