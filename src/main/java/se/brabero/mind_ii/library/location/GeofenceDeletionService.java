/*
 * Removes geofences by request id through a GoogleApiClient that connects only when needed. delete
 * stores the ids and starts connecting. onConnected then asks GeofencingApi to remove them, and
 * onResult disconnects the client and reports GEOFENCE_DELETE_READY with those ids and the status
 * code. A failed connection, or a suspension before the removal has been requested, is reported as
 * an event instead. Events go to at most one listener and are dropped when none is set.
 */
package se.brabero.mind_ii.library.location;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import se.brabero.mind_ii.library.location.listener.GeoLocationEvent;
import se.brabero.mind_ii.library.location.listener.GeofenceCreationServiceListener;

public class GeofenceDeletionService implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {
	private List<String> requestIdsToDelete;
	private GoogleApiClient googleApiClient;
	private GeofenceCreationServiceListener geoLocationManagerListener;
	/**
	 * True from delete until onConnected has issued the removal; only while it is set does a
	 * suspension produce an event.
	 */
	private boolean opStarted = false;

	public GeofenceDeletionService(Context ctx) {
		buildGoogleApiClient(ctx);
	}

	public void setGeoLocationManagerListener(GeofenceCreationServiceListener geoLocationManagerListener) {
		this.geoLocationManagerListener = geoLocationManagerListener;
	}

	public void delete(List<String> requestIdsToDelete) {
		this.requestIdsToDelete = requestIdsToDelete;
		this.opStarted = true;
		googleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		fire(new GeoLocationEvent(GeoLocationEvent.LOCATION_CONNECTION_FAILED));
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Depends on delete having stored the ids first, because delete is the only method that
		// connects the client.
		LocationServices.GeofencingApi.removeGeofences(googleApiClient, this.requestIdsToDelete).setResultCallback(this);
		this.opStarted = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		if (opStarted) {
			fire(new GeoLocationEvent(GeoLocationEvent.EVENT_DISCONNECTED));
		}
	}

	private void fire(GeoLocationEvent event) {
		if (geoLocationManagerListener != null) {
			geoLocationManagerListener.onLocationEvent(event);
		}
	}

	/*
	 * Create a GoogleApiClient instance
	 */
	private synchronized void buildGoogleApiClient(Context ctx) {
		googleApiClient = new GoogleApiClient.Builder(ctx).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	@Override
	public void onResult(Status status) {
		// The client is closed as soon as the removal has answered, so the next delete connects
		// again from the start.
		this.googleApiClient.disconnect();
		fire(new GeoLocationEvent(GeoLocationEvent.GEOFENCE_DELETE_READY, 
				this.requestIdsToDelete.toArray(new String[0]), status.getStatusCode()));
	}
}
