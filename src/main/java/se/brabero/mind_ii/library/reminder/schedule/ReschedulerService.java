/*
 * Restores active reminders from the database when the service is created. Reminders without a
 * geofence id go straight to ReminderScheduler. Reminders with one are queued in geoReminderList
 * and registered one geofence at a time over a GoogleApiClient connection: onConnected starts the
 * chain, and each onResult registers the next queued reminder until the queue is empty. The
 * service then disconnects and stops itself. A failed connection or a rejected geofence deletes
 * the affected reminder from the database instead.
 */
package se.brabero.mind_ii.library.reminder.schedule;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationStatusCodes;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.location.GeofenceCreationService;
import se.brabero.mind_ii.library.location.LocationIntentService;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.util.Util;

/**
 * Restores stored reminders upon reboot
 */
public class ReschedulerService extends Service implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status>
{

	/**
	 * Built only when at least one geo reminder exists, so it stays null for a run with timed
	 * reminders only.
	 */
	private GoogleApiClient googleApiClient;
	/**
	 * Queue of geo reminders not yet sent; addGeoReminder takes from the head, and
	 * onConnectionFailed deletes whatever is still in it.
	 */
	private List<ReminderMetaData> geoReminderList;
	/**
	 * Holds only the fence of the latest request, so onResult can read back the request id of the
	 * reminder it answers.
	 */
	List<Geofence> geofences;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		rescheduleActiveReminders();
	}

	private void rescheduleActiveReminders()
	{
		List<ReminderMetaData> allRemReminders = DbDAO.getAllRemReminders(getApplicationContext());
		List<ReminderMetaData> timedReminders = new ArrayList<>();
		// This local shadows the field of the same name; the field is assigned only in
		// setGeoReminders.
		List<ReminderMetaData> geoReminderList = new ArrayList<>();
		separateActiveTimeAndGeoReminders(allRemReminders, timedReminders, geoReminderList);

		scheduleTimedReminders(timedReminders);

		// With no geo reminders the work is finished and the service stops now; otherwise a later
		// callback has to call stopSelf.
		if (geoReminderList.size() > 0)
		{
			setGeoReminders(geoReminderList);
		}
		else
		{
			stopSelf();
		}

	}

	private void setGeoReminders(List<ReminderMetaData> geoReminderList)
	{
		this.geoReminderList = geoReminderList;
		buildGoogleApiClient();
		googleApiClient.connect();
	}

	private void scheduleTimedReminders(List<ReminderMetaData> timedReminders)
	{
		for (ReminderMetaData rmd : timedReminders)
		{
			ReminderScheduler.schedule(rmd, getApplicationContext());
		}
	}

	private void separateActiveTimeAndGeoReminders(List<ReminderMetaData> allRemReminders,
			List<ReminderMetaData> timedReminders, List<ReminderMetaData> geoReminderList)
	{
		for (ReminderMetaData rmd : allRemReminders)
		{
			if (rmd.isActive())
			{
				// Only a non-null, non-empty geofence id marks a geo reminder; inactive reminders
				// are skipped and never rescheduled.
				if (rmd.getGeofenceId() != null && !rmd.getGeofenceId().equals(""))
				{
					geoReminderList.add(rmd);
				}
				else
				{
					timedReminders.add(rmd);
				}
			}
		}
	}

	@Override
	public void onConnected(Bundle arg0)
	{
		addGeoReminder();
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0)
	{
		// onConnected has not run at this point, so the queue still holds every geo reminder, and
		// all of them are deleted.
		for (ReminderMetaData rmd : geoReminderList)
		{
			DbDAO.deleteReminder((int) rmd.getId(), getApplicationContext());
		}

		Util.showLongMsgToast("Could not restore Geo Reminders for " + getApplicationContext().getPackageName() + " since connection to LocationClient failed",
				getApplicationContext());
		stopSelf();
	}

	private void addGeoReminder()
	{
		if (!geoReminderList.isEmpty())
		{
			// The reminder is removed before its request is sent, so each one is requested once;
			// onResult then decides whether another follows.
			ReminderMetaData rmd = geoReminderList.remove(0);
			setGeoFence(rmd);
		}
	}

	/**
	 * Sets a {@link Geofence} at the location of the passed reminder
	 * 
	 * @param rmd
	 */
	public void setGeoFence(ReminderMetaData rmd)
	{
		// The stored geofence id must parse as an int. It serves both as the PendingIntent request
		// code and as the fence request id, so id "7" yields request code 7 and request id "7".
		int id = Integer.valueOf(rmd.getGeofenceId());
		Intent intent = new Intent(getApplicationContext(), LocationIntentService.class);
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(),
				id,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Geofence geofence = new Geofence.Builder()
				.setRequestId("" + id)
				.setTransitionTypes(rmd.getTransitionType())
				.setCircularRegion(
						rmd.getLat(),
						rmd.getLon(),
						GeofenceCreationService.GEOFENCE_RADIUS)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.build();

		geofences = new ArrayList<Geofence>();
		geofences.add(geofence);

		GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
				.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
				.addGeofences(geofences)
				.build();

		// When the client is not connected, no request is sent and onResult is not called for this
		// reminder.
		if (googleApiClient.isConnected())
		{
			LocationServices.GeofencingApi.addGeofences(googleApiClient, geofencingRequest, pendingIntent).setResultCallback(this);
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private synchronized void buildGoogleApiClient()
	{
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	public void onResult(Status status)
	{
		int statusCode = status.getStatusCode();

		if (statusCode != LocationStatusCodes.SUCCESS)
		{
			// Get the geoId
			String geoFenceId = geofences.get(0).getRequestId();
			// failed, remove the reminder from the db since it is not valid
			ReminderMetaData geoReminder = DbDAO.getGeoReminder(geoFenceId, getApplicationContext());
			DbDAO.deleteReminder((int) geoReminder.getId(), getApplicationContext());

			Log.d("Mindfulness", "On boot deleted reminder id " + geoReminder.getId() + " since add geofence failed");
		}

		// Chaining from the result callback keeps exactly one geofence request outstanding at a
		// time.
		if (!geoReminderList.isEmpty())
		{
			addGeoReminder();
		}
		else
		{
			googleApiClient.disconnect();
			stopSelf();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0)
	{
		// A suspended connection ends the run, and any reminders still queued are left
		// unregistered.
		googleApiClient.disconnect();
		stopSelf();
	}

}
