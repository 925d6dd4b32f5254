/*
 * Receives the alarm broadcasts that ReminderScheduler sets up and hands the intent, with its
 * reminder id, to ReminderManager to post the notification.
 */
package se.brabero.mind_ii.library.reminder.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Code creating the reminder.
 */
public class ReminderGenerator extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ReminderManager.addReminderNotification(context.getApplicationContext(), intent);
	}
}
