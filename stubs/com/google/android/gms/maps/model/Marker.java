/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * A marker on a GoogleMap; the map that adds it supplies remove() and showInfoWindow().
 */
package com.google.android.gms.maps.model;

public abstract class Marker {
	private final MarkerOptions options;

	protected Marker(MarkerOptions options) {
		this.options = options;
	}

	/**
	 * The getters read the options object itself, so later changes to it show in the marker; Play
	 * services copies the values at addMarker.
	 */
	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public abstract void remove();

	public abstract void showInfoWindow();
}
