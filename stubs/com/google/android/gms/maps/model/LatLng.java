/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Both values are stored as given, unlike Play services, which clamps latitude to ±90 and
	 * wraps longitude into -180 to 180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
}
