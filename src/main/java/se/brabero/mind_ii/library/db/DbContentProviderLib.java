/*
 * Exposes one SQLite database as a content provider. A static UriMatcher turns each content URI
 * into a code, getTableName maps that code to a table, and insert, query, update and delete run
 * against the database held by DbHelper, then notify observers of the same URI. Each table has a
 * whole-table URI and a "/#" URI whose numeric last segment selects one row by SQLite's rowid,
 * written OID here. A raw_query URI lets query run SQL supplied by the caller. DbHelper creates
 * the schema on first open; on upgrade it either runs in-place updaters or drops and recreates
 * every table.
 */
package se.brabero.mind_ii.library.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Callers reach this provider through a ContentResolver using the URIs below. Every method works
 * out the table afresh from the URI, so dbHelper is the only state kept between calls.
 */
public class DbContentProviderLib extends ContentProvider implements DbContentProvider   {

    // database
	private DbHelper dbHelper;

	// used for the UriMatcher
	private static final int APP = 1;
	/**
	 * query, update and delete take the row path when uriType % 2 == 0, so a new table needs an
	 * odd list code followed by the next even code. NO_MATCH is -1, and -1 % 2 is -1 in Java, so
	 * an unknown URI never takes the row path.
	 */
	private static final int APP_ID = 2;
    private static final int STATISTICS = 3;
    private static final int STATISTICS_ID = 4;
    private static final int NOTICES = 5;
    private static final int NOTICES_ID = 6;
    private static final int REMINDER_METADATA = 7;
    private static final int REMINDER_METADATA_ID = 8;
    private static final int PENDING_REMINDERS = 9;
    private static final int PENDING_REMINDERS_ID = 10;
    private static final int MEDITATIONS = 11;
    private static final int MEDITATIONS_ID = 12;
    private static final int PERSONALIZED_META_DATA = 13;
    private static final int PERSONALIZED_META_DATA_ID = 14;
    private static final int STATISTIC_CATEGORIES = 15;
    private static final int STATISTIC_CATEGORIES_ID = 16;
    private static final int PREVIOUS_REMINDER_LOCATIONS = 17;
    private static final int PREVIOUS_REMINDER_LOCATIONS_ID = 18;
    /**
     * RAW is odd, so it never takes the row-id branch. getTableName has no case for it, so only
     * query accepts it, and insert, update and delete throw for it.
     */
    private static final int RAW = 19;

    /**
     * The matcher registers every path under this authority only. A URI with any other authority
     * gets NO_MATCH, which getTableName rejects.
     */
    public static final String AUTHORITY = "se.brabero.mind_ii.library.db.DbContentProvider";

    /**
     * Whole-table URIs for callers. Appending a numeric id, for example APP_TABLE_URI plus /1,
     * addresses the row whose rowid is 1.
     */
    public static final Uri APP_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/app");
    public static final Uri STATISTICS_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/statistics");
    public static final Uri NOTICES_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/notices");
    public static final Uri REMINDER_META_DATA_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/reminder_meta_data");
    public static final Uri PENDING_REMINDERS_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/pending_reminders");
    public static final Uri MEDITATIONS_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/meditations");
    public static final Uri PERSONALIZED_META_DATA_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/personalized_meta_data");
    public static final Uri STATISTIC_CATEGORIES_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/statistic_categories");
    public static final Uri PREVIOUS_REMINDER_LOCATIONS_TABLE_URI =  Uri.parse("content://" + AUTHORITY + "/previous_reminder_locations");
    /**
     * With this URI, query treats the selection argument as a complete SQL statement and
     * selectionArgs as its bind values. Projection and sortOrder are ignored.
     */
    public static final Uri RAW_QUERY_URI =  Uri.parse("content://" + AUTHORITY + "/raw_query");

