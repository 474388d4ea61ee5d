/* Stand-in for the app's modified osmdroid (a map renderer, not rebuilt here): the markers layer; taps reach the listener. */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.List;

public class MarkerOverlay<T> extends MapOverlay {

	public interface OnItemTapListener<T> {
		boolean onItemSingleTap(int index, T item);

		boolean onItemLongPress(int index, T item);
	}

	public final List<T> items;
	public final Drawable defaultMarker;
	public final OnItemTapListener<T> listener;
	public final MapResources resources;

	public MarkerOverlay(List<T> items, Drawable defaultMarker, OnItemTapListener<T> listener, MapResources resources) {
		this.items = items;
		this.defaultMarker = defaultMarker;
		this.listener = listener;
		this.resources = resources;
	}
}
