/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * A marker icon, as a drawable resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
