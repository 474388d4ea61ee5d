/* Stand-in for Google Maps' map fragment (a device service and renderer, not rebuilt here): an empty view and the map's state. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.GoogleMap;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	public GoogleMap getMap() {
		// Never null, unlike the library's getMap without Google Play services.
		if (map == null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
