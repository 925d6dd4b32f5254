package se.brabero.mind_ii.library.location;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import se.brabero.mind_ii.library.location.dialog.LocationErrorDialogFragment;
import se.brabero.mind_ii.library.location.listener.GeoLocationEvent;
import se.brabero.mind_ii.library.location.listener.GeofenceCreationServiceListener;
import se.brabero.mind_ii.library.util.Util;

/**
 * Connects to Google Play services and optionally waits for one location accurate within
 * GEOFENCE_RADIUS. It reverse-geocodes that location and can register one geofence at a time.
 * Results reach the listener as GeoLocationEvent codes.
 */
public class GeofenceCreationService implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<Status> {
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	// Update frequency in seconds
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	// Update frequency in milliseconds
	private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	// The fastest update frequency, in seconds
	private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
	// A fast frequency ceiling in milliseconds
	private static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

	/**
	 * Minimum movement, in meters, before a new update is delivered.
	 */
	private static final int DISPLACEMENT = 10;

	public static final boolean DO_NOT_REQUEST_UPDATES = false;
	/**
	 * Radius of each geofence, in meters. Also the accuracy a fix must beat before it is used.
	 */
	public static final float GEOFENCE_RADIUS = 50.0f;

	private boolean requestUpdates = false;

	private LocationRequest locationRequest;
	private GoogleApiClient googleApiClient;
	/**
	 * Must be attached to an activity when this is constructed and when callbacks run, since
	 * getActivity() is dereferenced directly.
	 */
	private final Fragment fragment;
	private GeofenceCreationServiceListener geoLocationManagerListener;
	private Geofence currGeoFence;

	/**
	 * Callbacks that check this flag fire nothing after disconnect(). Callbacks still queued from
	 * an earlier connection are therefore ignored.
	 */
	private boolean active;

	/**
	 * The client is built before the request exists. This is possible only because callbacks
	 * cannot run until connect().
	 */
	public GeofenceCreationService(Fragment fragment, boolean requestUpdates) {
		this.fragment = fragment;
		this.requestUpdates = requestUpdates;
		buildGoogleApiClient();
		locationRequest = LocationRequest.create();
		init();
	}

	public GeofenceCreationServiceListener getGeoLocationManagerListener() {
		return geoLocationManagerListener;
	}

	public void setGeoLocationManagerListener(GeofenceCreationServiceListener geoLocationManagerListener) {
		this.geoLocationManagerListener = geoLocationManagerListener;
	}

	public void connect() {
		// Set before connecting so onConnected sees it true.
		setActive(true);
		googleApiClient.connect();
	}

	public void disconnect() {
		setActive(false);
		if (googleApiClient.isConnected()) {
			// Update removal is only possible on a connected client. A client still connecting is
			// disconnected too, which cancels the connection.
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
		}
		googleApiClient.disconnect();
	}

