/* Stand-in for the app's modified osmdroid (a map renderer, not rebuilt here): the resources that overlays draw with. */
package unnamed;

import android.content.Context;

public class MapResources {
	public final Context context;

	public MapResources(Context context) {
		this.context = context;
	}
}
