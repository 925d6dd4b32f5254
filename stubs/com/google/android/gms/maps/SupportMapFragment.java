/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * A fragment whose view is a light plain panel on which its GoogleMap draws itself. getMap() is
 * null until the view has been created.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE4ECD8);
		if (map == null) {
			map = new GoogleMap();
		}
		map.setView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	public GoogleMap getMap() {
		return map;
	}
}
