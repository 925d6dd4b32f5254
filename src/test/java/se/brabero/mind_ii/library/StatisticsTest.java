/*
 * Robolectric tests for the statistics screen. Rows are written straight through
 * DbDAO.addStatistics, the Statistics tab is opened through the host helpers, and the shown text
 * and bar widths are read back from the view tree. Each test starts from a new host process and a
 * freshly launched tab activity, so rows from one test do not reach another. The expected dates
 * come from the clock when the test runs, not from fixed values. The week, month and year buttons
 * pick the period, and the previous and next buttons move it. A few tests build StatisticsActivity
 * alone to cover recreation and a teardown while its background loads are held back.
 */
package se.brabero.mind_ii.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static se.brabero.mind_ii.host.OtherTabsHost.openTab;
import static se.brabero.mind_ii.host.OtherTabsHost.row;
import static se.brabero.mind_ii.host.OtherTabsHost.screen;
import static se.brabero.mind_ii.host.OtherTabsHost.text;
import static se.brabero.mind_ii.host.AppHost.touch;

import android.app.Activity;
import android.app.TabActivity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.library.activity.StatisticsActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.statistics.StatisticsRecord;
import se.brabero.mind_ii.library.statistics.StatisticsResult;

/**
 * The Statistics tab: totals by week, month and year and its explanation. Text is
 * measured as on a phone (a widest label over 60 px moves the bars and values right).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {

	/**
	 * One instant per test instance, so year, month and week below always describe the same day;
	 * month is Calendar's zero-based month, the same form the rows store.
	 */
	private final GregorianCalendar now = new GregorianCalendar();
	private final int year = now.get(Calendar.YEAR);
	private final int month = now.get(Calendar.MONTH);
	private final int week = now.get(Calendar.WEEK_OF_YEAR);
	private TabActivity main;

	@Before
	public void launch() {
		// A new host process comes before every launch; the launched activity is cast to
		// TabActivity because the tests reach the tab content through it.
		AppHost.newProcess();
		main = (TabActivity) AppHost.launch();
	}

	/** A played meditation as the recorder writes it. */
	private void played(int year, int month, int week, int minutes, String category) {
		// Rows that do not care about the favourite all share the guid "key".
		played(year, month, week, minutes, category, "key");
	}

	/**
	 * Fields are stored exactly as given and never checked against each other, so a test can write
	 * a week that lies in no month, such as week 60 below.
	 */
	private void played(int year, int month, int week, int minutes, String category, String guid) {
		StatisticsRecord record = new StatisticsRecord();
		record.setYear(year);
		record.setMonth(month);
		record.setWeek(week);
		record.setTime(minutes);
		record.setCategory(category);
		record.setMeditationGuid(guid);
		// The row is written with main as context, so launch() must have run first.
		DbDAO.addStatistics(record, main);
	}

	private static String value(Activity stats, String category) {
		// The category's row is found by its label text inside the categories container, and its
		// value cell holds the count as text.
		View frame = row(stats, R.id.stat_categories_container, category);
		return ((TextView) frame.findViewById(R.id.stat_catecory_value)).getText().toString();
	}

	private static String totals(Activity stats) {
		// Joins the count and time cells as the screen shows them, for example "1 / 1 h  40 min".
		return lastText(stats, R.id.total_med_count) + " / " + lastText(stats, R.id.total_med_time);
	}

	/**
	 * Expects the cell to be a ViewGroup whose last child is the TextView with the figure.
	 */
	private static String lastText(Activity stats, int cell) {
		ViewGroup row = (ViewGroup) stats.findViewById(cell);
		return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void weekMonthAndYearTotalsWithTheirBoundsAndBrowsing() {
		// Worked figures: this week 100 min; another week of this month 20 min (week 2 when this
		// is week 1, so the two never coincide); next month 40 min; last year 15 min.
		played(year, month, week, 100, "15 min");
		played(year, month, week == 1 ? 2 : week - 1, 20, "5 min");
		// (month + 1) % 12 turns December into January of the same year, so this row always counts
		// in this year. Week 60 matches no real week, so the row shows only in the year view.
		played(year, (month + 1) % 12, 60, 40, "Personalized");
		played(year - 1, month, week, 15, "3 min");
		Activity stats = openTab(main, "Statistics");

		// Locale.ENGLISH keeps the month name independent of the machine's locale, and the week
		// header reads "Week N, Month YYYY".
		String monthName = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(now.getTime());
		assertEquals("Week " + week + ", " + monthName + " " + year, text(stats, R.id.stat_curr_date));
		// Week view holds only the 100 min row: 1 meditation, 100 min = 1 h 40 min.
		assertEquals("1 / 1 h  40 min", totals(stats));
		assertEquals("1", value(stats, "15 min"));
		// A category with no rows in the period is still listed, with count 0.
		assertEquals("0", value(stats, "5 min"));

		touch(stats.findViewById(R.id.stat_month_btn));
		assertEquals(monthName + " " + year, text(stats, R.id.stat_curr_date));
		// Month view adds the 20 min row: 2 meditations, 120 min = 2 h 0 min.
		assertEquals("2 / 2 h  0 min", totals(stats));
		assertEquals("1", value(stats, "5 min"));
		assertEquals("0", value(stats, "Personalized"));

		touch(stats.findViewById(R.id.stat_year_btn));
		// Year view adds the 40 min row from next month: 3 meditations, 160 min = 2 h 40 min.
		assertEquals("3 / 2 h  40 min", totals(stats));
		assertEquals("1", value(stats, "Personalized"));

		// In year view, previous steps a whole year back, and the header is just the year.
		touch(stats.findViewById(R.id.prev_date_btn));
		assertEquals("" + (year - 1), text(stats, R.id.stat_curr_date));
		assertEquals("1 / 0 h  15 min", totals(stats));
		assertEquals("1", value(stats, "3 min"));
		assertEquals("0", value(stats, "15 min"));

		touch(stats.findViewById(R.id.next_date_btn));
		// Next from last year returns to the current year with the same totals as before.
		assertEquals("3 / 2 h  40 min", totals(stats));
	}

	@Test
	public void theBarsFollowThePeriodShownThoughItsTotalIsTheSame() {
		Calendar lastWeek = (Calendar) now.clone();
		// Calendar.add rolls across month and year ends, so in the first week of January last week
		// lies in the previous year.
		lastWeek.add(Calendar.WEEK_OF_YEAR, -1);
		played(year, month, week, 3, "3 min");
		played(lastWeek.get(Calendar.YEAR), lastWeek.get(Calendar.MONTH), lastWeek.get(Calendar.WEEK_OF_YEAR), 15, "15 min");
		Activity stats = openTab(main, "Statistics");
		// Both weeks hold one meditation each. The bars must still compare the categories within
		// the week shown, not across all time.
		assertTrue(bar(stats, "3 min") > bar(stats, "15 min"));

		touch(stats.findViewById(R.id.prev_date_btn));
		assertEquals("1", value(stats, "15 min"));
		assertEquals("0", value(stats, "3 min"));
		assertTrue(bar(stats, "15 min") > bar(stats, "3 min"));
	}

	private static int bar(Activity stats, String category) {
		// Reads the width the code sets in the layout params, not a measured width.
		return row(stats, R.id.stat_categories_container, category).findViewById(R.id.stat_category_bar).getLayoutParams().width;
	}

	@Test
	public void theValuesShowAlsoWhenNoLabelIsWide() {
		// Without "Personalized" no label is over 60 px, as in a language of short names.
		main.getContentResolver().delete(Uri.parse("content://" + main.getString(R.string.authority) + "/statistic_categories"),
				"category=?", new String[] { "Personalized" });
		played(year, month, week, 5, "5 min");
		Activity stats = openTab(main, "Statistics");
		assertEquals("1", value(stats, "5 min"));
		assertEquals("0", value(stats, "3 min"));
	}

	@Test
	public void aMeditationPlayedMeanwhileShowsWhenTheTabIsTouchedAgain() {
		// The tab keeps its activity, so the stats reference from the first open is read again
		// after the row is added.
		Activity stats = openTab(main, "Statistics");
		assertEquals("0 / 0 h  0 min", totals(stats));
		openTab(main, "Meditations");
		played(year, month, week, 5, "5 min");
		openTab(main, "Statistics");
		// Touching the tab again reloads the figures from the database, which is how the new
		// meditation appears without a new activity.
		assertEquals("1 / 0 h  5 min", totals(stats));
		assertEquals("1", value(stats, "5 min"));
	}

	@Test
	public void aWeekFavouriteTiedAcrossTwoMonthsGoesToTheOnePlayedInTheMonthShown() {
		// A tie: same year, week 5, length and category, but different months and guids.
		played(2014, 0, 5, 3, "3 min", "a");
		played(2014, 1, 5, 3, "3 min", "b");
		StatisticsResult result = new StatisticsResult();
		// Asked for month 0, the favourite must be the guid played in that month.
		DbDAO.getStatisticsYearWeekFavourite(2014, 0, 5, new Definitions(), result, main);
		assertEquals("a", result.getFavouriteGuid());
	}

	@Test
	public void aTurnOfThePhoneKeepsOneTopBarAndOneStatisticsView() {
		// setup() runs create, start and resume, and idle lets pending work finish before and
		// after the recreate.
		ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class).setup();
		AppHost.idle();
		stats.recreate();
		AppHost.idle();
		// Exactly two children mean the recreated activity did not add a second top bar or
		// statistics view to the old ones.
		assertEquals(2, ((ViewGroup) stats.get().findViewById(R.id.tab_detail)).getChildCount());
	}

	@Test
	public void leavingWhileTheFiguresLoadIsNoCrash() {
		ActivityController<StatisticsActivity> stats = Robolectric.buildActivity(StatisticsActivity.class).setup();
		AppHost.idle();
		List<Runnable> loads = new ArrayList<>();
		// From here on, AsyncTask runnables are only collected, not run, so the month load stays
		// pending until leaveAndLoad runs it.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		touch(stats.get().findViewById(R.id.stat_month_btn));
		leaveAndLoad(stats, loads);
	}

	@Test
	public void leavingWhileTheCategoriesLoadIsNoCrash() {
		List<Runnable> loads = new ArrayList<>();
		// Overridden before setup, so the load held is the one started when the screen is created.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		leaveAndLoad(Robolectric.buildActivity(StatisticsActivity.class).setup(), loads);
	}

	/** Backs out of the screen, then lets the loads started before run. */
	private static void leaveAndLoad(ActivityController<StatisticsActivity> stats, List<Runnable> loads) {
		// The held loads run only after back, pause, stop and destroy, so their results arrive at
		// a finished activity; the final idle lets anything they post run too.
		AppHost.idle();
		stats.get().onBackPressed();
		stats.pause().stop().destroy();
		loads.forEach(Runnable::run);
		AppHost.idle();
		// One held load shows the test really ran a load after teardown, not none.
		assertEquals(1, loads.size());
	}

	@Test
	public void monthsRollOverTheYear() {
		Activity stats = openTab(main, "Statistics");
		touch(stats.findViewById(R.id.stat_month_btn));
		// From month m (zero-based), m + 1 steps back reach December of last year; for example
		// March (2) takes 3 taps: February, January, December.
		for (int i = 0; i <= month; i++) {
			touch(stats.findViewById(R.id.prev_date_btn));
		}
		assertEquals("December " + (year - 1), text(stats, R.id.stat_curr_date));
	}

	@Test
	public void theExplanationOpensFromTheInfoIconAndClosesByBackOrItsCloseIcon() {
		Activity stats = openTab(main, "Statistics");
		View explanation = stats.findViewById(R.id.stat_explanation_scroller);
		touch(stats.findViewById(R.id.info_logo));
		assertEquals(View.VISIBLE, explanation.getVisibility());
		assertTrue(screen(stats).contains("Here you see how much you have meditated"));
		// Back hides the explanation and is consumed there, so the activity does not finish.
		stats.onBackPressed();
		// Hidden as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, explanation.getVisibility());
		assertFalse(stats.isFinishing());

		touch(stats.findViewById(R.id.info_logo));
		// The close icon hides the explanation and also itself.
		touch(stats.findViewById(R.id.stat_info_close));
		assertEquals(View.INVISIBLE, explanation.getVisibility());
		assertEquals(View.INVISIBLE, stats.findViewById(R.id.stat_info_close).getVisibility());
	}
}
