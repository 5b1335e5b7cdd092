// Stand-in for Google Play services (see README): the map's controls.
package com.google.android.gms.maps;

public class UiSettings {
	private final GoogleMap map;
	boolean zoomControlsEnabled;

	UiSettings(GoogleMap map) {
		this.map = map;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		map.changed();
	}
}
