// Stand-in for Google Play services (see README): a marker on a map, until it is removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public void remove() {
		map.removeMarker(this);
	}

	@Override
	public String toString() {
		return options.title + " - " + options.snippet + " (" + options.position + ")";
	}
}
