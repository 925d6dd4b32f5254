/*
 * Robolectric tests of the Reminders tab: the list, the wizard that builds a reminder at a time,
 * its time, day and sound dialogs, switching, editing and deleting. They check what reaches the
 * database and the alarms that ReminderScheduler sets. setUp starts a fresh process and launches
 * the tab host into main. tab is then set by openTab, or by turnableTimeStep for a standalone
 * ReminderActivity that can be recreated. The view, row, screen and dialogOf helpers all read
 * through tab. Alarm request codes are ten times the reminder id plus a Calendar weekday, or plus
 * 0 for a one-time reminder.
 */
package se.brabero.mind_ii.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.brabero.mind_ii.host.ReminderHost.alarmClock;
import static se.brabero.mind_ii.host.ReminderHost.back;
import static se.brabero.mind_ii.host.ReminderHost.click;
import static se.brabero.mind_ii.host.ReminderHost.requestCodes;
import static se.brabero.mind_ii.host.ReminderHost.storeNotice;
import static se.brabero.mind_ii.host.AppHost.contextMenu;
import static se.brabero.mind_ii.host.AppHost.touch;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import kankan.wheel.widget.WheelView;
import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.host.ReminderHost;
import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.ReminderActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.schedule.ReminderGenerator;
import se.brabero.mind_ii.library.reminder.schedule.ReminderScheduler;

