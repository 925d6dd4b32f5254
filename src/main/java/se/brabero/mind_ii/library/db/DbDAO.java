/*
 * Persists and reads the app's meditation definitions, on/off flag, pending reminders, reminder
 * settings, saved reminder locations, user notices and meditation statistics, all through a
 * ContentResolver at content URIs built from the authority string resource. Most public methods
 * take the write lock of one shared fair lock before touching the resolver and release it in
 * finally, so calls from different threads in this process run one at a time. Because the lock is
 * reentrant, these methods can call each other while holding it. Reminder rows are written column
 * by column from a ReminderMetaData and rebuilt by populateRmd, which depends on the column order
 * of the shared projection. Statistics methods either sum minutes per category or pick a favourite
 * meditation key, breaking ties by counts over a wider period and finally by meditation length.
 */
package se.brabero.mind_ii.library.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.PreviousReminderLocation;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.MeditationType;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderSound;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.reminder.schedule.PendingReminder;
import se.brabero.mind_ii.library.statistics.CategoryStatistics;
import se.brabero.mind_ii.library.statistics.StatisticsRecord;
import se.brabero.mind_ii.library.statistics.StatisticsResult;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class DbDAO {

	/**
	 * Fair mode grants the lock to waiting threads roughly in arrival order. Only the write lock
	 * is ever taken here, even by pure reads, so it acts as one exclusive reentrant lock. Nested
	 * calls such as getAllDefinitions into getMeditationDefs, or setDefaultReminder into
	 * deleteDefaultReminder into getDefaultReminder, re-acquire it without blocking. Being static
	 * and protected, the same instance is shared with subclasses and classes in this package.
	 */
	protected static ReentrantReadWriteLock lock = new ReentrantReadWriteLock(
			true);

	/**
	 * Hands the definitions to a newly created meditations provider under the write lock. The
	 * provider is created through Util.newInstance with an empty constructor parameter list and
	 * the context, exactly as getMeditationDefs does.
	 */
	public static void storeDefinitions(Context context, Definitions definitions) {
		lock.writeLock().lock();
		try {
			List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
			IDbMeditationsProvider dbMeditationsProvider = Util.newInstance(DbMeditationsProvider.class, cpList,
					context);
			dbMeditationsProvider.storeDefinitions(context, definitions);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Builds a Definitions from two sources. Meditation definitions come from the provider via
	 * getMeditationDefs, which re-enters the lock. Category names come from the
	 * statistic_categories table, ordered by OID.
	 */
	public static Definitions getAllDefinitions(Context context) {
		lock.writeLock().lock();
		try {
			Definitions defs = new Definitions();
			ContentResolver contentResolver = context.getContentResolver();

			List<MeditationDefinition> mDefs = getMeditationDefs(context);
			defs.setMeditationDefinitions(mDefs);

			Cursor categoryCursor = contentResolver.query(getStatisticCategoriesTableUri(context), null, null, null,
					"OID");
			List<String> statisticCategories = new ArrayList<String>();
			// The projection is null, so the column index is looked up by name once, before the
			// loop, rather than assumed to be position 0.
			int categoryColumnIndex = categoryCursor.getColumnIndex("category");
			while (categoryCursor.moveToNext()) {
				statisticCategories.add(categoryCursor.getString(categoryColumnIndex));
			}
			categoryCursor.close();
			defs.setStatisticCategories(statisticCategories);

			return defs;
		} finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Only the row with OID 1 holds the flag. The return value is the number of rows updated, so 0
	 * means that row does not exist and nothing changed.
	 */
	public static int setAppOn(boolean on, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("app_on", on);
			return contentResolver.update(getAppTableUri(context), values, "OID=?", new String[] { "1" });
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Reads the flag from row OID 1. A missing row reads as off, and any positive stored int reads
	 * as on.
	 */
	public static boolean isAppOn(Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getAppTableUri(context), new String[] { "app_on" }, "OID=?",
					new String[] { "1" }, null);
			if (c.moveToNext()) {
				// Column 0 is app_on, the only projected column.
				int on = c.getInt(0);
				c.close();
				return on > 0;
			}
			c.close();
			return false;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns the new row's OID, parsed from the last path segment of the URI the provider returns
	 * for the insert. For example, a returned URI ending in /pending_reminders/7 yields 7.
	 */
	public static long addPendingReminder(int reminderId, String reminderNotice, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("reminder_id", reminderId);
			values.put("reminder_notice", reminderNotice);
			Uri uri = contentResolver.insert(getPendingRemindersTableUri(context), values);
			return Long.parseLong(uri.getLastPathSegment());
		} finally {
			lock.writeLock().unlock();
		}
	}

	public static int deletePendingReminder(long oid, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			// Selection arguments must be strings, so the numeric id is converted with + "".
			return contentResolver.delete(getPendingRemindersTableUri(context), "OID=?", new String[] { oid + "" });
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Removes every pending row tied to one reminder and returns how many were removed.
	 */
	public static int deletePendingReminderForRmd(long rmdId, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			return contentResolver.delete(getPendingRemindersTableUri(context), "reminder_id=?",
					new String[] { rmdId + "" });
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Rows come back ordered by OID. The column index is reset for each row because fields are
	 * read by position in projection order: OID, reminder_id, reminder_notice.
	 */
	public static List<PendingReminder> getAllPendingReminders(Context context) {
		lock.writeLock().lock();
		try {
			List<PendingReminder> result = new ArrayList<PendingReminder>();
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getPendingRemindersTableUri(context), new String[] { "OID", "reminder_id",
					"reminder_notice" }, null, null, "OID");
			while (c.moveToNext()) {
				int columnIndex = 0;
				long oid = c.getLong(columnIndex++);
				int reminderId = c.getInt(columnIndex++);
				String reminderNotice = c.getString(columnIndex++);
				PendingReminder p = new PendingReminder(oid, reminderId, reminderNotice);
				result.add(p);
			}
			c.close();
			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Uses the same positional read as getAllPendingReminders, but filtered by reminder_id and
	 * with no sort order.
	 */
	public static List<PendingReminder> getPendingRemindersForRmd(int rmdId, Context context) {
		lock.writeLock().lock();
		try {
			List<PendingReminder> result = new ArrayList<PendingReminder>();
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getPendingRemindersTableUri(context), new String[] { "OID", "reminder_id",
					"reminder_notice" }, "reminder_id=?", new String[] { rmdId + "" }, null);
			while (c.moveToNext()) {
				int columnIndex = 0;
				long oid = c.getLong(columnIndex++);
				int reminderId = c.getInt(columnIndex++);
				String reminderNotice = c.getString(columnIndex++);
				PendingReminder p = new PendingReminder(oid, reminderId, reminderNotice);
				result.add(p);
			}
			c.close();
			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public static int deleteAllPendingReminders(Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			// A null selection deletes every row in the table; the count removed is returned.
			return contentResolver.delete(getPendingRemindersTableUri(context), null, null);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Stores one row per StatisticsRecord. The year, month and week columns are what the period
	 * queries below filter on, and stat_med_guid is what the favourite queries group by.
	 */
	public static void addStatistics(StatisticsRecord statisticsRecord, Context context) {
		lock.writeLock().lock();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("stat_year", statisticsRecord.getYear());
			contentValues.put("stat_month", statisticsRecord.getMonth());
			contentValues.put("stat_week", statisticsRecord.getWeek());
			contentValues.put("stat_meditation_time", statisticsRecord.getTime());
			contentValues.put("stat_category", statisticsRecord.getCategory());
			contentValues.put("stat_med_guid", statisticsRecord.getMeditationGuid());

			ContentResolver contentResolver = context.getContentResolver();
			contentResolver.insert(getStatisticsTableUri(context), contentValues);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Loops over each category in defs, not each category present in the table. For each one it
	 * counts that year's matching rows and sums their stat_meditation_time. For example, rows of
	 * 10 and 20 in category A give count 2 and total 30. A category with no rows still gets an
	 * entry with count 0 and total 0.
	 */
	public static StatisticsResult getYearStatistics(int year, Definitions defs, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			StatisticsResult statisticsResult = new StatisticsResult();
			List<String> statisticCategories = defs.getStatisticCategories();
			for (String category : statisticCategories) {
				CategoryStatistics categoryStatistics = new CategoryStatistics();
				categoryStatistics.setCategoryName(category);

				// Year and category are passed as selection arguments rather than concatenated
				// into the SQL, so a category name containing quotes is matched literally.
				Cursor c = contentResolver.query(getStatisticsTableUri(context),
						new String[] { "stat_meditation_time" }, "stat_year=? AND stat_category=?", new String[] {
								year + "", category }, null);
				// The count is taken from getCount before iterating, so it is the number of rows,
				// independent of the minutes sum.
				categoryStatistics.setCategoryCount(c.getCount());
				int n = 0;
				while (c.moveToNext()) {
					int column = c.getColumnIndex("stat_meditation_time");
					n += c.getInt(column);
				}
				c.close();
				categoryStatistics.setTotMinuteTime(n);
				statisticsResult.addCategoryStatistics(categoryStatistics);
			}

			return statisticsResult;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Uses the same per-category count and sum as getYearStatistics, narrowed to one month of the
	 * year.
	 */
	public static StatisticsResult getMonthStatistics(int year, int month, Definitions defs, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			StatisticsResult statisticsResult = new StatisticsResult();
			List<String> statisticCategories = defs.getStatisticCategories();
			for (String category : statisticCategories) {
				CategoryStatistics categoryStatistics = new CategoryStatistics();
				categoryStatistics.setCategoryName(category);

				Cursor c = contentResolver.query(getStatisticsTableUri(context),
						new String[] { "stat_meditation_time" },
						"stat_year=? AND stat_month=? AND stat_category=?", new String[] { year + "", month + "",
								category }, null);
				categoryStatistics.setCategoryCount(c.getCount());
				int n = 0;
				while (c.moveToNext()) {
					int column = c.getColumnIndex("stat_meditation_time");
					n += c.getInt(column);
				}
				c.close();
				categoryStatistics.setTotMinuteTime(n);
				statisticsResult.addCategoryStatistics(categoryStatistics);
			}

			return statisticsResult;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Works like getMonthStatistics but filters on stat_week instead of stat_month. The year is
	 * still part of the filter, so the same week number in another year is not counted.
	 */
	public static StatisticsResult getWeekStatistics(int year, int week, Definitions defs, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			StatisticsResult statisticsResult = new StatisticsResult();
			List<String> statisticCategories = defs.getStatisticCategories();
			for (String category : statisticCategories) {
				CategoryStatistics categoryStatistics = new CategoryStatistics();
				categoryStatistics.setCategoryName(category);

				Cursor c = contentResolver.query(getStatisticsTableUri(context),
						new String[] { "stat_meditation_time" },
						"stat_year=? AND stat_week=? AND stat_category=?", new String[] { year + "", week + "",
								category }, null);
				categoryStatistics.setCategoryCount(c.getCount());
				int n = 0;
				while (c.moveToNext()) {
					int column = c.getColumnIndex("stat_meditation_time");
					n += c.getInt(column);
				}
				c.close();
				categoryStatistics.setTotMinuteTime(n);
				statisticsResult.addCategoryStatistics(categoryStatistics);
			}

			return statisticsResult;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Runs a grouped SQL statement through the raw_query URI, where the provider receives the SQL
	 * as the selection. It maps column 0, the meditation key, to column 1, its row count. It takes
	 * no lock itself, so it runs under whatever lock its caller holds.
	 */
	private static Map<String, Integer> getPossibleFavouriteValues(String sql, String[] selectionArgs, Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		// The projection is null because the SQL itself decides which columns come back.
		Cursor c = contentResolver.query(getRawQueryUri(context), null, sql, selectionArgs, null);
		Map<String, Integer> values = new HashMap<String, Integer>();
		while (c.moveToNext()) {
			String guid = c.getString(0);
			int count = c.getInt(1);
			values.put(guid, count);
		}

		c.close();
		return values;
	}

	/**
	 * Counts statistics rows per meditation key within one year. A key absent from the result had
	 * no rows that year.
	 */
	private static Map<String, Integer> getPossibleYearFavouriteValues(int year, Context context) {
		String sql = "SELECT "
				+ "stat_med_guid, count(stat_med_guid) FROM statistics WHERE stat_year=? GROUP BY stat_med_guid";
		String[] selectionArgs = new String[] { year + "" };
		return getPossibleFavouriteValues(sql, selectionArgs, context);
	}

	/**
	 * Returns per-key row counts for one month of a year.
	 */
	private static Map<String, Integer> getPossibleMonthFavouriteValues(int year, int month, Context context) {
		String sql = "SELECT stat_med_guid, count(stat_med_guid) FROM statistics WHERE stat_year=? AND stat_month =? "
				+ "GROUP BY stat_med_guid";
		String[] selectionArgs = new String[] { year + "", month + "" };
		return getPossibleFavouriteValues(sql, selectionArgs, context);
	}

	/**
	 * Returns per-key row counts for one week of a year.
	 */
	private static Map<String, Integer> getPossibleWeekFavouriteValues(int year, int week, Context context) {
		String sql = "SELECT stat_med_guid, count(stat_med_guid) FROM statistics WHERE stat_year=? AND stat_week =? "
				+ "GROUP BY stat_med_guid";
		String[] selectionArgs = new String[] { year + "", week + "" };
		return getPossibleFavouriteValues(sql, selectionArgs, context);
	}

	/**
	 * Returns every key whose count equals maxHitRatio, including the current favourite itself, so
	 * a list of more than one entry means a tie. For example, counts {a:3, b:3, c:1} with max 3
	 * give a and b, in map iteration order.
	 */
	public static List<String> getOtherGuidsWithMaxHitRatio(Map<String, Integer> values, int maxHitRatio) {
		List<String> additionals = new ArrayList<String>();
		for (Iterator<String> iterator = values.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			int count = values.get(key);
			if (count == maxHitRatio) {
				additionals.add(key);
			}
		}
		return additionals;
	}

	/**
	 * Fills statisticsResult with the most used meditation of the year and its hit count. Ties on
	 * the count are settled by the longest meditation duration via getMaxLen.
	 */
	public static void getStatisticsYearFavourite(int year, Definitions defs, StatisticsResult statisticsResult,
			Context context) {
		lock.writeLock().lock();
		try {
			Map<String, Integer> values = getPossibleYearFavouriteValues(year, context);
			// With no rows for the period, the favourite fields of statisticsResult are left as
			// they were, since setPossibleFavourite is never reached.
			if (values.isEmpty()) {
				return;
			}
			setPossibleFavourite(statisticsResult, values);
			List<String> additionals = getOtherGuidsWithMaxHitRatio(values, statisticsResult.getFavouriteHits());
			if (additionals.size() > 1) {
				statisticsResult.setFavouriteGuid(getMaxLen(defs, additionals));
			}
		} finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Picks the month favourite. Ties on the month count are broken by the same keys' counts over
	 * the whole year, then by duration.
	 */
	public static void getStatisticsYearMonthFavourite(int year, int month, Definitions defs,
			StatisticsResult statisticsResult, Context context) {
		lock.writeLock().lock();
		try {
			Map<String, Integer> values = getPossibleMonthFavouriteValues(year, month, context);
			if (values.isEmpty()) {
				return;
			}
			setPossibleFavourite(statisticsResult, values);
			List<String> additionals = getOtherGuidsWithMaxHitRatio(values, statisticsResult.getFavouriteHits());
			if (additionals.size() > 1) {
				statisticsResult.setFavouriteGuid(getMaxInAYear(year, defs, additionals, context));
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Picks the week favourite; the week query filters only on year and week. The month argument
	 * is used only for tie-breaking: tied keys are compared by their counts in that month, then in
	 * the year, then by duration.
	 */
	public static void getStatisticsYearWeekFavourite(int year, int month, int week, Definitions defs,
			StatisticsResult statisticsResult, Context context) {
		lock.writeLock().lock();
		try {
			Map<String, Integer> values = getPossibleWeekFavouriteValues(year, week, context);
			if (values.isEmpty()) {
				return;
			}
			setPossibleFavourite(statisticsResult, values);
			List<String> additionals = getOtherGuidsWithMaxHitRatio(values, statisticsResult.getFavouriteHits());
			if (additionals.size() > 1) {
				statisticsResult.setFavouriteGuid(getMaxInAMonth(year, month, defs, additionals, context));
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * A public tie-break helper with no lock of its own. Keys with no rows in the month count as
	 * 0. It picks the strictly highest count, keeping the first key in list order on equal counts,
	 * then collects every key at that count. If more than one remains, it defers to getMaxInAYear.
	 * For example, if week-tied keys a and b both have no rows in the given month, maxHitRatio
	 * stays 0, favouriteGuid stays null, both land in additionals, and the year decides.
	 */
	public static String getMaxInAMonth(int year, int month, Definitions defs, List<String> possibleGuids,
			Context context) {
		Map<String, Integer> values = getPossibleMonthFavouriteValues(year, month, context);
		int maxHitRatio = 0;
		String favouriteGuid = null;
		for (String possibleGuid : possibleGuids) {
			int guidHits = values.containsKey(possibleGuid) ? values.get(possibleGuid) : 0;
			if (guidHits > maxHitRatio) {
				maxHitRatio = guidHits;
				favouriteGuid = possibleGuid;
			}
		}

		List<String> additionals = new ArrayList<String>();
		for (String possibleGuid : possibleGuids) {
			int count = values.containsKey(possibleGuid) ? values.get(possibleGuid) : 0;
			if (count == maxHitRatio) {
				additionals.add(possibleGuid);
			}
		}
		if (additionals.size() > 1) {
			favouriteGuid = getMaxInAYear(year, defs, additionals, context);
		}
		return favouriteGuid;
	}

	/**
	 * Uses the same two-pass scheme over the year's counts and falls back to getMaxLen when keys
	 * are still tied. Unlike getMaxInAMonth, it reads each count directly, which relies on every
	 * key having at least one row in that year. The callers here pass keys taken from month or
	 * week rows filtered on the same year.
	 */
	public static String getMaxInAYear(int year, Definitions defs, List<String> possibleGuids, Context context) {
		Map<String, Integer> values = getPossibleYearFavouriteValues(year, context);
		int maxHitRatio = 0;
		String favouriteGuid = null;
		for (String possibleGuid : possibleGuids) {
			int guidHits = values.get(possibleGuid);
			if (guidHits > maxHitRatio) {
				maxHitRatio = guidHits;
				favouriteGuid = possibleGuid;
			}
		}
		List<String> additionals = new ArrayList<String>();
		for (String possibleGuid : possibleGuids) {
			int count = values.get(possibleGuid);
			if (count == maxHitRatio) {
				additionals.add(possibleGuid);
			}
		}
		if (additionals.size() > 1) {
			favouriteGuid = getMaxLen(defs, additionals);
		}
		return favouriteGuid;
	}

	/**
	 * Returns the key of the definition with the greatest getDurationMillis. The strict comparison
	 * keeps the earliest key in list order when durations are equal. Each key passed in is looked
	 * up in defs and dereferenced, so it must resolve to a definition.
	 */
	public static String getMaxLen(Definitions defs, List<String> possibleGuids) {
		long len = 0;
		MeditationDefinition longestMedDef = null;
		for (String possibleGuid : possibleGuids) {
			MeditationDefinition def = defs.getMeditationDefinitionByKey(possibleGuid);
			if (def.getDurationMillis() > len) {
				len = def.getDurationMillis();
				longestMedDef = def;
			}
		}
		return longestMedDef.getKey();
	}

	/**
	 * Resets the hit count to 0, then keeps the key with the strictly highest count. For example,
	 * {a:2, b:5} sets hits to 5 and the guid to b. On equal counts the first key in HashMap
	 * iteration order wins, which is why callers check for ties afterwards.
	 */
	private static void setPossibleFavourite(StatisticsResult statisticsResult, Map<String, Integer> values) {
		statisticsResult.setFavouriteHits(0);
		for (Iterator<String> it = values.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			int count = values.get(key);
			if (count > statisticsResult.getFavouriteHits()) {
				statisticsResult.setFavouriteHits(count);
				statisticsResult.setFavouriteGuid(key);
			}
		}
	}

	/**
	 * Deletes one location by OID and returns the number of rows removed.
	 */
	public static int deletePreviousReminderLocation(long rowId, Context context) {
		lock.writeLock().lock();
		try {
			return context.getContentResolver().delete(getPreviousReminderLocationsTableUri(context), "OID=?",
					new String[] { "" + rowId });
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Adds a location only when no row already has the same address string, so the address acts as
	 * the unique key; an existing entry's lat and lon are not updated. The inner lookup
	 * re-acquires the reentrant lock, so other methods of this class cannot interleave between the
	 * check and the insert.
	 */
	public static void addPreviousReminderLocation(String address, double lat, double lon, Context context) {
		lock.writeLock().lock();
		try {
			PreviousReminderLocation p = getPreviousReminderLocation(address, context);
			if (p == null) {
				ContentResolver contentResolver = context.getContentResolver();
				ContentValues values = new ContentValues();
				values.put("latitude", lat);
				values.put("longitude", lon);
				values.put("address", address);
				contentResolver.insert(getPreviousReminderLocationsTableUri(context), values);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns the first row with an exactly matching address, or null. Columns are read by
	 * position as OID, latitude, longitude, address, while the constructor takes oid, address,
	 * lat, lon.
	 */
	public static PreviousReminderLocation getPreviousReminderLocation(String address, Context context) {
		lock.writeLock().lock();
		try {
			PreviousReminderLocation previousReminderLocation = null;
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getPreviousReminderLocationsTableUri(context), new String[] { "OID",
					"latitude", "longitude", "address" }, "address=?", new String[] { address }, null);
			if (c.moveToNext()) {
				int columnIndex = 0;
				long oid = c.getLong(columnIndex++);
				double lat = c.getDouble(columnIndex++);
				double lon = c.getDouble(columnIndex++);
				String adr = c.getString(columnIndex++);
				previousReminderLocation = new PreviousReminderLocation(oid, adr, lat, lon);
			}
			c.close();
			return previousReminderLocation;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns every saved location, sorted by address text.
	 */
	public static List<PreviousReminderLocation> getAllPreviousReminderLocations(Context context) {
		lock.writeLock().lock();
		try {
			List<PreviousReminderLocation> result = new ArrayList<PreviousReminderLocation>();
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getPreviousReminderLocationsTableUri(context), new String[] { "OID",
					"latitude", "longitude", "address" }, null, null, "address");
			while (c.moveToNext()) {
				int columnIndex = 0;
				long oid = c.getLong(columnIndex++);
				double lat = c.getDouble(columnIndex++);
				double lon = c.getDouble(columnIndex++);
				String adr = c.getString(columnIndex++);
				PreviousReminderLocation p = new PreviousReminderLocation(oid, adr, lat, lon);
				result.add(p);
			}
			c.close();
			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Writes every reminder column and returns the new OID from the insert URI. Booleans are read
	 * back by populateRmd as ints greater than 0. Enums are stored by toString and mapped back by
	 * string comparison, so after renaming an enum constant, existing rows would read as the
	 * fallback value.
	 */
	public static long addReminder(ReminderMetaData rmd, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("notice_text", rmd.getNotice());
			values.put("reminder_hour", rmd.getHour());
			values.put("reminder_minute", rmd.getMinute());
			values.put("reminder_recurrent", rmd.isRecurrent());
			values.put("reminder_days", rmd.getDays());
			values.put("active", rmd.isActive());
			values.put("reminder_sound", rmd.getSound().toString());
			values.put("vibrate", rmd.hasVibration());
			values.put("recurrent_monday", rmd.isRecurringMon());
			values.put("recurrent_tuesday", rmd.isRecurringTue());
			values.put("recurrent_wednesday", rmd.isRecurringWed());
			values.put("recurrent_thursday", rmd.isRecurringThu());
			values.put("recurrent_friday", rmd.isRecurringFri());
			values.put("recurrent_saturday", rmd.isRecurringSat());
			values.put("recurrent_sunday", rmd.isRecurringSun());
			values.put("reminder_type", rmd.getReminderType().toString());
			// A null meditation type is stored as an empty string. On reading, any value other
			// than PERSONALIZED becomes PREDEFINED, so the null is not restored.
			values.put("meditation_type", rmd.getMeditationType() != null ? rmd.getMeditationType().toString() : "");
			// Only the definition's key is stored; reading resolves it back through the meditation
			// index.
			if (rmd.getMeditationDefinition() != null) {
				values.put("meditation_key", rmd.getMeditationDefinition().getKey());
			} else {
				values.put("meditation_key", "");
			}
			values.put("personalized_guided_intro", rmd.isGuidedIntro());
			values.put("personalized_duration", rmd.getSilentDuration());
			values.put("personalized_bell_intevall", rmd.getBellInterval());
			values.put("random_notice", rmd.isRandomNotice());
			values.put("geofence_id", rmd.getGeofenceId());
			values.put("geofence_transition", rmd.getTransitionType());
			values.put("latitude", rmd.getLat());
			values.put("longitude", rmd.getLon());
			values.put("address", rmd.getAddress());
			Uri uri = contentResolver.insert(getReminderMetaDataTableUri(context), values);
			return Long.parseLong(uri.getLastPathSegment());
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Deletes by OID and returns the number of rows removed, 0 if the id is unknown.
	 */
	public static int deleteReminder(int rowId, Context context) {
		lock.writeLock().lock();
		try {
			return context.getContentResolver().delete(getReminderMetaDataTableUri(context), "OID=?",
					new String[] { "" + rowId });
		} finally {
			lock.writeLock().unlock();
		}
	}

	public static int deleteAllReminders(Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			// No type filter is applied, so default reminders are removed along with the others.
			return contentResolver.delete(getReminderMetaDataTableUri(context), null, null);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Updates only the active column and returns 0 when no row has that OID.
	 */
	public static int setReminderActive(boolean active, int reminderId, Context context) {
		lock.writeLock().lock();
		try {
			ContentValues values = new ContentValues();
			values.put("active", active);
			return context.getContentResolver().update(getReminderMetaDataTableUri(context), values, "OID=?",
					new String[] { "" + reminderId });
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Creates a provider instance on each call and returns its definitions. getMeditationIndex and
	 * getAllDefinitions both go through here.
	 */
	public static List<MeditationDefinition> getMeditationDefs(Context context) {
		lock.writeLock().lock();
		try {
			List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
			IDbMeditationsProvider dbMeditationsProvider = Util.newInstance(DbMeditationsProvider.class, cpList,
					context);
			return dbMeditationsProvider.getMeditationDefs(context);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Maps each definition's key to the definition, so populateRmd can turn a stored
	 * meditation_key back into an object. A later definition with a duplicate key replaces the
	 * earlier one.
	 */
	private static Map<String, MeditationDefinition> getMeditationIndex(Context context) {
		lock.writeLock().lock();
		try {
			Map<String, MeditationDefinition> index = new HashMap<String, MeditationDefinition>();
			List<MeditationDefinition> meditationDefs = getMeditationDefs(context);
			for (Iterator<MeditationDefinition> iterator = meditationDefs.iterator(); iterator.hasNext();) {
				MeditationDefinition meditationDefinition = iterator.next();
				index.put(meditationDefinition.getKey(), meditationDefinition);
			}
			return index;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Replaces the default reminder. It deletes the current one, turns REM_MEDITATION or
	 * REM_NOTICE into the matching DEFAULT_ type on the passed object itself, and inserts it as a
	 * new row. The caller's rmd is therefore changed, yet keeps whatever id it had, because the
	 * OID returned by addReminder is discarded.
	 */
	public static void setDefaultReminder(ReminderMetaData rmd, Context context) {
		lock.writeLock().lock();
		try {
			deleteDefaultReminder(context);
			if (rmd.getReminderType() == ReminderType.REM_MEDITATION) {
				rmd.setReminderType(ReminderType.DEFAULT_MEDITATION);
			}
			if (rmd.getReminderType() == ReminderType.REM_NOTICE) {
				rmd.setReminderType(ReminderType.DEFAULT_NOTICE);
			}
			addReminder(rmd, context);
		} finally {
			lock.writeLock().unlock();
		}

	}

	/**
	 * Returns -1 when no default exists, otherwise the number of rows deleteReminder removed. The
	 * id is narrowed to int because deleteReminder takes an int.
	 */
	public static int deleteDefaultReminder(Context context) {
		lock.writeLock().lock();
		try {
			ReminderMetaData rmd = getDefaultReminder(context);
			if (rmd == null) {
				return -1;
			}
			return deleteReminder((int) rmd.getId(), context);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Finds the first row typed DEFAULT_NOTICE or DEFAULT_MEDITATION, or returns null. The
	 * projection lists columns in exactly the order populateRmd reads them; changing one list
	 * without the other would assign values to the wrong fields.
	 */
	public static ReminderMetaData getDefaultReminder(Context context) {
		lock.writeLock().lock();
		try {
			ReminderMetaData rmd = null;
			Map<String, MeditationDefinition> meditationIndex = getMeditationIndex(context);
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getReminderMetaDataTableUri(context), new String[] { "OID", "notice_text",
					"reminder_hour", "reminder_minute", "reminder_recurrent", "reminder_days", "active",
					"reminder_sound", "vibrate", "recurrent_monday", "recurrent_tuesday", "recurrent_wednesday",
					"recurrent_thursday", "recurrent_friday", "recurrent_saturday", "recurrent_sunday",
					"reminder_type", "meditation_type", "meditation_key", "personalized_guided_intro",
					"personalized_duration", "personalized_bell_intevall", "random_notice", "geofence_id",
					"geofence_transition", "latitude", "longitude", "address" }, "reminder_type=? OR reminder_type=?",
					new String[] { "DEFAULT_NOTICE", "DEFAULT_MEDITATION" }, null);

			// Only the first matching row is read, even if several default rows exist.
			if (c.moveToNext()) {
				rmd = new ReminderMetaData();
				populateRmd(meditationIndex, c, rmd);
			}
			c.close();
			return rmd;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Returns one reminder by OID, or null. The meditation index is built first so the stored key
	 * can be resolved.
	 */
	public static ReminderMetaData getReminder(int rowId, Context context) {
		lock.writeLock().lock();
		try {
			ReminderMetaData rmd = null;
			Map<String, MeditationDefinition> meditationIndex = getMeditationIndex(context);
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getReminderMetaDataTableUri(context), new String[] { "OID", "notice_text",
					"reminder_hour", "reminder_minute", "reminder_recurrent", "reminder_days", "active",
					"reminder_sound", "vibrate", "recurrent_monday", "recurrent_tuesday", "recurrent_wednesday",
					"recurrent_thursday", "recurrent_friday", "recurrent_saturday", "recurrent_sunday",
					"reminder_type", "meditation_type", "meditation_key", "personalized_guided_intro",
					"personalized_duration", "personalized_bell_intevall", "random_notice", "geofence_id",
					"geofence_transition", "latitude", "longitude", "address" }, "OID=?", new String[] { "" + rowId },
					null);

			if (c.moveToNext()) {
				rmd = new ReminderMetaData();
				populateRmd(meditationIndex, c, rmd);

			}
			c.close();
			return rmd;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Looks up a reminder by its geofence id. If several rows share that id, only the first row
	 * returned is used.
	 */
	public static ReminderMetaData getGeoReminder(String geofenceId, Context context) {
		lock.writeLock().lock();
		try {
			ReminderMetaData rmd = null;
			Map<String, MeditationDefinition> meditationIndex = getMeditationIndex(context);
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getReminderMetaDataTableUri(context), new String[] { "OID", "notice_text",
					"reminder_hour", "reminder_minute", "reminder_recurrent", "reminder_days", "active",
					"reminder_sound", "vibrate", "recurrent_monday", "recurrent_tuesday", "recurrent_wednesday",
					"recurrent_thursday", "recurrent_friday", "recurrent_saturday", "recurrent_sunday",
					"reminder_type", "meditation_type", "meditation_key", "personalized_guided_intro",
					"personalized_duration", "personalized_bell_intevall", "random_notice", "geofence_id",
					"geofence_transition", "latitude", "longitude", "address" }, "geofence_id=?",
					new String[] { geofenceId }, null);

			if (c.moveToNext()) {
				rmd = new ReminderMetaData();
				populateRmd(meditationIndex, c, rmd);
			}
			c.close();
			return rmd;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Lists only the non-default reminders, REM_NOTICE and REM_MEDITATION, ordered by OID, so the
	 * default reminder never appears here.
	 */
	public static List<ReminderMetaData> getAllRemReminders(Context context) {
		lock.writeLock().lock();
		try {
			List<ReminderMetaData> allReminders = new ArrayList<ReminderMetaData>();
			Map<String, MeditationDefinition> meditationIndex = getMeditationIndex(context);
			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getReminderMetaDataTableUri(context), new String[] { "OID", "notice_text",
					"reminder_hour", "reminder_minute", "reminder_recurrent", "reminder_days", "active",
					"reminder_sound", "vibrate", "recurrent_monday", "recurrent_tuesday", "recurrent_wednesday",
					"recurrent_thursday", "recurrent_friday", "recurrent_saturday", "recurrent_sunday",
					"reminder_type", "meditation_type", "meditation_key", "personalized_guided_intro",
					"personalized_duration", "personalized_bell_intevall", "random_notice", "geofence_id",
					"geofence_transition", "latitude", "longitude", "address" }, "reminder_type=? OR reminder_type=?",
					new String[] { "REM_NOTICE", "REM_MEDITATION" }, "OID");

			while (c.moveToNext()) {
				ReminderMetaData rmd = new ReminderMetaData();
				populateRmd(meditationIndex, c, rmd);
				allReminders.add(rmd);
			}
			c.close();
			return allReminders;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Overwrites every column of the row whose OID is rmd.getId(), using the same column mapping
	 * as addReminder. It returns the rows updated, 0 if the id is unknown.
	 */
	public static int updateReminder(ReminderMetaData rmd, Context context) {
		lock.writeLock().lock();
		try {
			ContentResolver contentResolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("notice_text", rmd.getNotice());
			values.put("reminder_hour", rmd.getHour());
			values.put("reminder_minute", rmd.getMinute());
			values.put("reminder_recurrent", rmd.isRecurrent());
			values.put("reminder_days", rmd.getDays());
			values.put("active", rmd.isActive());
			values.put("reminder_sound", rmd.getSound().toString());
			values.put("vibrate", rmd.hasVibration());
			values.put("recurrent_monday", rmd.isRecurringMon());
			values.put("recurrent_tuesday", rmd.isRecurringTue());
			values.put("recurrent_wednesday", rmd.isRecurringWed());
			values.put("recurrent_thursday", rmd.isRecurringThu());
			values.put("recurrent_friday", rmd.isRecurringFri());
			values.put("recurrent_saturday", rmd.isRecurringSat());
			values.put("recurrent_sunday", rmd.isRecurringSun());
			values.put("reminder_type", rmd.getReminderType().toString());
			values.put("meditation_type", rmd.getMeditationType() != null ? rmd.getMeditationType().toString() : "");
			if (rmd.getMeditationDefinition() != null) {
				values.put("meditation_key", rmd.getMeditationDefinition().getKey());
			} else {
				values.put("meditation_key", "");

			}
			values.put("personalized_guided_intro", rmd.isGuidedIntro());
			values.put("personalized_duration", rmd.getSilentDuration());
			values.put("personalized_bell_intevall", rmd.getBellInterval());
			values.put("random_notice", rmd.isRandomNotice());
			values.put("geofence_id", rmd.getGeofenceId());
			values.put("geofence_transition", rmd.getTransitionType());
			values.put("latitude", rmd.getLat());
			values.put("longitude", rmd.getLon());
			values.put("address", rmd.getAddress());
			return contentResolver.update(getReminderMetaDataTableUri(context), values, "OID=?",
					new String[] { "" + rmd.getId() });
		} finally {
			lock.writeLock().unlock();
		}
	}

	// Columns are read in the order of the reminder projection used by the queries above.
	private static void populateRmd(Map<String, MeditationDefinition> meditationIndex, Cursor c, ReminderMetaData rmd) {
		// Booleans are stored as ints, so any value above 0 reads as true.
		int columnIndex = 0;
		rmd.setId(c.getLong(columnIndex++));
		rmd.setNotice(c.getString(columnIndex++));
		rmd.setHour(c.getInt(columnIndex++));
		rmd.setMinute(c.getInt(columnIndex++));
		rmd.setRecurrent(c.getInt(columnIndex++) > 0);
		rmd.setDays(c.getString(columnIndex++));
		rmd.setActive(c.getInt(columnIndex++) > 0);
		rmd.setSound(getReminderSound(c.getString(columnIndex++)));
		rmd.setVibration(c.getInt(columnIndex++) > 0);
		rmd.setRecurringMon(c.getInt(columnIndex++) > 0);
		rmd.setRecurringTue(c.getInt(columnIndex++) > 0);
		rmd.setRecurringWed(c.getInt(columnIndex++) > 0);
		rmd.setRecurringThu(c.getInt(columnIndex++) > 0);
		rmd.setRecurringFri(c.getInt(columnIndex++) > 0);
		rmd.setRecurringSat(c.getInt(columnIndex++) > 0);
		rmd.setRecurringSun(c.getInt(columnIndex++) > 0);
		rmd.setReminderType(getReminderType(c.getString(columnIndex++)));
		rmd.setMeditationType(getMeditationType(c.getString(columnIndex++)));
		// A key with no matching entry in the index yields a null definition.
		rmd.setMeditationDefinition(meditationIndex.get(c.getString(columnIndex++)));
		rmd.setGuidedIntro(c.getInt(columnIndex++) > 0);
		rmd.setSilentDuration(c.getInt(columnIndex++));
		rmd.setBellInterval(c.getInt(columnIndex++));
		rmd.setRandomNotice(c.getInt(columnIndex++) > 0);
		rmd.setGeofenceId(c.getString(columnIndex++));
		rmd.setTransitionType(c.getInt(columnIndex++));
		rmd.setLat(c.getDouble(columnIndex++));
		rmd.setLon(c.getDouble(columnIndex++));
		rmd.setAddress(c.getString(columnIndex++));
	}

	/**
	 * Anything other than exactly PERSONALIZED maps to PREDEFINED.
	 */
	private static MeditationType getMeditationType(String meditationType) {
		return meditationType.equals("PERSONALIZED") ? MeditationType.PERSONALIZED : MeditationType.PREDEFINED;
	}

	/**
	 * Walks a chain of exact matches. Any unrecognised string, not only DEFAULT_MEDITATION, ends
	 * up as DEFAULT_MEDITATION.
	 */
	private static ReminderType getReminderType(String reminderType) {
		return reminderType.equals("REM_NOTICE") ? ReminderType.REM_NOTICE
				: reminderType.equals("REM_MEDITATION") ? ReminderType.REM_MEDITATION : reminderType
						.equals("DEFAULT_NOTICE") ? ReminderType.DEFAULT_NOTICE : ReminderType.DEFAULT_MEDITATION;
	}

	/**
	 * Only BELL_SOUND and NO_SOUND are matched exactly; every other stored string becomes
	 * STANDARD_SOUND.
	 */
	private static ReminderSound getReminderSound(String sound) {
		return sound.equals("BELL_SOUND") ? ReminderSound.BELL_SOUND : (sound.equals("NO_SOUND") ? ReminderSound.NO_SOUND
				: ReminderSound.STANDARD_SOUND);
	}

	/**
	 * Returns whether the row id parsed from the insert URI differs from -1.
	 */
	public static boolean addUserNotice(String notice, Context context) {
		lock.writeLock().lock();
		try {
			ContentValues values = new ContentValues();
			values.put("notice", notice);
			Uri uri = context.getContentResolver().insert(getNoticesTableUri(context), values);
			return Long.parseLong(uri.getLastPathSegment()) != -1;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Uses an exact-text match and returns true when at least one row holds the same text.
	 */
	public static boolean userNoticeExists(String notice, Context context) {
		lock.writeLock().lock();
		try {
			Cursor c = context.getContentResolver().query(getNoticesTableUri(context), new String[] { "notice" },
					"notice=?", new String[] { notice }, null);
			int count = c.getCount();
			c.close();
			return count > 0;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Uses the raw_query URI so the statement can order by OID descending, newest row first.
	 * Column 0 is the notice text.
	 */
	public static List<String> getAllUserNotices(Context context) {
		lock.writeLock().lock();
		try {
			List<String> result = new ArrayList<String>();
			String sql = "SELECT notice FROM notices ORDER BY OID DESC";

			ContentResolver contentResolver = context.getContentResolver();
			Cursor c = contentResolver.query(getRawQueryUri(context), null, sql, null, null);
			while (c.moveToNext()) {
				result.add(c.getString(0));
			}
			c.close();
			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Deletes every row whose text equals notice and returns the count.
	 */
	public static int deleteUserNotice(String notice, Context context) {
		lock.writeLock().lock();
		try {
			return context.getContentResolver()
					.delete(getNoticesTableUri(context), "notice=?", new String[] { notice });
		} finally {
			lock.writeLock().unlock();
		}
	}

	private static String getAuthority(Context context) {
		return context.getString(R.string.authority);
	}

	private static Uri getMeditationsTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/meditations");
	}

	private static Uri getPersonalizedMetaDataTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/personalized_meta_data");
	}

	private static Uri getStatisticCategoriesTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/statistic_categories");
	}

	private static Uri getAppTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/app");
	}

	private static Uri getPendingRemindersTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/pending_reminders");
	}

	private static Uri getStatisticsTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/statistics");
	}

	private static Uri getRawQueryUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/raw_query");
	}

	private static Uri getPreviousReminderLocationsTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/previous_reminder_locations");
	}

	private static Uri getReminderMetaDataTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/reminder_meta_data");
	}

	private static Uri getNoticesTableUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/notices");
	}

}
