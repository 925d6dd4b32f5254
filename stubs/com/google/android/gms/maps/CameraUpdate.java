/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * A camera move: a new target, and a new zoom unless zoom is NaN.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
