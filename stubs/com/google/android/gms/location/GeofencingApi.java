/*
 * Small stand-in for Google Play services (location), written for this project from its callers.
 * Keeps the app's geofences, each with its PendingIntent, in a registry for the process. The phone
 * (or a test acting as it) reports a transition with fireTransition, which sends the stored
 * PendingIntent with the extras GeofencingEvent.fromIntent reads.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
	static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
	static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.EXTRA_REQUEST_IDS";
	/** Play services allows an app this many geofences at once. */
	private static final int MAX_GEOFENCES = 100;

	private static final Map<String, Registered> registry = new LinkedHashMap<String, Registered>();

	private static class Registered {
		final Geofence geofence;
		final PendingIntent pendingIntent;
		final Context context;

		Registered(Geofence geofence, PendingIntent pendingIntent, Context context) {
			this.geofence = geofence;
			this.pendingIntent = pendingIntent;
			this.context = context;
		}
	}

	/**
	 * A geofence with a request id already registered replaces it.
	 */
	public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
		synchronized (registry) {
			int added = 0;
			for (Geofence g : request.geofences) {
				if (!registry.containsKey(g.requestId)) {
					added++;
				}
			}
			// Only the geofence count is checked. Play services also refuses more than five
			// distinct PendingIntents with GEOFENCE_TOO_MANY_PENDING_INTENTS, which this stub
			// never returns.
			if (registry.size() + added > MAX_GEOFENCES) {
				return new PendingResult<Status>(new Status(LocationStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES));
			}
			for (Geofence g : request.geofences) {
				registry.put(g.requestId, new Registered(g, pendingIntent, client.getContext()));
			}
		}
		return new PendingResult<Status>(new Status(LocationStatusCodes.SUCCESS));
	}

	public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
		synchronized (registry) {
			for (String id : requestIds) {
				registry.remove(id);
			}
		}
		return new PendingResult<Status>(new Status(LocationStatusCodes.SUCCESS));
	}

	/**
	 * Reports that the phone crossed the geofence with this request id. Sends its PendingIntent when
	 * the geofence is registered and watches this transition type.
	 *
	 * @return true if the intent was sent
	 */
	public static boolean fireTransition(String requestId, int transition) {
		Registered r;
		synchronized (registry) {
			r = registry.get(requestId);
		}
		if (r == null || (r.geofence.transitionTypes & transition) == 0) {
			return false;
		}
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(requestId);
		Intent fillIn = new Intent();
		fillIn.putExtra(EXTRA_TRANSITION, transition);
		fillIn.putStringArrayListExtra(EXTRA_REQUEST_IDS, ids);
		try {
			r.pendingIntent.send(r.context, 0, fillIn);
			return true;
		} catch (PendingIntent.CanceledException e) {
			// A cancelled PendingIntent can reach no one; its geofence is dropped.
			synchronized (registry) {
				registry.remove(requestId);
			}
			return false;
		}
	}
}
