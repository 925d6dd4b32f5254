/*
 * Static helpers through which reminder tests act as the user and as the system. Clicks and key
 * presses are followed by two seconds on the clock, so the screen's slide has ended. remindersTab
 * selects tab index 1 and fetches its activity by tag. The alarm side reads the AlarmManager
 * shadow: requestCodes lists what is scheduled, and fire sends each matching PendingIntent and
 * then runs the main looper so the app acts on it at once. shade exposes the notification shadow,
 * and storeNotice writes a reminder straight to the database, so a test can begin with a stored
 * reminder without going through the wizard.
 */
package se.brabero.mind_ii.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

/**
 * The phone's side of the reminders: a finger, the Back key, the Home key, the alarm clock and
 * the notification shade.
 */
public final class ReminderHost {

	private ReminderHost() {
	}

	/** A tap that a click listener takes, then the screen's slide. */
	public static void click(View view) {
		// Calls the click listener directly; no touch events are sent.
		view.performClick();
		AppHost.pass(2000);
	}

	public static void back(Activity activity) {
		// Down, then up, as one key press; the activity sees both events.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AppHost.pass(2000);
	}

	/** Opens the Reminders tab of the started app and returns its activity. */
	public static Activity remindersTab(TabActivity main) {
		// Tab index 1 has to be the tab tagged Reminders, or the lookup below returns null.
		main.getTabHost().setCurrentTab(1);
		AppHost.pass(2000);
		return main.getLocalActivityManager().getActivity("Reminders");
	}

	/** The Home key: the app goes to the background. */
	public static void leave(Activity main) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// Pause, then stop, in the order the system uses. The activity is not destroyed.
		instrumentation.callActivityOnPause(main);
		instrumentation.callActivityOnStop(main);
	}

	public static ShadowAlarmManager alarmClock() {
		return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The request codes of the alarms set, earliest trigger first. */
	public static List<Integer> requestCodes() {
		List<Integer> codes = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmClock().getScheduledAlarms()) {
			// operation is the PendingIntent the alarm would send, and its shadow keeps the
			// request code it was created with.
			codes.add(shadowOf(alarm.operation).getRequestCode());
		}
		return codes;
	}

	/** The alarm with this request code goes off, as the phone's alarm clock sends it. */
	public static void fire(int requestCode) throws PendingIntent.CanceledException {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmClock().getScheduledAlarms()) {
			// Every alarm with this code is sent. A code with no alarm sends nothing, but the
			// looper is still run.
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				alarm.operation.send();
			}
		}
		AppHost.idle();
	}

	public static ShadowNotificationManager shade() {
		return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** A notice reminder stored as the wizard stores it, active, once or every Monday. */
	public static ReminderMetaData storeNotice(String notice, int hour, int minute, boolean everyMonday) {
		ReminderMetaData rmd = new ReminderMetaData();
		rmd.setReminderType(ReminderMetaData.ReminderType.REM_NOTICE);
		rmd.setNotice(notice);
		rmd.setHour(hour);
		rmd.setMinute(minute);
		rmd.setActive(true);
		rmd.setRecurrent(everyMonday);
		rmd.setRecurringMon(everyMonday);
		// With recurrence, the days string is "Mon"; for a one-off it is empty.
		rmd.setDays(everyMonday ? "Mon" : "");
		// The row id from the database is stored back, so tests can find or change the reminder
		// later.
		rmd.setId(DbDAO.addReminder(rmd, AppHost.app()));
		return rmd;
	}
}