	private static final UriMatcher sURIMatcher = new UriMatcher( UriMatcher.NO_MATCH );
	static {
		sURIMatcher.addURI(AUTHORITY, "app", APP);
		// The # wildcard matches only a numeric segment. So app/7 gives APP_ID, while app/x gives
		// NO_MATCH and ends in an IllegalArgumentException from getTableName.
		sURIMatcher.addURI(AUTHORITY, "app/#", APP_ID);
        sURIMatcher.addURI(AUTHORITY, "statistics", STATISTICS);
        sURIMatcher.addURI(AUTHORITY, "statistics/#", STATISTICS_ID);
        sURIMatcher.addURI(AUTHORITY, "notices", NOTICES);
        sURIMatcher.addURI(AUTHORITY, "notices/#", NOTICES_ID);
        sURIMatcher.addURI(AUTHORITY, "reminder_meta_data", REMINDER_METADATA);
        sURIMatcher.addURI(AUTHORITY, "reminder_meta_data/#", REMINDER_METADATA_ID);
        sURIMatcher.addURI(AUTHORITY, "pending_reminders", PENDING_REMINDERS);
        sURIMatcher.addURI(AUTHORITY, "pending_reminders/#", PENDING_REMINDERS_ID);
        sURIMatcher.addURI(AUTHORITY, "meditations", MEDITATIONS);
        sURIMatcher.addURI(AUTHORITY, "meditations/#", MEDITATIONS_ID);
        sURIMatcher.addURI(AUTHORITY, "personalized_meta_data", PERSONALIZED_META_DATA);
        sURIMatcher.addURI(AUTHORITY, "personalized_meta_data/#", PERSONALIZED_META_DATA_ID);
        sURIMatcher.addURI(AUTHORITY, "statistic_categories", STATISTIC_CATEGORIES);
        sURIMatcher.addURI(AUTHORITY, "statistic_categories/#", STATISTIC_CATEGORIES_ID);
        sURIMatcher.addURI(AUTHORITY, "previous_reminder_locations", PREVIOUS_REMINDER_LOCATIONS);
        sURIMatcher.addURI(AUTHORITY, "previous_reminder_locations/#", PREVIOUS_REMINDER_LOCATIONS_ID);
        sURIMatcher.addURI(AUTHORITY, "raw_query", RAW );
    }

