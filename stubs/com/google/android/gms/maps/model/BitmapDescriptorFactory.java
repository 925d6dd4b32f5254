/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	/**
	 * The resource id is ignored, unlike Play services, which makes the marker icon from that
	 * image.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
