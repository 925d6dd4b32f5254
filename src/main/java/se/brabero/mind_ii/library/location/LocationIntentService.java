/*
 * Runs on the worker thread of IntentService, one intent at a time. For every triggering geofence
 * it looks up the reminder stored under the request id and hands it to ReminderManager to post the
 * notification.
 */
package se.brabero.mind_ii.library.location;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.reminder.schedule.ReminderManager;

/**
 * Started by Location Services when the phone enters or leaves a reminder's geofence. Each
 * triggering geofence gives the notification of the reminder stored under its request id.
 */
public class LocationIntentService extends IntentService {

	public LocationIntentService() {
		super("LocationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		// An event with an error carries no usable geofences, so the intent is dropped without a
		// notification.
		if (geofencingEvent.hasError()) {
			return;
		}
		// Enter and exit are treated alike, because the transition type is never checked.
		for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
			// A reminder deleted since, or switched off, gives no notification.
			ReminderManager.addReminderNotification(
					DbDAO.getGeoReminder(geofence.getRequestId(), getApplicationContext()), getApplicationContext());
		}
	}
}