	@Override
	public boolean onCreate() {
		// Only builds the helper. SQLiteOpenHelper opens the file lazily, so DbHelper.onCreate or
		// onUpgrade runs on the first getReadableDatabase or getWritableDatabase call made by a
		// CRUD method, not here.
		dbHelper = new DbHelper(getContext());
		return false;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The table is resolved before the database is opened, so an unknown or raw_query URI
		// throws without touching the file.
		int uriType = sURIMatcher.match(uri);
		String tableName = getTableName(uri, uriType);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		long id = 0;
		// SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails. A failure
		// therefore still notifies observers and yields a URI ending in /-1.
		id = sqlDB.insert(tableName, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		// The id is appended to the URI as given. Inserting via meditations with new rowid 5
		// returns .../meditations/5, while a row URI such as app/3 would give app/3/5.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Both branches return a cursor registered for change notification on the exact URI that
		// was queried.
		int uriType = sURIMatcher.match(uri);
        Cursor cursor;
        // The raw branch skips getTableName, so it is the one path that accepts RAW.
        if (uriType == RAW) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(selection, selectionArgs);
            // Registering the URI lets the cursor's observers hear the notifyChange calls that
            // insert, update and delete make for it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } else {
            String tableName = getTableName(uri, uriType);
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);
            // even match codes are the single-row "/#" variants
            if (uriType % 2 == 0)
                queryBuilder.appendWhere("OID=" + uri.getLastPathSegment());
            // SQLiteQueryBuilder ANDs the appended OID clause with the caller's selection. So
            // meditations/4 with selection meditation_type=? returns at most the row with rowid 4
            // that also has that type.
            cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
		// getTableName runs before the database opens, so an unrecognised URI throws
		// IllegalArgumentException and nothing is written.
		int uriType = sURIMatcher.match(uri);
        String tableName = getTableName(uri, uriType);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsUpdated = 0;
		// For a row URI the id restriction always applies; the caller's selection can only narrow
		// it further.
		if (uriType % 2 == 0) {
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update(tableName, values, "OID=" + id, null);
			} else {
				// The parentheses keep an OR in the caller's selection inside the id condition.
				// Selection a=1 or b=2 on .../5 becomes OID=5 and (a=1 or b=2), not (OID=5 and
				// a=1) or b=2.
				rowsUpdated = sqlDB.update(tableName, values, "OID=" + id + " and (" + selection + ")", selectionArgs );
			}
		} else {
			// A null or empty selection on a whole-table URI updates every row in the table.
			rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs );
		}
		// Observers are notified with the URI the caller used, even when no rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
        String tableName = getTableName(uri, uriType);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		int rowsDeleted = 0;
		// Id handling is the same as in update: the caller's selection is parenthesised after the
		// OID condition so it cannot widen the match.
		if (uriType % 2 == 0) {
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted =  sqlDB.delete(tableName, "OID=" + id, null);
			} else {
				rowsDeleted =  sqlDB.delete(tableName, "OID=" + id + " and (" + selection + ")", selectionArgs);
			}
		} else {
			// SQLiteDatabase.delete with a null selection removes every row and returns their
			// count. DbMeditationsProvider relies on this to clear whole tables.
			rowsDeleted =  sqlDB.delete(tableName, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * The list code and the row code of a table map to the same table name, so every table needs
	 * two cases here. RAW and NO_MATCH fall to default and throw IllegalArgumentException naming
	 * the URI.
	 */
	private String getTableName(Uri uri, int uriType) {
		String tableName;
		switch (uriType) {
			case APP:
			case APP_ID:
				tableName = DbHelper.TABLE_APP;
				break;
            case STATISTICS:
            case STATISTICS_ID:
				tableName = DbHelper.TABLE_STATISTICS;
				break;
			case NOTICES:
			case NOTICES_ID:
				tableName = DbHelper.TABLE_NOTICES;
				break;
            case REMINDER_METADATA:
            case REMINDER_METADATA_ID:
				tableName = DbHelper.TABLE_REMINDER_META_DATA;
				break;
			case PENDING_REMINDERS:
			case PENDING_REMINDERS_ID:
				tableName = DbHelper.TABLE_PENDING_REMINDERS;
				break;
            case MEDITATIONS:
            case MEDITATIONS_ID:
                tableName = DbHelper.TABLE_MEDITATIONS;
                break;
            case PERSONALIZED_META_DATA:
            case PERSONALIZED_META_DATA_ID:
                tableName = DbHelper.TABLE_PERSONALIZED_META_DATA;
                break;
            case STATISTIC_CATEGORIES:
            case STATISTIC_CATEGORIES_ID:
				tableName = DbHelper.TABLE_STATISTIC_CATEGORIES;
				break;
            case PREVIOUS_REMINDER_LOCATIONS:
            case PREVIOUS_REMINDER_LOCATIONS_ID:
                tableName = DbHelper.TABLE_PREVIOUS_REMINDER_LOCATIONS;
                break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return tableName;
	}

	/**
	 * This is an inner, non-static class so that onUpgrade can pass the provider's Context to
	 * MaIUpdater. The table and column constants here are the names callers must use as
	 * ContentValues keys and in selections.
	 */
	private class DbHelper extends SQLiteOpenHelper {
		private static final String TABLE_APP = "app";
        private static final String TABLE_STATISTICS= "statistics";
        private static final String TABLE_MEDITATIONS= "meditations";
        private static final String TABLE_NOTICES = "notices";
        private static final String TABLE_STATISTIC_CATEGORIES = "statistic_categories";
        private static final String TABLE_REMINDER_META_DATA = "reminder_meta_data";
        /**
         * lang and the two sequence tables are never created by onCreate. They are named only so
         * that dropTables removes them.
         */
        private static final String TABLE_LANG = "lang";
        private static final String TABLE_PENDING_REMINDERS = "pending_reminders";
        private static final String TABLE_REMINDER_SEQUENCE = "remnder_sequence";
        private static final String TABLE_PENDING_REMINDER_SEQUENCE = "pending_remnder_sequence";
        private static final String TABLE_PERSONALIZED_META_DATA = "personalized_meta_data";
        private static final String TABLE_PREVIOUS_REMINDER_LOCATIONS = "previous_reminder_locations";
		private static final String COLUMN_APP_ON = "app_on";
        private static final String COLUMN_STATISTICS_YEAR= "stat_year";
        private static final String COLUMN_STATISTICS_MONTH = "stat_month";
        private static final String COLUMN_STATISTICS_WEEK = "stat_week";
        private static final String COLUMN_STATISTICS_MEDITATION_TIME = "stat_meditation_time";
        private static final String COLUMN_STATISTICS_CATEGORY = "stat_category";
        private static final String COLUMN_STATISTICS_MED_GUID = "stat_med_guid";
        private static final String COLUMN_NOTICES_NOTICE = "notice";
        private static final String COLUMN_META_DATA_NOTICE_TEXT = "notice_text";
        private static final String COLUMN_META_DATA_HOUR = "reminder_hour";
        private static final String COLUMN_META_DATA_MINUTE = "reminder_minute";
        private static final String COLUMN_META_DATA_RECURRENT = "reminder_recurrent";
        private static final String COLUMN_META_DATA_DAYS = "reminder_days";
        private static final String COLUMN_META_DATA_ACTIVE = "active";
        private static final String COLUMN_META_DATA_REMINDER_SOUND = "reminder_sound";
        private static final String COLUMN_META_DATA_VIBRATE = "vibrate";
        private static final String COLUMN_META_DATA_RECURRENT_MONDAY = "recurrent_monday";
        private static final String COLUMN_META_DATA_RECURRENT_TUESDAY = "recurrent_tuesday";
        private static final String COLUMN_META_DATA_RECURRENT_WEDNESDAY = "recurrent_wednesday";
        private static final String COLUMN_META_DATA_RECURRENT_THURSDAY = "recurrent_thursday";
        private static final String COLUMN_META_DATA_RECURRENT_FRIDAY = "recurrent_friday";
        private static final String COLUMN_META_DATA_RECURRENT_SATURDAY = "recurrent_saturday";
        private static final String COLUMN_META_DATA_RECURRENT_SUNDAY = "recurrent_sunday";
        private static final String COLUMN_META_DATA_ID = "reminder_type";
        private static final String COLUMN_META_DATA_MEDITATION_TYPE = "meditation_type";
        private static final String COLUMN_META_DATA_MEDITATION_KEY = "meditation_key";
        private static final String COLUMN_META_DATA_PERSONALIZED_GUIDED_INTRO = "personalized_guided_intro";
        private static final String COLUMN_META_DATA_PERSONALIZED_DURATION = "personalized_duration";
        private static final String COLUMN_META_DATA_PERSONALIZED_BELL_INETERVALL = "personalized_bell_intevall";
        private static final String COLUMN_META_DATA_RANDOM_NOTICE = "random_notice";
        private static final String COLUMN_META_DATA_GEOFENCE_ID = "geofence_id";
        private static final String COLUMN_META_DATA_GEOFENCE_TRANSITION_TYPE = "geofence_transition";
        private static final String COLUMN_META_DATA_GEOFENCE_LATITUDE = "latitude";
        private static final String COLUMN_META_DATA_GEOFENCE_LONGITUDE = "longitude";
        private static final String COLUMN_META_DATA_GEOFENCE_ADDRESS = "address";
        private static final String COLUMN_PERSONALIZED_META_DATA_INTRO_DURATION_MINUTES = "personalized_intro_duration_minutes";
        private static final String COLUMN_PERSONALIZED_META_DATA_INTRO_DURATION_MILLIS = "personalized_intro_duration_millis";
        private static final String COLUMN_PERSONALIZED_META_DATA_INTRO_SOUND_RESOURCE_ID = "personalized_intro_sound_resource_id";
        private static final String COLUMN_PREVIOUS_REMINDER_LOCATION_LATITUDE = "latitude";
        private static final String COLUMN_PREVIOUS_REMINDER_LOCATION_LONGITUDE = "longitude";
        private static final String COLUMN_PREVIOUS_REMINDER_LOCATION_ADDRESS = "address";
        private static final String COLUMN_STATISTIC_CATEGORY = "category";
        private static final String COLUMN_PENDING_REMINDER_ID = "pending_reminder_id";
        private static final String COLUMN_PENDING_REMINDER_NOTICE = "reminder_notice";
        private static final String COLUMN_PENDING_REMINDER_REMINDER_ID = "reminder_id";
		private static final String DATABASE_NAME = "mindfulness.db";
		/**
		 * SQLiteOpenHelper compares this with the version stored in the file. A lower stored
		 * version triggers onUpgrade with newVersion 10, and a missing file triggers onCreate.
		 */
		private static final int DATABASE_VERSION = 10;
        private static final String COLUMN_MEDITATION_KEY = "meditation_key";
        private static final String COLUMN_MEDITATION_INDEX = "meditation_index";
        private static final String COLUMN_MEDITATION_DISPLAY_NAME = "meditation_display_name";
        private static final String COLUMN_MENU_DISPLAY_NAME = "menu_display_name";
        private static final String COLUMN_MEDITATION_SOUND_RESOURCE_ID = "meditation_sound_resource_id";
        private static final String COLUMN_MEDITATION_DURATION_MINUTES = "meditation_duration_minutes";
        private static final String COLUMN_MEDITATION_DURATION_MILLIS = "meditation_duration_millis";
        private static final String COLUMN_MEDITATION_TYPE = "meditation_type";
        private static final String COLUMN_MEDITATION_STATISTICS_CATEGORY = "meditation_statistics_category";
        private static final String COLUMN_MEDITATION_USE_BELLS = "meditation_use_bells";
        private static final String COLUMN_MEDITATION_BELL_INTERVAL_MINUTES = "meditation_bell_interval_minutes";
        private static final String COLUMN_MEDITATION_BELL_INTERVAL_MILLIS = "meditation_bell_interval_millis";
        private static final String COLUMN_MEDITATION_GUIDED_INTRO_KEY = "meditation_guided_intro";
        private static final String COLUMN_MEDITATION_GUIDED_DURATION_MINUTES = "meditation_guided_duration_minutes";
        private static final String COLUMN_MEDITATION_GUIDED_DURATION_MILLIS = "meditation_guided_duration_millis";
        private static final String COLUMN_MEDITATION_MAIN_MENU_DISPLAY = "main_menu_display";

		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// No table in this schema declares a primary key, so rows are identified by SQLite's
			// implicit rowid, which the provider addresses as OID.
			String createTableApp =  "CREATE TABLE IF NOT EXISTS " + TABLE_APP + " (" +
					            COLUMN_APP_ON    + " BOOLEAN);";
			db.execSQL(createTableApp);
			ContentValues values = new ContentValues();
		    values.put(COLUMN_APP_ON, true);
			// The app table starts with exactly one row, holding app_on true (bound as 1). If that
			// insert fails, insertOrThrow raises SQLException instead of returning -1, which
			// aborts creation.
			db.insertOrThrow(TABLE_APP, null, values);


			// The category column declares a reference to statistic_categories.category, which is
			// created later in this method. SQLite does not require the referenced table to exist
			// when the reference is declared.
			String createTableStatistics =  "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS + " (" +
                     COLUMN_STATISTICS_YEAR + " INTEGER," +
                     COLUMN_STATISTICS_MONTH + " INTEGER," +
                     COLUMN_STATISTICS_WEEK + " INTEGER," +
                     COLUMN_STATISTICS_MEDITATION_TIME + " INTEGER," +
                     COLUMN_STATISTICS_CATEGORY + " TEXT," +
                     COLUMN_STATISTICS_MED_GUID + " TEXT," +
                     " FOREIGN KEY(" + COLUMN_STATISTICS_CATEGORY + ") REFERENCES " + TABLE_STATISTIC_CATEGORIES +
                    "(" + COLUMN_STATISTIC_CATEGORY + "));";
			db.execSQL(createTableStatistics);


            String createTableNotices =  "CREATE TABLE IF NOT EXISTS " + TABLE_NOTICES + " (" +
                    COLUMN_NOTICES_NOTICE + " TEXT);";
            db.execSQL(createTableNotices);


            // Holds one row per reminder: a flag per weekday for recurrence, sound and vibration
            // choices, personalized meditation options and geofence coordinates.
            String createTableMetaData =  "CREATE TABLE IF NOT EXISTS " + TABLE_REMINDER_META_DATA + " (" +
				     	   COLUMN_META_DATA_NOTICE_TEXT + " TEXT," +
						   COLUMN_META_DATA_HOUR + " INTEGER," +
						   COLUMN_META_DATA_MINUTE + " INTEGER," +
						   COLUMN_META_DATA_RECURRENT + " BOOLEAN," +
						   COLUMN_META_DATA_DAYS + " TEXT," +
						   COLUMN_META_DATA_ACTIVE + " BOOLEAN," +
                           COLUMN_META_DATA_REMINDER_SOUND + " TEXT," +
                           COLUMN_META_DATA_VIBRATE + " BOOLEAN," +
						   COLUMN_META_DATA_RECURRENT_MONDAY + " BOOLEAN," +
                           COLUMN_META_DATA_RECURRENT_TUESDAY+ " BOOLEAN," +
                           COLUMN_META_DATA_RECURRENT_WEDNESDAY + " BOOLEAN," +
                           COLUMN_META_DATA_RECURRENT_THURSDAY + " BOOLEAN," +
                           COLUMN_META_DATA_RECURRENT_FRIDAY + " BOOLEAN," +
                           COLUMN_META_DATA_RECURRENT_SATURDAY + " BOOLEAN," +
                           COLUMN_META_DATA_RECURRENT_SUNDAY + " BOOLEAN," +
                           COLUMN_META_DATA_ID + " TEXT," +
                           COLUMN_META_DATA_MEDITATION_TYPE + " TEXT," +
                           COLUMN_META_DATA_MEDITATION_KEY + " TEXT," +
                           COLUMN_META_DATA_PERSONALIZED_GUIDED_INTRO + " BOOLEAN," +
                           COLUMN_META_DATA_PERSONALIZED_DURATION + " INTEGER," +
                           COLUMN_META_DATA_PERSONALIZED_BELL_INETERVALL + " INTEGER," +
                            COLUMN_META_DATA_RANDOM_NOTICE + " BOOLEAN," +
                            COLUMN_META_DATA_GEOFENCE_ID + " TEXT," +
                            COLUMN_META_DATA_GEOFENCE_TRANSITION_TYPE + " INTEGER," +
                            COLUMN_META_DATA_GEOFENCE_LATITUDE + " REAL," +
                            COLUMN_META_DATA_GEOFENCE_LONGITUDE + " REAL," +
                            COLUMN_META_DATA_GEOFENCE_ADDRESS + " TEXT);";

			db.execSQL(createTableMetaData);

            String createTableMeditations =  "CREATE TABLE IF NOT EXISTS " + TABLE_MEDITATIONS + " (" +
                    COLUMN_MEDITATION_KEY + " TEXT," +
                    COLUMN_MEDITATION_INDEX + " INTEGER," +
                    COLUMN_MEDITATION_DISPLAY_NAME + " TEXT," +
                    COLUMN_MENU_DISPLAY_NAME + " TEXT," +
                    COLUMN_MEDITATION_SOUND_RESOURCE_ID + " INTEGER," +
                    COLUMN_MEDITATION_DURATION_MINUTES + " INTEGER," +
                    COLUMN_MEDITATION_DURATION_MILLIS + " INTEGER," +
                    COLUMN_MEDITATION_TYPE + " TEXT," +
                    COLUMN_MEDITATION_STATISTICS_CATEGORY + " TEXT," +
                    COLUMN_MEDITATION_USE_BELLS + " BOOLEAN," +
                    COLUMN_MEDITATION_BELL_INTERVAL_MINUTES + " INTEGER," +
                    COLUMN_MEDITATION_BELL_INTERVAL_MILLIS + " INTEGER," +
                    COLUMN_MEDITATION_GUIDED_INTRO_KEY + " BOOLEAN," +
                    COLUMN_MEDITATION_GUIDED_DURATION_MINUTES + " INTEGER," +
                    COLUMN_MEDITATION_GUIDED_DURATION_MILLIS + " INTEGER," +
                    COLUMN_MEDITATION_MAIN_MENU_DISPLAY + " BOOLEAN);";

            db.execSQL(createTableMeditations);


            String createTablePersonalizedMetaData =  "CREATE TABLE IF NOT EXISTS " + TABLE_PERSONALIZED_META_DATA + " (" +
                    COLUMN_PERSONALIZED_META_DATA_INTRO_DURATION_MINUTES + " INTEGER," +
                    COLUMN_PERSONALIZED_META_DATA_INTRO_DURATION_MILLIS + " INTEGER," +
                    COLUMN_PERSONALIZED_META_DATA_INTRO_SOUND_RESOURCE_ID + " INTEGER);";

            db.execSQL(createTablePersonalizedMetaData);


            String createStatisticsCategories =  "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTIC_CATEGORIES + " (" +
                    COLUMN_STATISTIC_CATEGORY + " TEXT);";

            db.execSQL(createStatisticsCategories);



            // Each pending reminder row pairs pending_reminder_id and reminder_id with its notice
            // text.
            String createPendingReminderSequence =  "CREATE TABLE IF NOT EXISTS " + TABLE_PENDING_REMINDERS + " (" +
				     	   COLUMN_PENDING_REMINDER_ID + " INTEGER," +
                           COLUMN_PENDING_REMINDER_REMINDER_ID + " INTEGER," +
                           COLUMN_PENDING_REMINDER_NOTICE + " TEXT);";

            db.execSQL(createPendingReminderSequence);



            // latitude, longitude and address reuse the names of the geofence columns in
            // reminder_meta_data, but they live in their own table.
            String createPreviousLocations =  "CREATE TABLE IF NOT EXISTS " + TABLE_PREVIOUS_REMINDER_LOCATIONS + " (" +
                    COLUMN_PREVIOUS_REMINDER_LOCATION_LATITUDE + " REAL," +
                    COLUMN_PREVIOUS_REMINDER_LOCATION_LONGITUDE+ " REAL," +
                    COLUMN_PREVIOUS_REMINDER_LOCATION_ADDRESS + " TEXT);";

            db.execSQL(createPreviousLocations);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only three upgrade paths keep data: 2 to 9, 2 to 10, and 9 to 10. From 2 to 10,
            // MaIUpdater runs first and Ver9ToVer10Updater second, on the same db. Any other pair,
            // say 5 to 10, falls to the last branch.
            if (oldVersion == 2 && newVersion == 9) {
                new MaIUpdater (DbContentProviderLib.this.getContext()).update(db);
            } else if (oldVersion == 2 && newVersion == 10) {
                new MaIUpdater(DbContentProviderLib.this.getContext()).update(db);
                new Ver9ToVer10Updater().update(db);
            } else if (oldVersion == 9 && newVersion == 10) {
                new Ver9ToVer10Updater().update(db);
            } else {
                Log.w("Mindfulness", "Upgrading database from version " + oldVersion + " to " + newVersion
                    + ", which will destroy all old data");
                // dropTables removes every known table, then onCreate rebuilds the schema and the
                // single app row, so all stored data is lost.
                dropTables(db);
			    onCreate(db);
		    }
	    }

        /**
         * Every statement uses IF EXISTS, so tables missing from an older file are skipped without
         * error.
         */
        private void dropTables(SQLiteDatabase db) {


            db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATISTICS );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTICES );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER_META_DATA );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANG);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_REMINDERS );
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDER_SEQUENCE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_REMINDER_SEQUENCE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDITATIONS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PERSONALIZED_META_DATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATISTIC_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PREVIOUS_REMINDER_LOCATIONS);

        }

	} ; // end of class DbHelper


}
