/*
 * Small stand-in for Google Play services (location), written for this project from its callers.
 * A circular region to watch, named by its request id. The stand-in keeps only the id and the
 * transition types: the phone reports crossings itself, through GeofencingApi.fireTransition.
 */
package com.google.android.gms.location;

public final class Geofence {
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	public static final long NEVER_EXPIRE = -1L;

	final String requestId;
	final int transitionTypes;

	Geofence(String requestId, int transitionTypes) {
		this.requestId = requestId;
		this.transitionTypes = transitionTypes;
	}

	public String getRequestId() {
		return requestId;
	}

	public static final class Builder {
		private String requestId;
		private int transitionTypes;
		private float radius;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long durationMillis) {
			// The duration is dropped, so geofences never expire and build() does not demand one;
			// Play services rejects a geofence whose expiration was never set.
			return this;
		}

		public Geofence build() {
			if (requestId == null || transitionTypes == 0 || radius <= 0) {
				throw new IllegalArgumentException("A geofence needs a request id, transition types and a region.");
			}
			return new Geofence(requestId, transitionTypes);
		}
	}
}
