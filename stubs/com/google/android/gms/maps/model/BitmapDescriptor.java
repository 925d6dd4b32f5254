/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * A marker icon. The stand-in map draws markers as text, so it holds nothing.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
