/*
 * Small stand-in for Google Play services (location), written for this project from its callers.
 * Hands location requests on to the phone's LocationManager: GPS (for high accuracy) and the
 * network provider, whichever are enabled, with updates delivered on the main thread.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	/**
	 * Works whether or not the client has connected, unlike Play services, which throws
	 * IllegalStateException before connect completes. It returns nothing where Play services
	 * returns a PendingResult<Status>.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		removeLocationUpdates(client, listener);
		android.location.LocationListener forward = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		listeners.put(listener, forward);
		String[] providers = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? new String[] {
				LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER } : new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (lm.isProviderEnabled(provider)) {
				lm.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forward,
						Looper.getMainLooper());
			}
		}
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			LocationManager lm = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(forward);
		}
	}
}
