/*
 * Maps PoiItems to views. A marker item with hidden set and no id gets poi_hidden_row. Every other
 * item, hidden real POIs included, gets poi_row filled with its name and subtitle.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.guides.evsavel.benidorm.R;

import java.util.ArrayList;

/** POI rows (name, subtitle); a row flagged hidden offers the hidden POIs instead. */
public class PoiAdapter extends ArrayAdapter<PoiItem> {

	public PoiAdapter(Context context, ArrayList<PoiItem> pois) {
		// The resource is 0 because getView inflates its own layouts.
		super(context, 0, pois);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiItem poi = getItem(position);
		// A real hidden POI has an id and is drawn as a normal row.
		if (poi.hidden && poi.id == null) {
			return LayoutInflater.from(getContext()).inflate(R.layout.poi_hidden_row, parent, false);
		}
		View row = LayoutInflater.from(getContext()).inflate(R.layout.poi_row, parent, false);
		((TextView) row.findViewById(R.id.name)).setText(poi.name);
		((TextView) row.findViewById(R.id.subtitle)).setText(poi.subtitle);
		return row;
	}
}
