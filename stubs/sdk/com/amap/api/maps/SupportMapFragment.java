// Stand-in for the AMap 3D map SDK's SupportMapFragment (a support-v4 Fragment showing a map).
// A plain stand-in: its view is an empty FrameLayout; getMap() gives an AMap that keeps state and
// draws nothing, from creation on.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private final AMap mMap = new AMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public AMap getMap() {
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}