/** The Reminders tab: the list, the wizard for reminders by time, editing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTimeTest {

	/**
	 * One day in milliseconds, used for alarm windows and repeat intervals.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private TabActivity main;
	/**
	 * The screen every helper searches; null until openTab or turnableTimeStep sets it.
	 */
	private Activity tab;

	@Before
	public void setUp() {
		AppHost.newProcess();
		main = (TabActivity) AppHost.launch();
	}

	private void openTab() {
		tab = ReminderHost.remindersTab(main);
	}

	private View view(int id) {
		return tab.findViewById(id);
	}

	private View row(int index) {
		return ((ViewGroup) view(R.id.reminder_list)).getChildAt(index);
	}

	private List<String> screen() {
		return AppHost.texts(tab.getWindow().getDecorView());
	}

	/**
	 * Touches the cell and returns the latest dialog, so the cell must open one.
	 */
	private Dialog dialogOf(int cellId) {
		touch(view(cellId));
		return ShadowDialog.getLatestDialog();
	}

	private static ReminderMetaData onlyReminder() {
		List<ReminderMetaData> all = DbDAO.getAllRemReminders(AppHost.app());
		assertEquals(1, all.size());
		return all.get(0);
	}

	// A weekly notice reminder at an afternoon time, with its sound.
	@Test
	public void addWeeklyNoticeReminderWithTheWizard() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every media source reports a 1000 ms length, so the players can be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Players are collected in order of creation: index 0 is the bell's and index 1 the
		// standard sound's.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		openTab();
		toTimeStepOfANewRandomNotice();

		Dialog time = dialogOf(R.id.time_cell);
		((WheelView) time.findViewById(R.id.hour_wheel)).setCurrentItem(15, true);
		((WheelView) time.findViewById(R.id.mins_wheel)).setCurrentItem(30, true);
		// The wheels scroll with animation, so time is let pass before OK reads them.
		AppHost.pass(1000);
		click(time.findViewById(R.id.time_picker_ok_btn));

		Dialog days = dialogOf(R.id.days_cell);
		touch(days.findViewById(R.id.day_picker_monday_cell));
		touch(days.findViewById(R.id.day_picker_wednesday_cell));
		touch(days.findViewById(R.id.day_picker_ok_btn));

		Dialog sound = dialogOf(R.id.sound_cell);
		// The speaker icons lead each row: bell and standard play their sound, vibration vibrates.
		((ViewGroup) sound.findViewById(R.id.sound_picker_bell_cell)).getChildAt(0).performClick();
		((ViewGroup) sound.findViewById(R.id.sound_picker_standard_cell)).getChildAt(0).performClick();
		((ViewGroup) sound.findViewById(R.id.sound_picker_vibration_cell)).getChildAt(0).performClick();
		assertEquals(R.raw.bell, players.get(0).getSourceResId());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, players.get(1).getSourceUri());
		assertTrue(players.get(1).isReallyPlaying());
		Vibrator vibrator = (Vibrator) AppHost.app().getSystemService(Vibrator.class);
		// The vibration row vibrates with the app's own pattern.
		assertTrue(Arrays.equals(AppConstants.vibraPattern, shadowOf(vibrator).getPattern()));
		touch(sound.findViewById(R.id.sound_picker_ok_btn));
		assertTrue(screen().containsAll(Arrays.asList("New reminder", "Time: 15:30", "Days: Mon Wed",
				"Sound: Standard sound")));

		touch(view(R.id.custom_start_btn));
		assertTrue(screen().containsAll(Arrays.asList("Reminders", "15:30", "Every: Mon Wed", "Mindfulness notices")));
		ReminderMetaData rmd = onlyReminder();
		assertTrue(rmd.isActive() && rmd.isRecurrent() && rmd.isRandomNotice() && rmd.hasVibration());
		assertEquals(15 * 60 + 30, rmd.getHour() * 60 + rmd.getMinute());
		assertEquals(ReminderMetaData.ReminderSound.STANDARD_SOUND, rmd.getSound());
		long id = rmd.getId();
		// For example, id 1 gives codes 12 (Monday) and 14 (Wednesday).
		assertEquals(new HashSet<>(Arrays.asList((int) id * 10 + Calendar.MONDAY, (int) id * 10 + Calendar.WEDNESDAY)),
				new HashSet<>(requestCodes()));
		long now = System.currentTimeMillis();
		for (ScheduledAlarm alarm : alarmClock().getScheduledAlarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(7 * DAY, alarm.interval);
			// Each alarm is the next occurrence within a week; a minute of slack allows a trigger
			// just before now.
			assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + 7 * DAY);
			// The code minus ten times the id gives the alarm's weekday, which must match the day
			// it triggers.
			assertEquals(shadowOf(alarm.operation).getRequestCode() - 10 * id, at.get(Calendar.DAY_OF_WEEK));
			assertEquals(30, at.get(Calendar.MINUTE));
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			assertEquals(ReminderGenerator.class.getName(), fired.getComponent().getClassName());
			// The alarm starts ReminderGenerator with the reminder's id in the "id" extra.
			assertEquals(id, fired.getLongExtra("id", 0));
		}
	}

	// A phone with no notification sound to play still lets the standard sound be chosen.
	@Test
	public void standardSoundIsChosenWhenThePhoneHasNoneToPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Preparing the phone's default notification sound fails, as on a phone with none set.
		ShadowMediaPlayer.addException(DataSource.toDataSource(AppHost.app(), Settings.System.DEFAULT_NOTIFICATION_URI),
				new IOException("No sound set"));
		openTab();
		toTimeStepOfANewRandomNotice();
		Dialog sound = dialogOf(R.id.sound_cell);
		((ViewGroup) sound.findViewById(R.id.sound_picker_standard_cell)).getChildAt(0).performClick();
		touch(sound.findViewById(R.id.sound_picker_ok_btn));
		// The failed preview must still leave the standard sound chosen.
		assertTrue(screen().contains("Sound: Standard sound"));
	}

	// Turning the phone while the time dialog is shown builds it again on the new screen. The
	// Reminders screen runs on its own here, as the host's tabs start their screens afresh when turned.
	@Test
	public void timeDialogIsBuiltAgainWhenThePhoneIsTurned() {
		ActivityController<ReminderActivity> turnable = turnableTimeStep();
		dialogOf(R.id.time_cell);
		// Recreating destroys the activity that showed the dialog; the latest dialog must be one
		// on the live new activity.
		turnable.recreate();
		AppHost.pass(2000);
		Dialog time = ShadowDialog.getLatestDialog();
		assertNotNull(time.findViewById(R.id.hour_wheel));
		assertFalse(((Activity) ((ContextWrapper) time.getContext()).getBaseContext()).isDestroyed());
	}

	/** Plus, then a notice reminder with a random notice, at a time: the wizard's time step. */
	private void toTimeStepOfANewRandomNotice() {
		// Plus opens the wizard; the cells choose a notice reminder, a random notice, and a time
		// instead of a place.
		touch(view(R.id.custom_plus_btn));
		click(view(R.id.rem_wiz_1_notice_cell));
		click(view(R.id.select_random_cell));
		click(view(R.id.select_time_cell));
	}

	/** The Reminders screen on its own, so that it can be turned, at the time step of a new random-notice reminder. */
	private ActivityController<ReminderActivity> turnableTimeStep() {
		// Built outside the tab host so that it can be recreated; the host launched in setUp still
		// runs.
		ActivityController<ReminderActivity> turnable = Robolectric.buildActivity(ReminderActivity.class).setup();
		AppHost.pass(2000);
		tab = turnable.get();
		toTimeStepOfANewRandomNotice();
		return turnable;
	}

	// Save on the time step after the phone is turned saves the reminder and lists it on the new screen.
	@Test
	public void reminderIsSavedAfterThePhoneIsTurnedOnAStep() {
		ActivityController<ReminderActivity> turnable = turnableTimeStep();
		turnable.recreate();
		AppHost.pass(2000);
		// tab is pointed at the new activity, as the old one is destroyed.
		tab = turnable.get();
		// Start saves the reminder from wizard state kept over the rebuild.
		touch(view(R.id.custom_start_btn));
		assertTrue(onlyReminder().isActive());
		assertTrue(screen().containsAll(Arrays.asList("Reminders", "Mindfulness notices")));
	}

	// A guided or a personalized meditation; Back and Cancel; a one-time reminder.
	@Test
	public void meditationChoicesLeadToTheTimeStep() {
		openTab();
		touch(view(R.id.custom_plus_btn));
		// The guided container's second child leads to a step listing a body scan with the time
		// and place choices.
		touch(((ViewGroup) view(R.id.rem_wiz_1_guided_container)).getChildAt(1));
		assertTrue(screen().containsAll(Arrays.asList("Body scan", "At a time", "At a place")));
		// Each back goes one wizard step up, and the second back reaches the list.
		back(main);
		assertTrue(screen().contains("Personalized meditations"));
		back(main);
		assertTrue(screen().contains("Reminders"));

		touch(view(R.id.custom_plus_btn));
		click(view(R.id.rem_wiz_1_personaized_cell));
		// Here custom_start_btn moves on from the meditation's step; on the time step it saves.
		touch(view(R.id.custom_start_btn));
		click(view(R.id.select_time_cell));
		touch(view(R.id.custom_start_btn));
		ReminderMetaData rmd = onlyReminder();
		assertEquals(ReminderMetaData.MeditationType.PERSONALIZED, rmd.getMeditationType());
		assertTrue(screen().contains("Personalized - " + rmd.getSilentDuration() + " min"));
		ScheduledAlarm alarm = alarmClock().getNextScheduledAlarm();
		// Day 0 is the one-time reminder's alarm, which has no repeat interval and is due within a
		// day.
		assertEquals(10 * (int) rmd.getId(), shadowOf(alarm.operation).getRequestCode());
		assertEquals(0, alarm.interval);
		long now = System.currentTimeMillis();
		assertTrue(alarm.triggerAtTime > now - 60000 && alarm.triggerAtTime <= now + DAY);

		touch(view(R.id.custom_plus_btn));
		// Cancel leaves the wizard without saving, so still only one reminder is stored.
		touch(view(R.id.custom_cancel_btn));
		assertTrue(screen().contains("Reminders"));
		assertEquals(1, DbDAO.getAllRemReminders(AppHost.app()).size());
	}

	// After "Delete" on an own notice, the cells below it still pick their own notice.
	@Test
	public void noticeCellsPickTheirNoticeAfterADeletion() {
		DbDAO.addUserNotice("Smile", AppHost.app());
		DbDAO.addUserNotice("Rest", AppHost.app());
		openTab();
		touch(view(R.id.custom_plus_btn));
		click(view(R.id.rem_wiz_1_notice_cell));
		ViewGroup notices = (ViewGroup) view(R.id.notice_list);
		// Item 1 of the first notice's long-press menu is "Delete".
		contextMenu(notices.getChildAt(0), 1);
		View last = notices.getChildAt(notices.getChildCount() - 1);
		// The label is read before the tap, so the saved notice can be compared to the cell that
		// was tapped.
		String notice = ((TextView) last.findViewById(R.id.menu_label)).getText().toString();
		click(last);
		click(view(R.id.select_time_cell));
		touch(view(R.id.custom_start_btn));
		assertEquals(notice, onlyReminder().getNotice());
	}

	// Neither an empty list of reminders nor one of notices without own ones offers "Edit".
	@Test
	public void editIsHiddenWhileThereIsNothingToEdit() {
		openTab();
		// The list is empty here, so "Edit" is not shown.
		assertFalse(screen().contains("Edit"));
		touch(view(R.id.custom_plus_btn));
		click(view(R.id.rem_wiz_1_notice_cell));
		assertTrue(screen().contains("Random notice"));
		assertFalse(screen().contains("Edit"));
	}

	@Test
	public void aTimeAlreadyPastTodayIsSetForTomorrow() {
		Calendar past = Calendar.getInstance();
		// One minute back with seconds and milliseconds zeroed. For example, at 10:15:30 this
		// gives 10:14:00 today, already past.
		past.add(Calendar.MINUTE, -1);
		past.set(Calendar.SECOND, 0);
		past.set(Calendar.MILLISECOND, 0);
		ReminderScheduler.schedule(storeNotice("Breathe", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), false),
				AppHost.app());
		// The alarm is set exactly one day on, at 10:14:00 tomorrow in that example.
		assertEquals(past.getTimeInMillis() + DAY, alarmClock().getNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void switchReminderOffAndOn() {
		ReminderMetaData weekly = storeNotice("Smile", 18, 0, true);
		ReminderScheduler.schedule(weekly, AppHost.app());
		openTab();
		assertTrue(screen().containsAll(Arrays.asList("18:00", "Every: Mon", "Mindfulness notices")));
		ImageView icon = (ImageView) row(0).findViewById(R.id.cell_image);

		click(icon);
		assertFalse(DbDAO.getReminder((int) weekly.getId(), AppHost.app()).isActive());
		// Switching off cancels every alarm of the reminder and shows the off icon.
		assertTrue(requestCodes().isEmpty());
		assertEquals(R.drawable.rem_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

		click(icon);
		assertTrue(DbDAO.getReminder((int) weekly.getId(), AppHost.app()).isActive());
		// Switching on sets the Monday alarm again.
		assertEquals(Arrays.asList(10 * (int) weekly.getId() + Calendar.MONDAY), requestCodes());
		assertEquals(R.drawable.rem_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	// Monday becomes Wednesday; the Monday alarm goes.
	@Test
	public void editReminderFromTheLongPressMenu() {
		ReminderMetaData weekly = storeNotice("Smile", 18, 0, true);
		ReminderScheduler.schedule(weekly, AppHost.app());
		openTab();
		// Item 0 of a row's long-press menu opens the wizard on that reminder.
		contextMenu(row(0), 0);
		click(view(R.id.rem_wiz_1_notice_cell));
		click(view(R.id.select_random_cell));
		click(view(R.id.select_time_cell));
		assertTrue(screen().containsAll(Arrays.asList("Edit reminder", "Time: 18:00", "Days: Mon")));
		Dialog days = dialogOf(R.id.days_cell);
		// Monday is toggled off and Wednesday on.
		touch(days.findViewById(R.id.day_picker_monday_cell));
		touch(days.findViewById(R.id.day_picker_wednesday_cell));
		touch(days.findViewById(R.id.day_picker_ok_btn));
		touch(view(R.id.custom_start_btn));

		assertTrue(screen().containsAll(Arrays.asList("18:00", "Every: Wed")));
		ReminderMetaData rmd = onlyReminder();
		assertTrue(rmd.isRecurringWed() && !rmd.isRecurringMon() && rmd.isActive());
		// Saving the edit cancels the Monday alarm and sets only the Wednesday one.
		assertEquals(Arrays.asList(10 * (int) weekly.getId() + Calendar.WEDNESDAY), requestCodes());
	}

	// The trash icon in edit mode, "Delete" on a long press, and "Delete all".
	@Test
	public void deleteOneReminderThenAll() throws Exception {
		ReminderMetaData once = storeNotice("Breathe", 9, 5, false);
		ReminderMetaData weekly = storeNotice("Smile", 18, 0, true);
		ReminderMetaData late = storeNotice("Rest", 21, 0, false);
		for (ReminderMetaData rmd : Arrays.asList(once, weekly, late)) {
			ReminderScheduler.schedule(rmd, AppHost.app());
		}
		ReminderHost.leave(main);
		// Fires the one-time 09:05 reminder, so a notification and a pending entry exist before
		// deleting it.
		ReminderHost.fire(10 * (int) once.getId());
		assertEquals(1, ReminderHost.shade().size());
		openTab();

		// Edit mode makes the row image a trash icon.
		touch(view(R.id.custom_cancel_btn));
		// Row 0 is the 09:05 reminder; deleting it also clears what waits and the notification it
		// posted.
		click(row(0).findViewById(R.id.cell_image));
		assertFalse(screen().contains("09:05"));
		assertTrue(DbDAO.getAllPendingReminders(AppHost.app()).isEmpty());
		assertEquals(0, ReminderHost.shade().size());

		// Item 1 of the long-press menu is "Delete"; row 0 is now the 18:00 reminder.
		contextMenu(row(0), 1);
		assertFalse(screen().contains("18:00"));
		// Only the 21:00 one-time reminder's day-0 alarm is left.
		assertEquals(Arrays.asList(10 * (int) late.getId()), requestCodes());

		touch(view(R.id.custom_cancel_btn));
		// With edit mode on, the menu item with id edit deletes all reminders and their alarms.
		shadowOf(tab).clickMenuItem(R.id.edit);
		AppHost.idle();
		assertTrue(String.join(" ", screen()).contains("You have no reminders yet."));
		assertTrue(DbDAO.getAllRemReminders(AppHost.app()).isEmpty());
		assertTrue(requestCodes().isEmpty());
	}
}
