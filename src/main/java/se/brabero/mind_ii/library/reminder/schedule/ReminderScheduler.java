/*
 * Schedules and cancels the wake-up alarms that fire reminders; each alarm broadcasts to
 * ReminderGenerator with the reminder id as its "id" extra. A recurrent reminder gets one weekly
 * repeating alarm per chosen weekday, and a one-time reminder gets a single alarm. Scheduling and
 * cancelling build request codes the same way, 10 times the id plus the Calendar weekday or just
 * 10 times the id, so cancelAlarm can rebuild a matching PendingIntent.
 */
package se.brabero.mind_ii.library.reminder.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

public class ReminderScheduler {

	/**
	 * One week in milliseconds: 604,800,000.
	 */
	private static final long INTERVAL_WEEK = 7*24*60*60*1000;

	/**
	 * Schedule reminder, either recurrent or one time.
	 * 
	 * @param rmd
	 * @param context
	 */
	public static void schedule(ReminderMetaData rmd, Context context) {
		if (rmd.isRecurrent()) {
			scheduleRecurring(rmd, context);
		} else {
			scheduleOnce(context, rmd);
		}
	}
	
	public static void cancelAlarm(ReminderMetaData rmd, Context context) {
		if (rmd.isRecurrent()) {
			// Cancel the alarm of each recurring day
			if (rmd.isRecurringMon()) {
				// Calendar weekday constants run from SUNDAY = 1 to SATURDAY = 7, so reminder 3 on
				// Monday uses code 32, and a recurring code never ends in 0 like the one-time
				// code.
				int alarmId = 10 * (int)rmd.getId() + Calendar.MONDAY;
				cancelAlarm(alarmId, context);
			}
			if (rmd.isRecurringTue()) {
				int alarmId = 10 * (int)rmd.getId() + Calendar.TUESDAY;
				cancelAlarm(alarmId, context);
			}
			if (rmd.isRecurringWed()) {
				int alarmId = 10 * (int)rmd.getId() + Calendar.WEDNESDAY;
				cancelAlarm(alarmId, context);
			}
			if (rmd.isRecurringThu()) {
				int alarmId = 10 * (int)rmd.getId() + Calendar.THURSDAY;
				cancelAlarm(alarmId, context);
			}
			if (rmd.isRecurringFri()) {
				int alarmId = 10 * (int)rmd.getId() + Calendar.FRIDAY;
				cancelAlarm(alarmId, context);
			}
			if (rmd.isRecurringSat()) {
				int alarmId = 10 * (int)rmd.getId() + Calendar.SATURDAY;
				cancelAlarm(alarmId, context);
			}
			if (rmd.isRecurringSun()) {
				int alarmId = 10 * (int)rmd.getId() + Calendar.SUNDAY;
				cancelAlarm(alarmId, context);
			}
		} else {
			// Cancel one time alarm - alarm id based on day 0 (+ even 10) and not day of week.
			int alarmId = 10 * (int)rmd.getId();
			cancelAlarm(alarmId, context);
		}
	}
	
	private static void cancelAlarm(int alarmId, Context context) {
		Intent intent = new Intent(context, ReminderGenerator.class);
		// Intent matching ignores extras, so an intent with the same component and request code
		// finds the scheduled PendingIntent; both the alarm and the PendingIntent are then
		// cancelled.
		PendingIntent sender = PendingIntent.getBroadcast(context, alarmId, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		sender.cancel();

	}

	private static void scheduleRecurring(ReminderMetaData rmd, Context context) {
		if (rmd.isRecurringMon()) {
			scheduleRecurring(rmd.getId(), Calendar.MONDAY, rmd, context);
		}
		if (rmd.isRecurringTue()) {
			scheduleRecurring(rmd.getId(), Calendar.TUESDAY, rmd, context);
		}
		if (rmd.isRecurringWed()) {
			scheduleRecurring(rmd.getId(), Calendar.WEDNESDAY, rmd, context);
		}
		if (rmd.isRecurringThu()) {
			scheduleRecurring(rmd.getId(), Calendar.THURSDAY, rmd, context);
		}
		if (rmd.isRecurringFri()) {
			scheduleRecurring(rmd.getId(), Calendar.FRIDAY, rmd, context);
		}
		if (rmd.isRecurringSat()) {
			scheduleRecurring(rmd.getId(), Calendar.SATURDAY, rmd, context);
		}
		if (rmd.isRecurringSun()) {
			scheduleRecurring(rmd.getId(), Calendar.SUNDAY, rmd, context);
		}
	}

	private static void scheduleRecurring(long id, int weekDay, ReminderMetaData rmd, Context context) {
		Calendar now = Calendar.getInstance();
		Calendar noticeTime = getReminderCalendarInstance(rmd);
		// This moves the date to that weekday within the current calendar week, which can lie in
		// the past. On Wednesday 10:00, a Monday 08:00 reminder lands on this week's Monday, so
		// the check below starts it next Monday.
		noticeTime.set(Calendar.DAY_OF_WEEK, weekDay);
		
		if(noticeTime.before(now)) {
			noticeTime.add(Calendar.HOUR_OF_DAY, 7*24);
		}
		
		int alarmId = 10 * (int)rmd.getId() + weekDay;
		PendingIntent sender = createPendingIntent(context, alarmId, rmd.getId());
	    
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
	    // RTC_WAKEUP uses wall-clock time and wakes the device; the alarm repeats every
	    // INTERVAL_WEEK after its first firing.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, noticeTime.getTimeInMillis(), 
	    		INTERVAL_WEEK, sender);
	}

	private static void scheduleOnce(Context context, ReminderMetaData rmd) {
		Calendar now = Calendar.getInstance();
		Calendar noticeTime = getReminderCalendarInstance(rmd);
		// A time already passed today moves to tomorrow: at 18:00, a 07:30 reminder fires at 07:30
		// the next day.
		if(noticeTime.before(now)) {
			noticeTime.add(Calendar.HOUR_OF_DAY, 24);
		}

		int alarmId = 10 * (int)rmd.getId();
		PendingIntent sender = createPendingIntent(context, alarmId, rmd.getId());	    
	    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, noticeTime.getTimeInMillis(), sender);
	}

	/**
	 * Builds today's date at the reminder's hour and minute with seconds and milliseconds zeroed,
	 * so comparisons with now depend only on the minute.
	 */
	private static Calendar getReminderCalendarInstance(ReminderMetaData rmd) {
		Calendar noticeTime = Calendar.getInstance();
	    noticeTime.set(Calendar.HOUR_OF_DAY, rmd.getHour());
	    noticeTime.set(Calendar.MINUTE, rmd.getMinute());
	    noticeTime.set(Calendar.SECOND, 0);
	    noticeTime.set(Calendar.MILLISECOND, 0);
		return noticeTime;
	}

	/**
	 * Creates the broadcast intent that fires the reminder with the given id.
	 * 
	 * @param context
	 * @param alarmId
	 * @param id
	 * @return the pending intent
	 */
	private static PendingIntent createPendingIntent(Context context, int alarmId, long id) {
		Intent intent = new Intent(context, ReminderGenerator.class);
		// ReminderManager reads this long back with getLong("id") when the alarm fires.
		intent.putExtra("id", id);
		return PendingIntent.getBroadcast(context, alarmId, intent, 2);
	}
}
