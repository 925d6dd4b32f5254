/*
 * Small stand-in for Google Play services (location), written for this project from its callers.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {
	public static final int INITIAL_TRIGGER_ENTER = 1;

	final List<Geofence> geofences;

	private GeofencingRequest(List<Geofence> geofences) {
		this.geofences = geofences;
	}

	public static final class Builder {
		private final List<Geofence> geofences = new ArrayList<Geofence>();

		public Builder setInitialTrigger(int initialTrigger) {
			// Ignored, so adding a geofence sends no transition, while Play services fires ENTER
			// at once for a phone already inside.
			return this;
		}

		public Builder addGeofence(Geofence geofence) {
			geofences.add(geofence);
			return this;
		}

		public Builder addGeofences(List<Geofence> geofences) {
			this.geofences.addAll(geofences);
			return this;
		}

		public GeofencingRequest build() {
			if (geofences.isEmpty()) {
				throw new IllegalArgumentException("No geofences added.");
			}
			return new GeofencingRequest(geofences);
		}
	}
}
