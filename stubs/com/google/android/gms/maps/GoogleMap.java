// Stand-in for Google Play services (see README): no renderer, only the state that the app puts
// on the map; its MapFragment shows that state as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	private final MapFragment fragment;
	private final UiSettings uiSettings = new UiSettings(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	void changed() {
		fragment.show();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
		changed();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	/**
	 * The camera jumps to the new position at once, whereas in Google Play services animateCamera
	 * moves it there over time.
	 */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		changed();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		changed();
		return marker;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		changed();
	}

	public void clear() {
		markers.clear();
		changed();
	}

	@Override
	public String toString() {
		String name = mapType == MAP_TYPE_SATELLITE ? "Satellite"
				: mapType == MAP_TYPE_HYBRID ? "Hybrid" : "Normal";
		StringBuilder text = new StringBuilder("Map: " + name + ", camera " + cameraPosition
				+ ", my location " + (myLocationEnabled ? "on" : "off")
				+ ", zoom controls " + (uiSettings.zoomControlsEnabled ? "on" : "off"));
		for (Marker marker : markers) {
			text.append("\nMarker: ").append(marker);
		}
		return text.toString();
	}
}
