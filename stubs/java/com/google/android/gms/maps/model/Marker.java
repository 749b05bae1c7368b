/* Stand-in for Google Maps' Marker (the Maps SDK can't run here): a marker placed at one point. */
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
