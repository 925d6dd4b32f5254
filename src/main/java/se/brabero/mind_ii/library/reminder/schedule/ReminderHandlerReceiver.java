/*
 * Receives notification tap and dismiss broadcasts and passes their action extra to
 * ReminderManager, which deletes or shows pending reminders.
 */
package se.brabero.mind_ii.library.reminder.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderHandlerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ReminderManager.handlePendingReminders(context.getApplicationContext(), intent);
	}

}
