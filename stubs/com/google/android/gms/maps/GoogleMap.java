/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * A map without tiles: it keeps its camera, markers and listeners and draws them as text on the
 * view of its SupportMapFragment. A tap on that view is a map tap at the point under the finger,
 * the camera's target in the view's middle; the shown marker's info window sits in the middle and
 * a tap on it is an info-window tap.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private OnMapClickListener onMapClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private FrameLayout view;
	private float tapX;
	private float tapY;

	GoogleMap() {
	}

	void setView(FrameLayout view) {
		this.view = view;
		if (view != null) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Where the finger is, from the view's middle; the click comes after it.
					tapX = event.getX() - v.getWidth() / 2f;
					tapY = event.getY() - v.getHeight() / 2f;
					return false;
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the map closes the info window.
					infoWindowMarker = null;
					redraw();
					if (onMapClickListener != null) {
						onMapClickListener.onMapClick(pointAt(tapX, tapY));
					}
				}
			});
		}
		redraw();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Only sets a flag that the text shows; Play services draws the location dot and throws
	 * SecurityException without the location permission.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		redraw();
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
		redraw();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
		redraw();
	}

	/**
	 * Options with no position are added here and shown as null, while Play services refuses them
	 * with IllegalArgumentException.
	 */
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options) {
			@Override
			public void remove() {
				markers.remove(this);
				if (infoWindowMarker == this) {
					infoWindowMarker = null;
				}
				redraw();
			}

			@Override
			public void showInfoWindow() {
				if (markers.contains(this)) {
					infoWindowMarker = this;
					redraw();
				}
			}
		};
		markers.add(marker);
		redraw();
		return marker;
	}

	/**
	 * The point dx, dy pixels from the camera's target, in Web Mercator with 256 * 2^zoom pixels
	 * round the world.
	 */
	private LatLng pointAt(float dx, float dy) {
		if (dx == 0 && dy == 0) {
			return camera.target;
		}
		// The distances are raw view pixels here, whereas Play services counts its 256 units a
		// tile in density-independent pixels, so on dense screens the point differs.
		double world = 256 * Math.pow(2, camera.zoom);
		double x = (camera.target.longitude + 180) / 360 * world + dx;
		double lat = Math.toRadians(camera.target.latitude);
		double y = (1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / Math.PI) / 2 * world + dy;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180);
	}

	private void redraw() {
		if (view == null) {
			return;
		}
		view.removeAllViews();
		StringBuilder text = new StringBuilder("Map centre " + camera.target + ", zoom " + camera.zoom);
		if (myLocationEnabled) {
			text.append("\n(my location on)");
		}
		for (Marker m : markers) {
			text.append("\n\u25CF ").append(m.getTitle()).append(" at ").append(m.getPosition());
		}
		TextView tv = new TextView(view.getContext());
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(16, 16, 16, 16);
		tv.setText(text);
		view.addView(tv);
		if (infoWindowMarker != null) {
			final Marker marker = infoWindowMarker;
			// The adapter's view goes in live, in the middle of the map; Play services draws it as
			// a still image above the marker, so its own buttons get no clicks there.
			View info = infoWindow(marker);
			detach(info);
			info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onInfoWindowClickListener != null) {
						onInfoWindowClickListener.onInfoWindowClick(marker);
					}
				}
			});
			view.addView(info, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/**
	 * The adapter's whole window, else its contents in a plain frame, else title and snippet.
	 */
	private View infoWindow(Marker marker) {
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window != null) {
			return window;
		}
		Context ctx = view.getContext();
		View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
		if (contents == null) {
			TextView tv = new TextView(ctx);
			tv.setTextColor(Color.BLACK);
			tv.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			contents = tv;
		}
		detach(contents);
		FrameLayout frame = new FrameLayout(ctx);
		frame.setBackgroundColor(Color.WHITE);
		frame.setPadding(16, 16, 16, 16);
		frame.addView(contents);
		return frame;
	}

	private static void detach(View v) {
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}
}
