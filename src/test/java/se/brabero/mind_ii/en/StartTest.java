/*
 * Drives the real start chain in Robolectric. The first test checks each hand-off by reading the
 * next started intent, instead of letting AppHost.start follow it. The second checks the catalogue
 * stored at start. The third runs the tab screen on a shifted clock to check the restart after an
 * hour.
 */
package se.brabero.mind_ii.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.text.Html;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.MainTabActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.spin.SpinAnimationActivity;
import se.brabero.mind_ii.library.xml.XmlUtil;

/** The start: launcher, splash, the five tabs, the catalogue, the restart after an hour. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void newProcess() {
		// Cleared singletons give each test default settings, in which the start animation is on,
		// as the first test expects.
		AppHost.newProcess();
	}

	@Test
	public void launchShowsSplashThenFiveTabsWithMainMenu() {
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		// setup() takes the start activity through create, start and resume. With no reminder
		// extra and the animation on, it starts the splash and finishes at once.
		Activity start = Robolectric.buildActivity(LanguageAdapterActivity.class, launch).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(SpinAnimationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		Activity splash = Robolectric.buildActivity(SpinAnimationActivity.class, next).setup().get();
		StringResourceHandler srh = StringResourceHandler.getInstance(AppHost.app());
		// After two seconds the splash shows only its header and has not yet started the tabs.
		AppHost.pass(2000);
		assertEquals(List.of(Html.fromHtml(srh.take_a_deep_breath_header).toString()), AppHost.texts(splash.getWindow().getDecorView()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// After ten seconds in all, the splash has started the tabs, and AppHost.start follows any
		// further hand-offs.
		AppHost.pass(8000);
		Activity main = AppHost.start(shadowOf(splash).getNextStartedActivity());

		assertTrue(main instanceof MainTabActivity);
		TabHost host = ((TabActivity) main).getTabHost();
		assertEquals(5, host.getTabWidget().getTabCount());
		// The current tab's tag is its label, so the meditations label shows that the first tab is
		// selected.
		assertEquals(srh.meditations, host.getCurrentTabTag());
		List<String> texts = AppHost.texts(main.getWindow().getDecorView());
		// containsAll is used rather than equality, since the screen shows more texts than these
		// labels.
		assertTrue(texts.containsAll(List.of(srh.meditations, srh.reminders, srh.statistics, srh.settings, srh.more,
				srh.guided_meditations, srh.silent_meditations_with_bells)));
	}

	@Test
	public void eachLaunchStoresTheCatalogueOnce() {
		// Two launches write the catalogue twice, and the asserts below expect a single copy.
		AppHost.launch();
		AppHost.launch();
		Definitions defs = DbDAO.getAllDefinitions(AppHost.app());
		// The stored categories must equal those parsed from R.xml.definitions.
		assertEquals(XmlUtil.getCategories(AppHost.app(), R.xml.definitions), defs.getStatisticCategories());
		assertEquals(5, defs.getMeditationDefinitions().size());
		// The catalogue is stored in order, with body_scan second.
		assertEquals("body_scan", defs.getMeditationDefinitions().get(1).getKey());
	}

	/** The tabs read the phone's clock with System.currentTimeMillis, which the host runs for instrumented classes only. */
	@Test
	@Config(instrumentedPackages = "se.brabero.mind_ii.library.activity")
	public void returningAfterMoreThanAnHourRestartsFromTheStartActivity() {
		// Built directly, without the start activity, so only the restart check of the tabs is
		// exercised.
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		AppHost.idle();
		tabs.pause().stop();
		// 59 minutes stays under the hour, so the tabs neither start anything nor finish.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(59));
		tabs.restart().start().resume();
		assertNull(shadowOf((Activity) tabs.get()).getNextStartedActivity());
		assertFalse(tabs.get().isFinishing());

		tabs.pause().stop();
		// Another 61 minutes passes the hour whether it is counted from the latest stop or from
		// the first.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(61));
		// resume() is not called: the restart is expected already at start, with the tabs
		// finishing.
		tabs.restart().start();
		Intent next = shadowOf((Activity) tabs.get()).getNextStartedActivity();
		assertEquals(LanguageAdapterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(tabs.get().isFinishing());
	}
}
