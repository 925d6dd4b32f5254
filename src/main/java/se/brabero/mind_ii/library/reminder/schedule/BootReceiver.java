/*
 * Only forwards the boot broadcast: it checks neither the intent's action nor any state before it
 * starts the rescheduling service.
 */
package se.brabero.mind_ii.library.reminder.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts ReschedulerService after the phone has booted, since alarms and geofences do not survive
 * a reboot.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, ReschedulerService.class));
	}
}
