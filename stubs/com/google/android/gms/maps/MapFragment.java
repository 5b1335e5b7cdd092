// Stand-in for Google Play services (see README): a fragment that holds one GoogleMap and shows,
// as plain text, what the app has put on it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);
	private TextView view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = new TextView(inflater.getContext());
		show();
		return view;
	}

	void show() {
		if (view != null) {
			view.setText(map.toString());
		}
	}

	public GoogleMap getMap() {
		return map;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
