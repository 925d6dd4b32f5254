/*
 * Small stand-in for Google Play services (location), written for this project from its callers.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
	public static final GeofencingApi GeofencingApi = new GeofencingApi();

	private LocationServices() {
	}
}