	public void setGeoFence(Location loc, int transitionType) {
		// The cast keeps the low 32 bits of the clock, so the value can be negative. It serves
		// both as the PendingIntent request code and as the geofence request id.
		int id = (int) System.currentTimeMillis();
		// Intent that starts the Location Service
		Intent intent = new Intent(fragment.getActivity().getApplicationContext(), LocationIntentService.class);
		PendingIntent pendingIntent = PendingIntent.getService(fragment.getActivity().getApplicationContext(), id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// NEVER_EXPIRE keeps the geofence until it is removed. The request id is stored so
		// onResult can report it.
		currGeoFence = new Geofence.Builder().setRequestId(id + "").setTransitionTypes(transitionType)
				.setCircularRegion(loc.getLatitude(), loc.getLongitude(), GEOFENCE_RADIUS).setExpirationDuration(Geofence.NEVER_EXPIRE)
				.build();
		// INITIAL_TRIGGER_ENTER makes the geofence fire at once if the device is already inside
		// it.
		GeofencingRequest geofencingRequest = new GeofencingRequest.Builder().setInitialTrigger(
				GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofence(currGeoFence).build();
		// When not connected the geofence is built but never registered, and no event is fired.
		if (googleApiClient.isConnected()) {
			LocationServices.GeofencingApi.addGeofences(googleApiClient, geofencingRequest, pendingIntent).setResultCallback(this);
		}
	}

	private boolean isActive() {
		return active;
	}

	private void setActive(boolean active) {
		this.active = active;
	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle dataBundle) {
		if (isActive()) {

			// Without updates, only the connected event is sent. No location or address will
			// follow.
			if (requestUpdates) {
				LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
			}
			fire(new GeoLocationEvent(GeoLocationEvent.EVENT_CONNECTED));
		}
	}

	/**
	 * Not gated by the active flag, so this can fire even after disconnect().
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		// The connection to Google Play services was lost for some reason.
		fire(new GeoLocationEvent(GeoLocationEvent.EVENT_DISCONNECTED));
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (isActive()) {
			if (connectionResult.hasResolution()) {
				try {
					connectionResult.startResolutionForResult(fragment.getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
				} catch (final IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				int errorCode = connectionResult.getErrorCode();
				// Get the error dialog from Google Play services
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, fragment.getActivity(),
						CONNECTION_FAILURE_RESOLUTION_REQUEST);
				if (errorDialog != null) {
					LocationErrorDialogFragment geofenceErrorFragment = new LocationErrorDialogFragment();
					geofenceErrorFragment.setDialog(errorDialog);
					geofenceErrorFragment.show(fragment.getActivity().getSupportFragmentManager(), "Location Updates");
				}
			}
			// Fired whether or not a resolution or dialog was shown.
			fire(new GeoLocationEvent(GeoLocationEvent.LOCATION_CONNECTION_FAILED));
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		// Accuracy is a radius in meters. A fix of 30 m passes, while 60 m is wider than the 50 m
		// geofence and is ignored. Updates stop after the first accepted fix, so only one address
		// lookup starts.
		if (loc.getAccuracy() < GEOFENCE_RADIUS && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
			new GetAddressTask(this.fragment.getActivity().getApplicationContext()).execute(new Location[] { loc });
		}
	}

	private void init() {
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(UPDATE_INTERVAL);
		locationRequest.setFastestInterval(FASTEST_INTERVAL);
		locationRequest.setSmallestDisplacement(DISPLACEMENT);
	}

	private void fire(GeoLocationEvent event) {
		if (geoLocationManagerListener != null) {
			geoLocationManagerListener.onLocationEvent(event);
		}
	}

	/*
	 * Create a GoogleApiClient instance
	 */
	private synchronized void buildGoogleApiClient() {
		googleApiClient = new GoogleApiClient.Builder(fragment.getActivity()).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
	}

	@Override
	public void onResult(Status status) {
		if (isActive()) {
			// Relies on setGeoFence having assigned currGeoFence before addGeofences set this
			// callback.
			String[] ids = { this.currGeoFence.getRequestId() };
			fire(new GeoLocationEvent(GeoLocationEvent.GEOFENCE_ADD_READY, ids, status.getStatusCode()));
		}
	}

	/**
	 * An AsyncTask that calls getFromLocation() in the background. The class
	 * uses the following generic types: Location - A
	 * {@link android.location.Location} object containing the current location,
	 * passed as the input parameter to doInBackground() Void - indicates that
	 * progress units are not used by this subclass String - An address passed
	 * to onPostExecute()
	 */
	private class GetAddressTask extends AsyncTask<Location, Void, String> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order.
		 */
		private Location loc;
		private Context mContext;

		public GetAddressTask(Context context) {
			super();
			mContext = context;
		}

		@Override
		protected String doInBackground(Location... params) {
			// Runs off the main thread because getFromLocation may block on network I/O.
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			String res = null;
			loc = params[0];
			if (loc == null) {
				res = "No adress found";
			} else {
				List<Address> addresses;
				try {
					// Asks for at most one result. An empty list or an IOException both fall back
					// to "latitude, longitude" text.
					addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
					// Use the first address, falling back to the coordinates
					if (addresses != null && addresses.size() > 0) {
						Address address = addresses.get(0);
						if (address != null && !"".equals(address)) {
							res = Util.formatAddress(address);
						} else {
							res = loc.getLatitude() + ", " + loc.getLongitude();
						}
					} else {
						res = loc.getLatitude() + ", " + loc.getLongitude();
					}
				} catch (IOException e) {
					e.printStackTrace();
					res = loc.getLatitude() + ", " + loc.getLongitude();
				}
			}
			return res;
		}

		@Override
		protected void onPostExecute(String address) {
			// A result arriving after disconnect() is dropped.
			if (isActive()) {
				fire(new GeoLocationEvent(GeoLocationEvent.EVENT_LOCATION_RETRIEVED, loc, address));
			}
		}
	}
}
