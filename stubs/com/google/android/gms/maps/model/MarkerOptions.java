// Stand-in for Google Play services (see README): what a new marker shows, and where.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	String title;
	String snippet;
	LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
