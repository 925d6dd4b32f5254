/*
 * Drives the Meditation tab through MeditationHost, which launches the app, taps views by text or
 * id, advances time with play(ms) and reports the visible texts and the current sound. Checks read
 * the stored results through DbDAO and SettingsDAO, or the intents the screens start. Reminder
 * tests go through the notification path: tapNotificationOf stores a reminder with the app
 * stopped, fires the ReminderGenerator broadcast, and takes the intent saved in the posted
 * notification's content PendingIntent, which host.start then opens. A new host per test instance
 * keeps screens and time from leaking between tests.
 */
package se.brabero.mind_ii.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static se.brabero.mind_ii.host.MeditationHost.play;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kankan.wheel.widget.WheelView;
import se.brabero.mind_ii.en.LanguageAdapterActivity;
import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.host.MeditationHost;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.MeditationType;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.reminder.schedule.ReminderGenerator;
import se.brabero.mind_ii.library.settings.SettingsDAO;

/**
 * The Meditation tab's menus, the personalized meditation, the notices, sharing, and the starts
 * at launch and from a reminder's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MeditationTabTest {

	/**
	 * Seeing this text means the main menu is showing.
	 */
	private static final String MAIN_MENU = "Guided meditations";
	private static final String NOTICE = "Feel your feet against the ground.";

	private final MeditationHost host = new MeditationHost();
	private final Context app = AppHost.app();

	@Test
	public void mainMenu_itemTurnsColourWhilePressed_andBackWhenTheFingerMovesOff() {
		host.launch();
		assertTrue(host.texts().containsAll(List.of(MAIN_MENU, "Silent meditations with bells",
				"Personalized meditation", "Mindfulness notices")));
		TextView label = (TextView) host.view("Silent meditations with bells");
		int normal = label.getCurrentTextColor();
		// A press at time 0 marks the item as selected in colour after 300 ms.
		host.touch(MotionEvent.ACTION_DOWN, label, 0);
		play(300);
		assertEquals(app.getColor(R.color.menu_text_selected), label.getCurrentTextColor());
		// Moving the finger at 300 ms restores the normal colour before it is lifted.
		host.touch(MotionEvent.ACTION_MOVE, label, 300);
		play(300);
		assertEquals(normal, label.getCurrentTextColor());
		// Lifted away from the item, nothing is selected.
		host.touch(MotionEvent.ACTION_UP, label, 300);
		play(1500);
		assertTrue(host.texts().contains(MAIN_MENU));
	}

	@Test
	public void guidedMenu_listsTheGuidedMeditations_backReturnsToTheMainMenu() {
		host.launch().tap(MAIN_MENU);
		assertEquals(List.of("Guided", "Guided meditations", "Breathing space", "Body scan"), host.texts());
		host.back();
		assertTrue(host.texts().contains(MAIN_MENU));
	}

	@Test
	public void silentMenu_listsTheSilentMeditations() {
		host.launch().tap("Silent meditations with bells");
		assertEquals(List.of("Silent", "Silent meditation\nwith bells", "5 minutes", "15 minutes", "30 minutes"),
				host.texts());
	}

	@Test
	public void personalized_wheelsAndGuide_playIntroThenSilenceWithBells_backToTheEditor() {
		host.launch().tap("Personalized meditation");
		// setCurrentItem with animation needs the following play(1000) to let the wheel settle.
		wheel(R.id.custom_meditation_duration_cell).setCurrentItem(1, true);
		play(1000);
		// The bell interval is kept within the silent length.
		wheel(R.id.custom_bell_interval_cell).setCurrentItem(4, true);
		play(1000);
		// Asked for item 4, the interval wheel stays at 1 with the length chosen above.
		assertEquals(1, wheel(R.id.custom_bell_interval_cell).getCurrentItem());
		// Tapping the unselected guide cell's icon turns the guide on, and tapping the selected
		// cell then opens the guide selector dialog.
		host.tap(host.view(R.id.custom_guided_selection_cell_unselected).findViewById(R.id.menu_icon));
		host.tap(host.view(R.id.custom_meditation_selected));
		View dialog = ((DialogFragment) host.med().getSupportFragmentManager()
				.findFragmentByTag("guided_meditation_selector")).getDialog().getWindow().getDecorView();
		host.tap(MeditationHost.find(dialog, "Body scan"));
		host.tap(dialog.findViewById(R.id.custom_start_btn));
		// Choosing "Body scan" and starting stores its index, 1, and names it in the editor.
		assertEquals(1, SettingsDAO.getInstance(app).getPersonalizedGuidedIndex());
		assertTrue(host.texts().contains("Body scan"));

		host.tap("Begin");
		// The player shows the whole length: the 3 minute intro of the guide plus 2 silent
		// minutes.
		assertEquals(List.of("5 minutes", "Personalized\nmeditation"), host.texts());
		host.tap(host.view(R.id.play_btn));
		play(2000);
		assertEquals("bell", host.sound());
		// Start bell first, then the guide after the bell's 9408 ms.
		play(9408);
		assertEquals("body_scan", host.sound());
		// The guide is cut after its intro of 3 minutes; 2 silent minutes follow.
		play(180000);
		assertEquals("bell", host.sound());
		// The end bells start 23904 ms before the 2 silent minutes end, so they ring out at the
		// end.
		play(120000 - 23904);
		assertEquals("bells", host.sound());
		// Back from a personalized meditation returns to its editor, not to the main menu.
		host.back();
		assertTrue(host.texts().containsAll(List.of("Length of silent meditation", "Interval of the bells")));
	}

	@Test
	public void personalized_storedGuideBeyondTheList_beginPlaysTheLastGuide() {
		// Index 5 is past the end of the guide list, and Begin still plays, using the last guide.
		SettingsDAO.getInstance(app).setPersonalizedGuidedIndex(5);
		host.launch().tap("Personalized meditation");
		host.tap(host.view(R.id.custom_guided_selection_cell_unselected).findViewById(R.id.menu_icon));
		host.tap("Begin");
		assertEquals(List.of("4 minutes", "Personalized\nmeditation"), host.texts());
	}

	private WheelView wheel(int cell) {
		// Each wheel sits in its own cell, and the cell id picks which one.
		return (WheelView) host.view(cell).findViewById(R.id.cell_wheel);
	}

	@Test
	public void notices_choosingOneMakesATimeReminderOfIt() {
		host.launch().tap("Mindfulness notices");
		assertTrue(host.texts().containsAll(List.of("Random notice", "Write your own notice", NOTICE)));
		host.tap(NOTICE);
		host.tap("At a time");
		host.tap("Save");
		assertTrue(host.texts().contains(MAIN_MENU));
		// get(0) relies on this being the only reminder stored.
		ReminderMetaData saved = DbDAO.getAllRemReminders(app).get(0);
		assertEquals(ReminderType.REM_NOTICE, saved.getReminderType());
		assertEquals(NOTICE, saved.getNotice());
	}

	@Test
	public void notices_anEditLeftByBackIsNotReplacedByTheNextNewNotice() {
		DbDAO.addUserNotice("Mine one", app);
		DbDAO.addUserNotice("Mine two", app);
		host.launch().tap("Mindfulness notices");
		// Item 0 of the notice's context menu starts an edit, and back leaves it unsaved.
		AppHost.contextMenu((View) host.view("Mine one").getParent(), 0);
		host.back();
		host.tap("Write your own notice");
		((EditText) host.view(R.id.rte_edit)).setText("Mine three");
		// The new notice must be added as a new one, not written over the notice left in edit.
		host.tap(host.view(R.id.custom_start_btn));
		assertTrue(DbDAO.userNoticeExists("Mine one", app));
		assertTrue(DbDAO.userNoticeExists("Mine three", app));
	}

	@Test
	public void tellAFriend_fromTheTopBarLogoAndTheMoreMenu_sharesTheMessage() {
		host.launch().tap(host.view(R.id.top_bar_logo));
		assertShared(host.med());
		// Tab index 4 is the More tab, whose activity is looked up by its "More" id.
		host.tap(host.main.getTabWidget().getChildTabViewAt(4));
		Activity more = host.main.getLocalActivityManager().getActivity("More");
		host.tap(MeditationHost.find(more.getWindow().getDecorView(), "Tell a friend"));
		assertShared(more);
	}

	private void assertShared(Activity activity) {
		// The share must be a chooser titled "Tell a friend" around an ACTION_SEND intent that
		// carries the app's message text.
		Intent chooser = host.startedBy(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app.getString(R.string.tell_a_friend_msg), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void defaultMeditation_isShownAtStart_backGoesToTheMainMenu() {
		ReminderMetaData rmd = new ReminderMetaData();
		rmd.setReminderType(ReminderType.DEFAULT_MEDITATION);
		rmd.setMeditationType(MeditationType.PERSONALIZED);
		rmd.setSilentDuration(2);
		rmd.setBellInterval(1);
		DbDAO.setDefaultReminder(rmd, app);
		// Both the stored default reminder and the setting are needed before launch for the player
		// to open at start.
		SettingsDAO.getInstance(app).setDefaultMedOn(true);
		host.launch();
		// 2 silent minutes with no guide show as "2 minutes".
		assertEquals(List.of("2 minutes", "Personalized\nmeditation"), host.texts());
		host.back();
		// Back from a default meditation goes to the main menu, not to the editor.
		assertTrue(host.texts().contains(MAIN_MENU));
	}

	@Test
	public void meditationReminder_tappedNotificationOpensItsMeditationWithoutSliding() {
		ReminderMetaData rmd = reminder(ReminderType.REM_MEDITATION);
		MeditationDefinition bodyScan = new MeditationDefinition();
		bodyScan.setKey("body_scan");
		rmd.setMeditationDefinition(bodyScan);
		host.start(tapNotificationOf(rmd));
		assertEquals(List.of("5 minutes", "Body scan"), host.texts());
		View player = host.med().getSupportFragmentManager().findFragmentByTag("content_tag").getView();
		// An AlphaAnimation on the player means it fades in rather than sliding in.
		assertTrue(player.getAnimation() instanceof AlphaAnimation);
		host.back();
		assertTrue(host.texts().contains(MAIN_MENU));
	}

	@Test
	public void noticeReminder_tappedNotificationShowsTheNotice_okGoesToTheMainMenu() {
		ReminderMetaData rmd = reminder(ReminderType.REM_NOTICE);
		rmd.setNotice(NOTICE);
		host.start(tapNotificationOf(rmd));
		DialogFragment shown = (DialogFragment) host.med().getSupportFragmentManager()
				.findFragmentByTag("notice_display_dialog");
		View dialog = shown.getDialog().getWindow().getDecorView();
		assertTrue(AppHost.texts(dialog).contains(NOTICE));
		// A direct click on OK; play(1500) then lets the main menu come back.
		dialog.findViewById(R.id.notice_display_ok_btn).performClick();
		play(1500);
		assertTrue(host.texts().contains(MAIN_MENU));
	}

	@Test
	public void reminderThatIsGone_showsAMessageAndTheMainMenu() {
		// No reminder was ever stored with id 99, so the lookup fails.
		host.start(new Intent(app, LanguageAdapterActivity.class).putExtra("reminder_start_id", 99L));
		play(1500);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("could not be found"));
		assertTrue(host.texts().contains(MAIN_MENU));
	}

	private static ReminderMetaData reminder(ReminderType type) {
		ReminderMetaData rmd = new ReminderMetaData();
		rmd.setReminderType(type);
		// Active, so the generator posts a notification for it.
		rmd.setActive(true);
		return rmd;
	}

	/** The user has left the app when the reminder's alarm fires, and taps its notification. */
	private Intent tapNotificationOf(ReminderMetaData rmd) {
		host.launch();
		// Stopped before the alarm, so the broadcast finds the app in the background.
		new Instrumentation().callActivityOnStop(host.main);
		// The stored id is set back on rmd so the broadcast carries the real id.
		rmd.setId(DbDAO.addReminder(rmd, app));
		app.sendBroadcast(new Intent(app, ReminderGenerator.class).putExtra("id", rmd.getId()));
		AppHost.idle();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Takes the first notification posted, the only one in these tests.
		Notification notification = Shadows.shadowOf(notifications).getAllNotifications().get(0);
		return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
	}
}
