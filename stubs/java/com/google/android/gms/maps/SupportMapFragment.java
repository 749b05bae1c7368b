/*
 * Stand-in for Google Maps' SupportMapFragment (Google Play services can't run here). Its view is
 * a plain text view that shows the camera and the markers, and turns a tap into a LatLng by Web
 * Mercator around the camera target (a 256-dp world at zoom 0). A tap within 20 dp of a marker
 * goes to the marker listener, any other tap to the map listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(getActivity(), map);
	}

	static class MapView extends TextView {
		private final GoogleMap map;

		MapView(Context context, GoogleMap map) {
			super(context);
			this.map = map;
			map.onChange = new Runnable() {
				@Override
				public void run() {
					show();
				}
			};
			show();
		}

		private void show() {
			StringBuilder text = new StringBuilder("Camera " + map.target + " zoom " + map.zoom);
			for (Marker marker : map.markers) {
				text.append("\nMarker ").append(marker.getPosition());
			}
			setText(text);
		}

		/** World pixels of a point at the current zoom. */
		private double[] project(LatLng point, double world) {
			double sin = Math.sin(Math.toRadians(point.latitude));
			return new double[] {(point.longitude + 180) / 360 * world,
					(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world};
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
			float density = getResources().getDisplayMetrics().density;
			double world = 256 * density * Math.pow(2, map.zoom);
			double[] centre = project(map.target, world);
			double x = centre[0] + event.getX() - getWidth() / 2.0;
			double y = centre[1] + event.getY() - getHeight() / 2.0;
			for (Marker marker : map.markers) {
				double[] at = project(marker.getPosition(), world);
				if (Math.hypot(at[0] - x, at[1] - y) <= 20 * density) {
					if (map.markerClickListener != null) {
						map.markerClickListener.onMarkerClick(marker);
					}
					return true;
				}
			}
			if (map.mapClickListener != null) {
				double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
				map.mapClickListener.onMapClick(new LatLng(latitude, x / world * 360 - 180));
			}
			return true;
		}
	}
}
