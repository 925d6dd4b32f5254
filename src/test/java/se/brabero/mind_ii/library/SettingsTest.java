/*
 * Tests the Settings tab on a freshly launched app by touching its cells and checking both the
 * screen and what SettingsDAO or DbDAO stored. @Before starts a new process and opens the tab, and
 * prefs is read again after each action rather than cached. Some tests launch or start the app
 * again to show that a stored choice takes effect at the next start. One test holds back AsyncTask
 * work so it can run it in the middle of a recreate. type() and done() fill in and confirm the
 * shared text editor used for the reminder text, for notices and for the personalized meditation.
 */
package se.brabero.mind_ii.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.brabero.mind_ii.host.OtherTabsHost.openTab;
import static se.brabero.mind_ii.host.OtherTabsHost.row;
import static se.brabero.mind_ii.host.OtherTabsHost.screen;
import static se.brabero.mind_ii.host.AppHost.touch;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.en.LanguageAdapterActivity;
import se.brabero.mind_ii.library.activity.MainTabActivity;
import se.brabero.mind_ii.library.activity.SettingsActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.spin.SpinAnimationActivity;

/**
 * The Settings tab: the preferences, the reminder text, the default meditation or
 * notice and the user's own notices.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private TabActivity main;
	private Activity settings;
	private SettingsDAO prefs;

	@Before
	public void openSettings() {
		AppHost.newProcess();
		main = (TabActivity) AppHost.launch();
		settings = openTab(main, "Settings");
		prefs = SettingsDAO.getInstance(main);
	}

	/**
	 * The menu_icon view inside the given settings cell. Most cells react to a touch on it.
	 */
	private View icon(int cell) {
		return settings.findViewById(cell).findViewById(R.id.menu_icon);
	}

	private void type(String text) {
		((EditText) settings.findViewById(R.id.rte_edit)).setText(text);
	}

	private void done() {
		touch(settings.findViewById(R.id.custom_start_btn));
	}

	@Test
	public void theTogglesAreStoredAndKeepingTheScreenOnAppliesAtOnce() {
		// The values are read first, so each is flipped whatever its default is.
		boolean screenOn = prefs.isScreenOn();
		boolean bellsOn = prefs.isBellsOn();
		boolean animationOn = prefs.isAnimationOn();
		touch(icon(R.id.set_screen_on_cell));
		touch(icon(R.id.set_bells_on_cell));
		touch(icon(R.id.set_animation_on_cell));
		assertEquals(!screenOn, prefs.isScreenOn());
		// The first tab indicator's keep-screen-on flag follows the new setting at once.
		assertEquals(!screenOn, main.getTabWidget().getChildAt(0).getKeepScreenOn());
		assertEquals(!bellsOn, prefs.isBellsOn());
		assertEquals(!animationOn, prefs.isAnimationOn());
		// With animation switched on before the toggle, it is now off, so the start activity goes
		// straight to the tabs. Otherwise it goes to the spin screen first.
		Activity start = Robolectric.buildActivity(LanguageAdapterActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(animationOn ? MainTabActivity.class.getName() : SpinAnimationActivity.class.getName(),
				next.getComponent().getClassName());
		// At the next start the tabs keep the screen on, or not, from the start.
		TabActivity again = (TabActivity) AppHost.start(next);
		assertEquals(!screenOn, again.getTabWidget().getChildAt(0).getKeepScreenOn());
	}

	@Test
	public void turningThePhoneWhileTheSettingsLoadKeepsThem() {
		// A tab activity separate from main, so it can be recreated through its own controller.
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		AppHost.idle();
		List<Runnable> loads = new ArrayList<>();
		// Background loads are queued in this list instead of running, so the test decides when
		// each one ends.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		openTab(tabs.get(), "Settings");
		// The load in the background finishes while the turned screen is being made.
		AppHost.app().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, Bundle state) {
				if (activity instanceof SettingsActivity) {
					// The first queued load, started by the old Settings tab, finishes just before
					// the new SettingsActivity is created.
					loads.remove(0).run();
				}
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		// Rebuilds the tab activity and its tabs; the pre-create hook above fires during this
		// call.
		tabs.recreate();
		// Loads queued by the rebuilt activities run afterwards.
		loads.forEach(Runnable::run);
		AppHost.idle();
		assertTrue(screen(openTab(tabs.get(), "Settings")).contains("Keep the screen on"));
	}

	@Test
	public void theReminderTextIsEditedAndAnEmptyOneIsNotStored() {
		String before = prefs.getReminderText();
		touch(settings.findViewById(R.id.set_reminder_text_cell));
		// The editor opens holding the stored text.
		assertEquals(before, ((EditText) settings.findViewById(R.id.rte_edit)).getText().toString());
		type("Breathe now");
		done();
		assertEquals("Breathe now", prefs.getReminderText());
		assertTrue(screen(settings).contains("Reminder text \"Breathe now\""));

		touch(settings.findViewById(R.id.set_reminder_text_cell));
		// Confirming an empty text leaves the stored text unchanged and returns to the settings
		// list.
		type("");
		done();
		assertEquals("Breathe now", prefs.getReminderText());
		assertTrue(screen(settings).contains("Keep the screen on"));
	}

	@Test
	public void aChosenDefaultMeditationIsShownAndStartsTheNextTime() {
		// The icon in the default-off cell starts the choice of a default meditation.
		touch(icon(R.id.set_pre_select_med_cell_off));
		touch(row(settings, R.id.rem_wiz_1_guided_container, "Body scan"));
		assertTrue(screen(settings).contains("Default meditation: Meditations: Body scan"));
		assertTrue(prefs.isDefaultMedOn());

		// The next launch opens on the chosen meditation instead of the Guided meditations menu.
		TabActivity next = (TabActivity) AppHost.launch();
		assertTrue(screen(next).contains("Body scan"));
		assertFalse(screen(next).contains("Guided meditations"));

		// The icon in the default-on cell clears the default and hides the cell that shows it.
		touch(icon(R.id.set_pre_select_med_cell_on));
		assertFalse(prefs.isDefaultMedOn());
		assertEquals(View.GONE, settings.findViewById(R.id.set_pre_select_med_cell).getVisibility());
		assertTrue(screen(AppHost.launch()).contains("Guided meditations"));
	}

	@Test
	public void cancelInThePersonalizedEditorReturnsToSettingsAndDoneStoresIt() {
		touch(icon(R.id.set_pre_select_med_cell_off));
		touch(settings.findViewById(R.id.rem_wiz_1_personaized_cell));
		// Cancel in the editor returns to the settings list and sets no default.
		touch(settings.findViewById(R.id.custom_cancel_btn));
		assertTrue(screen(settings).contains("Keep the screen on"));
		assertFalse(prefs.isDefaultMedOn());

		touch(icon(R.id.set_pre_select_med_cell_off));
		touch(settings.findViewById(R.id.rem_wiz_1_personaized_cell));
		// Confirming the editor unchanged stores the personalized meditation, which shows as 1
		// minute.
		done();
		assertTrue(screen(settings).contains("Default meditation: Personalized meditation - 1 min"));
	}

	@Test
	public void aNoticeBecomesTheDefaultAndCanBeChangedFromItsCell() {
		touch(icon(R.id.set_pre_select_med_cell_off));
		touch(settings.findViewById(R.id.rem_wiz_1_notice_cell));
		touch(row(settings, R.id.notice_list, "Feel your feet against the ground."));
		assertTrue(screen(settings).contains("Default meditation: Notice: Feel your feet against the ground."));

		// The cell that shows the default opens the choice again.
		touch(settings.findViewById(R.id.set_pre_select_med_cell));
		touch(settings.findViewById(R.id.rem_wiz_1_notice_cell));
		touch(settings.findViewById(R.id.select_random_cell));
		assertTrue(screen(settings).contains("Default meditation: Notice: Random notice"));
	}

	@Test
	public void ownNoticesAreWrittenEditedAndDeleted() {
		touch(icon(R.id.set_pre_select_med_cell_off));
		touch(settings.findViewById(R.id.rem_wiz_1_notice_cell));
		touch(settings.findViewById(R.id.create_new_notice_cell));
		// The new notice is typed into the same editor and stored with done().
		type("Smile");
		done();
		// The new notice is listed first.
		assertEquals("Smile", AppHost.texts(settings.findViewById(R.id.notice_list)).get(0));
		assertEquals(List.of("Smile"), DbDAO.getAllUserNotices(main));

		// Context menu item 0 opens the notice in the editor; further down, item 1 deletes a
		// notice.
		AppHost.contextMenu(row(settings, R.id.notice_list, "Smile"), 0);
		assertEquals("Smile", ((EditText) settings.findViewById(R.id.rte_edit)).getText().toString());
		type("Smile gently");
		done();
		assertEquals(List.of("Smile gently"), DbDAO.getAllUserNotices(main));
		touch(settings.findViewById(R.id.create_new_notice_cell));
		type("Rest");
		done();

		touch(settings.findViewById(R.id.custom_cancel_btn));
		// Touching the icon on Rest's row removes Rest from the database and leaves the other
		// notice in place.
		touch(row(settings, R.id.notice_list, "Rest").findViewById(R.id.menu_icon));
		assertEquals(List.of("Smile gently"), DbDAO.getAllUserNotices(main));
		touch(settings.findViewById(R.id.custom_cancel_btn));
		AppHost.contextMenu(row(settings, R.id.notice_list, "Smile gently"), 1);
		assertEquals(List.of(), DbDAO.getAllUserNotices(main));
	}

	@Test
	public void noticesWrittenElsewhereShowOnReturnAndDeleteAllEmptiesTheList() {
		touch(icon(R.id.set_pre_select_med_cell_off));
		touch(settings.findViewById(R.id.rem_wiz_1_notice_cell));
		// Switching away and back makes the Settings tab show a notice that DbDAO wrote while the
		// tab was hidden.
		openTab(main, "Meditations");
		DbDAO.addUserNotice("Pause", main);
		openTab(main, "Settings");
		assertEquals("Pause", AppHost.texts(settings.findViewById(R.id.notice_list)).get(0));

		// The options menu item with id 35 opens the editor, and the notice typed there brings the
		// count to two.
		shadowOf(settings).clickMenuItem(35);
		AppHost.pass(2000);
		type("Walk");
		done();
		assertEquals(2, DbDAO.getAllUserNotices(main).size());
		// After the menu item with id R.id.edit, no user notices remain, while the built-in notice
		// is still listed.
		shadowOf(settings).clickMenuItem(R.id.edit);
		AppHost.pass(2000);
		assertEquals(List.of(), DbDAO.getAllUserNotices(main));
		assertFalse(screen(settings).contains("Pause"));
		assertFalse(screen(settings).contains("Walk"));
		assertTrue(screen(settings).contains("Feel your feet against the ground."));
	}
}
