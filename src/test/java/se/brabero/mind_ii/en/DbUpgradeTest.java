/*
 * Robolectric tests that write a database file by hand at an old schema version, close it, and
 * then call DbDAO so that the app's own open runs the upgrade. Each test first clears the
 * singletons kept from the previous test. Version 9 must keep its statistics. Version 2 must
 * convert reminders, notices, statistics and the default meditation. Version 5 must lose its old
 * rows and start with empty tables.
 */
package se.brabero.mind_ii.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderSound;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.statistics.StatisticsRecord;
import se.brabero.mind_ii.library.statistics.StatisticsResult;

/** A phone with the database of an older version opens the app's provider after the update. */
@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {

	/**
	 * The Robolectric application, which every DbDAO and SettingsDAO call in these tests uses.
	 */
	private final Context context = AppHost.app();

	@Before
	public void newProcess() {
		// Clears cached singletons such as SettingsDAO, which the version 2 test writes to before
		// the upgrade runs.
		AppHost.newProcess();
	}

	@Test
	public void fromVersion9StatisticsAreKeptAndTakeTheMeditationKey() {
		SQLiteDatabase db = oldDatabase(9);
		// The version 9 statistics table has no meditation key column, and the upgrade must add it
		// without losing this row.
		db.execSQL("CREATE TABLE statistics (stat_year INTEGER,stat_month INTEGER,stat_week INTEGER,stat_meditation_time INTEGER,stat_category TEXT)");
		db.insert("statistics", null, row("stat_year", 2014, "stat_month", 2, "stat_week", 10, "stat_meditation_time", 15, "stat_category", "15 min"));
		db.close();

		StatisticsRecord record = new StatisticsRecord();
		record.setYear(2014);
		record.setMonth(2);
		record.setWeek(11);
		record.setTime(15);
		record.setCategory("15 min");
		record.setMeditationGuid("silent_15");
		// This is the first DbDAO call, so the upgrade has run before the row is stored. The new
		// row carries a key where the old one has none.
		DbDAO.addStatistics(record, context);

		Definitions defs = new Definitions();
		defs.setStatisticCategories(List.of("15 min"));
		StatisticsResult year = DbDAO.getYearStatistics(2014, defs, context);
		// Count 2 and 30 minutes: the kept 15-minute row from week 10 and the new 15-minute row
		// from week 11 both fall in 2014.
		assertEquals(2, year.getCategoryResults().get("15 min").getCategoryCount());
		assertEquals(30, year.getCategoryResults().get("15 min").getTotMinuteTime());
		DbDAO.getStatisticsYearFavourite(2014, defs, year, context);
		// Only the new row has a key, so it alone decides the favourite.
		assertEquals("silent_15", year.getFavouriteGuid());
	}

	@Test
	public void fromVersion2RemindersNoticesStatisticsAndTheDefaultMeditationAreConverted() {
		SQLiteDatabase db = oldDatabase(2);
		db.execSQL("CREATE TABLE app (app_on BOOLEAN)");
		db.execSQL("CREATE TABLE notices (notice TEXT)");
		db.execSQL("CREATE TABLE lang (lang TEXT)");
		// Version 2 used other statistics column names, such as YEAR and MED_TYPE, which the
		// upgrade must map onto the current table.
		db.execSQL("CREATE TABLE statistics (YEAR INTEGER,MONTH INTEGER,WEEK INTEGER,MED_TIME INTEGER,MED_TYPE TEXT)");
		db.execSQL("CREATE TABLE reminder_meta_data (notice_text TEXT,reminder_hour INTEGER,reminder_minute INTEGER,"
				+ "reminder_recurrent BOOLEAN,reminder_days TEXT,active BOOLEAN,sound TEXT,vibrate BOOLEAN,recurrent_monday BOOLEAN,"
				+ "recurrent_tuesday BOOLEAN,recurrent_wednesday BOOLEAN,recurrent_thursday BOOLEAN,recurrent_friday BOOLEAN,"
				+ "recurrent_saturday BOOLEAN,recurrent_sunday BOOLEAN,meta_data_type TEXT,meditation_type TEXT,meditation_key TEXT,"
				+ "custom_guided_intro BOOLEAN,custom_duration INTEGER,custom_bell_intevall INTEGER)");
		db.insert("notices", null, row("notice", "Smile"));
		db.insert("statistics", null, row("YEAR", 2012, "MONTH", 5, "WEEK", 23, "MED_TIME", 20, "MED_TYPE", "C"));
		db.insert("statistics", null, row("YEAR", 2012, "MONTH", 5, "WEEK", 23, "MED_TIME", 3, "MED_TYPE", "3_min"));
		// A notice reminder at 8:30 with sound S, vibrate set and meta type N. Its columns for the
		// recurrent days are left null.
		db.insert("reminder_meta_data", null, row("notice_text", "Smile", "reminder_hour", 8, "reminder_minute", 30,
				"active", 1, "sound", "S", "vibrate", 1, "meta_data_type", "N", "meditation_type", "", "meditation_key", ""));
		// A predefined meditation reminder with key gm5 and sound B, which the asserts below
		// expect converted to body_scan.
		db.insert("reminder_meta_data", null, row("notice_text", "", "reminder_hour", 9, "sound", "B", "meta_data_type", "M",
				"meditation_type", "type_pre_defind_meditation", "meditation_key", "gm5"));
		// A custom meditation reminder with guided intro, a 20-minute duration and a 5-minute bell
		// interval, expected back as a personalized breathing_space meditation.
		db.insert("reminder_meta_data", null, row("notice_text", "", "reminder_hour", 21, "sound", "N", "meta_data_type", "M",
				"meditation_type", "type_custom_meditation", "meditation_key", "", "custom_guided_intro", 1,
				"custom_duration", 20, "custom_bell_intevall", 5));
		db.close();
		// The default meditation is written in the old form before the database is opened, so the
		// upgrade can convert it too. sm15 is expected back as silent_15.
		SettingsDAO settings = SettingsDAO.getInstance(context);
		settings.setDefaultMedOn(true);
		settings.setDefaultMeditation("type_pre_defind_meditation", "sm15", "");

		// The first DbDAO call, so it opens the file and runs the version 2 upgrade. Reminders
		// come back in insertion order, as the index lookups below rely on.
		List<ReminderMetaData> reminders = DbDAO.getAllRemReminders(context);
		assertEquals(3, reminders.size());
		ReminderMetaData notice = reminders.get(0);
		assertEquals(ReminderType.REM_NOTICE, notice.getReminderType());
		assertEquals(ReminderSound.STANDARD_SOUND, notice.getSound());
		assertEquals("Smile", notice.getNotice());
		assertEquals(8, notice.getHour());
		assertTrue(notice.isActive());
		// Vibrate was 1 in the old row, yet the converted notice is expected to have no vibration.
		assertFalse(notice.hasVibration());
		assertFalse(notice.isRandomNotice());
		ReminderMetaData predefined = reminders.get(1);
		assertEquals(ReminderType.REM_MEDITATION, predefined.getReminderType());
		assertEquals(ReminderSound.BELL_SOUND, predefined.getSound());
		assertEquals(ReminderMetaData.MeditationType.PREDEFINED, predefined.getMeditationType());
		assertEquals("body_scan", predefined.getMeditationDefinition().getKey());
		// Converted meditation reminders are expected to report isRandomNotice true, while the
		// notice reminder reports false.
		assertTrue(predefined.isRandomNotice());
		ReminderMetaData personalized = reminders.get(2);
		assertEquals(ReminderSound.NO_SOUND, personalized.getSound());
		assertEquals(ReminderMetaData.MeditationType.PERSONALIZED, personalized.getMeditationType());
		assertTrue(personalized.isGuidedIntro());
		// The personalized reminder keeps its 20-minute duration and its bell interval of 5.
		assertEquals("breathing_space", personalized.getMeditationDefinition().getKey());
		assertEquals(20, personalized.getSilentDuration());
		assertEquals(5, personalized.getBellInterval());

		ReminderMetaData byDefault = DbDAO.getDefaultReminder(context);
		assertEquals(ReminderType.DEFAULT_MEDITATION, byDefault.getReminderType());
		assertEquals("silent_15", byDefault.getMeditationDefinition().getKey());

		assertEquals(List.of("Smile"), DbDAO.getAllUserNotices(context));
		Definitions defs = DbDAO.getAllDefinitions(context);
		StatisticsResult year = DbDAO.getYearStatistics(2012, defs, context);
		// Old category codes are renamed: C becomes Personalized and 3_min becomes 3 min, each
		// with its minutes kept.
		assertEquals(20, year.getCategoryResults().get("Personalized").getTotMinuteTime());
		assertEquals(3, year.getCategoryResults().get("3 min").getTotMinuteTime());
		// The statistics table has the meditation key column of version 10; old rows have none.
		DbDAO.getStatisticsYearFavourite(2012, defs, year, context);
		assertNull(year.getFavouriteGuid());
	}

	@Test
	public void fromAnotherVersionTheOldTablesGoAndTheAppStartsAfresh() {
		// For version 5 the expected outcome is empty tables that accept new rows, with nothing
		// carried over.
		SQLiteDatabase db = oldDatabase(5);
		// The extra old_column differs from the current notices table, and the test expects the
		// table to be replaced rather than reused.
		db.execSQL("CREATE TABLE notices (notice TEXT, old_column TEXT)");
		db.insert("notices", null, row("notice", "Smile", "old_column", "x"));
		db.execSQL("CREATE TABLE reminder_meta_data (notice_text TEXT,reminder_hour INTEGER)");
		db.insert("reminder_meta_data", null, row("notice_text", "Smile", "reminder_hour", 8));
		db.close();

		assertTrue(DbDAO.getAllUserNotices(context).isEmpty());
		// Adding after the reset shows that the new notices table can be written.
		assertTrue(DbDAO.addUserNotice("Breathe", context));
		assertEquals(List.of("Breathe"), DbDAO.getAllUserNotices(context));
		assertTrue(DbDAO.getAllRemReminders(context).isEmpty());
	}

	/**
	 * Writes the file at the app's own database path and stamps the old version, so the app's
	 * later open sees that version and upgrades. The caller must close the handle before any DbDAO
	 * call.
	 */
	private SQLiteDatabase oldDatabase(int version) {
		File file = context.getDatabasePath("mindfulness.db");
		// Creates the databases directory, which may not exist yet in a fresh Robolectric sandbox.
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.setVersion(version);
		return db;
	}

	/**
	 * Builds ContentValues from alternating name and value arguments. A value must be an Integer
	 * or a String: anything else fails the String cast, and an odd argument count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ContentValues row(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			// For example, row("notice", "Smile") puts one String, while row("active", 1) puts one
			// Integer.
			if (pairs[i + 1] instanceof Integer) {
				values.put((String) pairs[i], (Integer) pairs[i + 1]);
			} else {
				values.put((String) pairs[i], (String) pairs[i + 1]);
			}
		}
		return values;
	}
}
