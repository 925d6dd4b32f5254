/*
 * Robolectric tests of what happens after a reminder is scheduled: alarms fire, notifications are
 * posted or withheld, the pending list fills and is cleared, and alarms come back after a boot.
 * ReminderHost stores notice reminders, fires an alarm by its request code, and exposes the
 * notification shade. Every test starts a fresh process and launches the app into main;
 * ReminderHost.leave(main) then puts the app in the background, which is what lets a fired alarm
 * post a notification. Request codes follow code(): ten times the reminder id plus a day. A
 * pending-reminder count and the shade show what a fire left behind.
 */
package se.brabero.mind_ii.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.brabero.mind_ii.host.ReminderHost.fire;
import static se.brabero.mind_ii.host.ReminderHost.requestCodes;
import static se.brabero.mind_ii.host.ReminderHost.shade;
import static se.brabero.mind_ii.host.ReminderHost.storeNotice;

import android.app.Activity;
import android.app.Notification;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.host.ReminderHost;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.schedule.ReminderScheduler;
import se.brabero.mind_ii.library.reminder.schedule.ReschedulerService;
import se.brabero.mind_ii.library.settings.SettingsDAO;

/** What the phone does with the reminders: alarms, notifications, waiting reminders, a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationTest {

	/**
	 * The activity the launch returned; tests leave it to put the app in the background.
	 */
	private Activity main;

	@Before
	public void setUp() {
		AppHost.newProcess();
		main = AppHost.launch();
	}

	/**
	 * Schedules the reminder's alarms and returns it, so storing and scheduling fit in one
	 * expression.
	 */
	private static ReminderMetaData scheduled(ReminderMetaData rmd) {
		ReminderScheduler.schedule(rmd, AppHost.app());
		return rmd;
	}

	/**
	 * A one-time reminder uses day 0 and a weekly one uses a Calendar weekday. For example, id 3
	 * on Monday (Calendar.MONDAY, 2) gives 32, and id 3 once gives 30.
	 */
	private static int code(ReminderMetaData rmd, int day) {
		return 10 * (int) rmd.getId() + day;
	}

	private static Notification shown() {
		// Fails unless the shade holds exactly one notification, then fetches it by the app-name
		// tag and id 8447.
		assertEquals(1, shade().size());
		return shade().getNotification(AppHost.app().getString(R.string.the_mindfulness_app), 8447);
	}

	private static List<String> texts(Notification notification) {
		// Inflates the notification's custom view into a throwaway layout to read its texts in
		// order.
		return AppHost.texts(notification.contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())));
	}

	private static int pending() {
		return DbDAO.getAllPendingReminders(AppHost.app()).size();
	}

	/** Sends the notification's intent as the shade does and returns what it started. */
	private static Intent send(android.app.PendingIntent intent) throws Exception {
		// The result is null when the intent started no activity, as for a delete intent.
		intent.send();
		AppHost.idle();
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	// An alarm's notification, and the tap on it: the app opens on the notice.
	@Test
	public void alarmPostsNoticeNotificationThatOpensTheNotice() throws Exception {
		ReminderMetaData once = scheduled(storeNotice("Breathe", 9, 5, false));
		ReminderHost.leave(main);
		// Day 0 is the one-time reminder's alarm.
		fire(code(once, 0));

		Notification notification = shown();
		assertEquals(Arrays.asList("Mindfulness", "Breathe"), texts(notification));
		assertEquals(Uri.parse("android.resource://" + AppHost.app().getPackageName() + "/" + R.raw.bell), notification.sound);
		// A null vibrate means this reminder's notification only plays the bell sound.
		assertNull(notification.vibrate);
		assertEquals(1, pending());
		// A fired one-time reminder is switched off at once, while it is still waiting.
		assertFalse(DbDAO.getReminder((int) once.getId(), AppHost.app()).isActive());

		// The tap starts the app on the notice dialog and empties the pending list.
		AppHost.start(send(notification.contentIntent));
		AppHost.pass(2000);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Breathe"));
		assertEquals(0, pending());
	}

	// A "Random" notice reminder made with the wizard draws its notice each time it goes off.
	@Test
	public void randomNoticeReminderDrawsItsNoticeWhenItGoesOff() throws Exception {
		Activity tab = ReminderHost.remindersTab((TabActivity) main);
		AppHost.touch(tab.findViewById(R.id.custom_plus_btn));
		ReminderHost.click(tab.findViewById(R.id.rem_wiz_1_notice_cell));
		ReminderHost.click(tab.findViewById(R.id.select_random_cell));
		ReminderHost.click(tab.findViewById(R.id.select_time_cell));
		AppHost.touch(tab.findViewById(R.id.days_cell));
		AppHost.touch(ShadowDialog.getLatestDialog().findViewById(R.id.day_picker_monday_cell));
		AppHost.touch(ShadowDialog.getLatestDialog().findViewById(R.id.day_picker_ok_btn));
		AppHost.touch(tab.findViewById(R.id.custom_start_btn));
		ReminderMetaData random = DbDAO.getAllRemReminders(AppHost.app()).get(0);
		ReminderHost.leave(main);
		Set<String> drawn = new HashSet<>();
		// Each round swipes the notification away so that the next fire posts a single notice
		// instead of a summary.
		for (int i = 0; i < 10; i++) {
			fire(code(random, Calendar.MONDAY));
			drawn.add(texts(shown()).get(1));
			send(shown().deleteIntent);
		}
		// Ten draws from the notice pool must give at least two different notices.
		assertTrue(drawn.size() > 1);
	}

	@Test
	public void noNotificationWhileTheAppIsInFront() throws Exception {
		ReminderMetaData once = scheduled(storeNotice("Breathe", 9, 5, false));
		// Fired while the app is in front: nothing is posted or left waiting, yet the one-time
		// reminder is still switched off.
		fire(code(once, 0));
		assertEquals(0, shade().size());
		assertEquals(0, pending());
		assertFalse(DbDAO.getReminder((int) once.getId(), AppHost.app()).isActive());
	}

	// A notice and a meditation wait; the summary opens the list, newest first; "Clear all".
	@Test
	public void severalWaitingRemindersShowOneSummary() throws Exception {
		// The reminders text is what a waiting meditation shows in the list.
		SettingsDAO.getInstance(AppHost.app()).setRemindersText("Time to sit");
		ReminderMetaData notice = scheduled(storeNotice("Breathe", 9, 5, false));
		ReminderMetaData meditation = new ReminderMetaData();
		meditation.setReminderType(ReminderMetaData.ReminderType.REM_MEDITATION);
		meditation.setMeditationType(ReminderMetaData.MeditationType.PERSONALIZED);
		meditation.setSilentDuration(10);
		meditation.setHour(18);
		meditation.setMinute(0);
		meditation.setActive(true);
		meditation.setId(DbDAO.addReminder(meditation, AppHost.app()));
		scheduled(meditation);
		ReminderHost.leave(main);
		fire(code(notice, 0));
		fire(code(meditation, 0));

		// Two waiting reminders share one summary notification that gives their count.
		Notification summary = shown();
		assertEquals(Arrays.asList("Mindfulness", "You have 2 reminders waiting"), texts(summary));
		Activity list = AppHost.start(send(summary.contentIntent));
		// The meditation fired second and is listed first, with the reminders text as its line.
		assertEquals(Arrays.asList("Waiting reminders", "Mindfulness", "Time to sit", "Mindfulness", "Breathe", "Clear all"),
				AppHost.texts(list.getWindow().getDecorView()));

		list.findViewById(R.id.clear_all_btn).performClick();
		assertEquals(0, pending());
		assertEquals(0, shade().size());
		assertTrue(list.isFinishing());
	}

	@Test
	public void atMostFiveRemindersWait() throws Exception {
		// Weekly on Monday at 18:00, so its code uses Calendar.MONDAY.
		ReminderMetaData weekly = scheduled(storeNotice("Smile", 18, 0, true));
		ReminderHost.leave(main);
		for (int i = 0; i < 6; i++) {
			fire(code(weekly, Calendar.MONDAY));
		}
		assertEquals(5, pending());
		// Six fires leave five, and the one left first has id 2: the earliest entry was dropped.
		assertEquals(2, DbDAO.getAllPendingReminders(AppHost.app()).get(0).getId());
		assertTrue(texts(shown()).contains("You have 5 reminders waiting"));
	}

	// Swiping away one notice, then a summary.
	@Test
	public void dismissingTheNotificationDropsWhatWaits() throws Exception {
		ReminderMetaData weekly = scheduled(storeNotice("Smile", 18, 0, true));
		ReminderHost.leave(main);
		fire(code(weekly, Calendar.MONDAY));
		// Swiping a single notice clears what waits.
		send(shown().deleteIntent);
		assertEquals(0, pending());

		fire(code(weekly, Calendar.MONDAY));
		fire(code(weekly, Calendar.MONDAY));
		// Swiping a two-reminder summary also clears both.
		send(shown().deleteIntent);
		assertEquals(0, pending());
	}

	// After a reboot the active reminders get their alarms again; an inactive one does not.
	@Test
	public void bootSetsTheAlarmsOfActiveRemindersAgain() {
		ReminderMetaData weekly = storeNotice("Smile", 18, 0, true);
		ReminderMetaData once = storeNotice("Breathe", 9, 5, false);
		ReminderMetaData off = storeNotice("Rest", 21, 0, false);
		// Switching it off in the database keeps it from getting an alarm after the boot.
		DbDAO.setReminderActive(false, (int) off.getId(), AppHost.app());

		AppHost.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.idle();
		// The boot receiver starts ReschedulerService instead of setting alarms itself; the
		// service is built from that intent.
		Intent started = shadowOf(AppHost.app()).getNextStartedService();
		ReschedulerService service = Robolectric.buildService(ReschedulerService.class, started).create().get();

		assertEquals(new HashSet<>(Arrays.asList(code(weekly, Calendar.MONDAY), code(once, 0))),
				new HashSet<>(requestCodes()));
		// The service stops itself once the alarms are set.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
