/*
 * Small stand-in for Google Play services (location), written for this project from its callers.
 * Reads the transition that GeofencingApi.fireTransition put into the intent it sent.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {
	private final int transition;
	private final List<String> requestIds;

	private GeofencingEvent(int transition, List<String> requestIds) {
		this.transition = transition;
		this.requestIds = requestIds;
	}

	public static GeofencingEvent fromIntent(Intent intent) {
		return new GeofencingEvent(intent.getIntExtra(GeofencingApi.EXTRA_TRANSITION, -1),
				intent.getStringArrayListExtra(GeofencingApi.EXTRA_REQUEST_IDS));
	}

	/**
	 * True for an intent that carries no geofence transition.
	 */
	public boolean hasError() {
		return transition == -1 || requestIds == null;
	}

	public List<Geofence> getTriggeringGeofences() {
		List<Geofence> geofences = new ArrayList<Geofence>();
		if (requestIds != null) {
			for (String id : requestIds) {
				geofences.add(new Geofence(id, transition));
			}
		}
		return geofences;
	}
}
