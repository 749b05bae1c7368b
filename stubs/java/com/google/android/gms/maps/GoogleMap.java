/*
 * Stand-in for Google Maps' GoogleMap (Google Play services can't run here): it keeps the camera
 * target and zoom, the markers and the two click listeners; SupportMapFragment's view shows them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	LatLng target = new LatLng(0, 0);
	float zoom = 2;
	final List<Marker> markers = new ArrayList<Marker>();
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	Runnable onChange;

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		markers.add(marker);
		changed();
		return marker;
	}

	public void clear() {
		markers.clear();
		changed();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		changed();
	}

	/** Applies at once: there is nothing to animate here. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	private void changed() {
		if (onChange != null) {
			onChange.run();
		}
	}
}
