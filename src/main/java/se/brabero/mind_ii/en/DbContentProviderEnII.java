/*
 * Serves the app's SQLite database to the rest of the app through content URIs under one
 * authority. The static UriMatcher turns each URI into a code, and getTableName maps that code to
 * a table name. Insert, query, update and delete then run the operation on the helper's database
 * and notify observers of the URI. Each table has a collection URI with an odd code and a
 * single-row URI ("table/#") with the next even code, and the methods use that parity to add an
 * OID filter. The nested DbHelper creates the schema, seeds the app table, and migrates or
 * rebuilds the database on version changes.
 */
package se.brabero.mind_ii.en;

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

import se.brabero.mind_ii.library.db.DbContentProvider;
import se.brabero.mind_ii.library.db.MaIUpdater;
import se.brabero.mind_ii.library.db.Ver9ToVer10Updater;

public class DbContentProviderEnII extends ContentProvider implements DbContentProvider {
	
	// used for the UriMacher
	private static final int APP = 1;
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
	 * RAW has an odd code but no table. Only query handles it, and getTableName rejects it, so
	 * insert, update and delete throw IllegalArgumentException for raw_query URIs.
	 */
	private static final int RAW = 19;

	/**
	 * Every table URI below and every matcher entry are built from this string, so they must all
	 * share it.
	 */
	public static final String AUTHORITY = "se.brabero.mind_ii.en.DbContentProviderEnII";
	public static final Uri APP_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/app");
	public static final Uri STATISTICS_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/statistics");
	public static final Uri NOTICES_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/notices");
	public static final Uri REMINDER_META_DATA_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/reminder_meta_data");
	public static final Uri PENDING_REMINDERS_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/pending_reminders");
	public static final Uri MEDITATIONS_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/meditations");
	public static final Uri PERSONALIZED_META_DATA_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/personalized_meta_data");
	public static final Uri STATISTIC_CATEGORIES_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/statistic_categories");
	public static final Uri PREVIOUS_REMINDER_LOCATIONS_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/previous_reminder_locations");
	/**
	 * This URI names no table: query() treats its selection string as a complete SQL statement.
	 */
	public static final Uri RAW_QUERY_URI = Uri.parse("content://" + AUTHORITY + "/raw_query");

	/**
	 * Any URI not added below yields NO_MATCH, which getTableName turns into an
	 * IllegalArgumentException. A '#' segment accepts only digits, so 'notices/7' maps to
	 * NOTICES_ID while 'notices/abc' matches nothing.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
	    sURIMatcher.addURI(AUTHORITY, "app", APP);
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
	    sURIMatcher.addURI(AUTHORITY, "raw_query", RAW);
	}

	// db
	private DbHelper dbHelper;

	/**
	 * Only builds the helper; no database file is opened or created at this point.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext());
		return false;
	}

	/**
	 * The target table comes from the URI alone, so 'statistics' and 'statistics/3' both insert
	 * into statistics. The returned URI is the given one with the new row id appended, e.g.
	 * '.../statistics' becomes '.../statistics/42'. SQLiteDatabase.insert returns -1 when the
	 * insert fails, and that value is appended as is.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB;
		long id = 0;
		// Resolving the table first makes unknown and raw_query URIs throw before any database is
		// opened.
		String tableName = getTableName(uri, uriType);
		
		sqlDB = dbHelper.getWritableDatabase();
	    
		id = sqlDB.insert(tableName, null, values);
		// Observers of this URI, including cursors from query() that registered it as their
		// notification URI, are told the data changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Raw URIs bypass the table lookup. Every other URI becomes a SQLiteQueryBuilder query on one
	 * table, narrowed to one row for ID URIs. The caller owns the returned cursor and must close
	 * it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder queryBuilder;
		SQLiteDatabase db;
		Cursor cursor;
	    
		int uriType = sURIMatcher.match(uri);
	    if (uriType == RAW) {
	    	db = dbHelper.getReadableDatabase();
	    	// Here selection is the whole SQL statement and selectionArgs bind its '?'
	    	// placeholders; projection and sortOrder are not used.
	    	cursor = db.rawQuery(selection, selectionArgs);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
	    	return cursor;
	    }
	    
	    
	    String tableName = getTableName(uri, uriType);
		queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(tableName);

	    switch (uriType) {
	    case APP_ID:
	    case STATISTICS_ID:
	    case NOTICES_ID:
	    case REMINDER_METADATA_ID:
	    case PENDING_REMINDERS_ID:
	    case MEDITATIONS_ID:
	    case PERSONALIZED_META_DATA_ID:
	    case STATISTIC_CATEGORIES_ID:
	    case PREVIOUS_REMINDER_LOCATIONS_ID:
	    	// adding the ID to the original query
	    	queryBuilder.appendWhere("OID=" + uri.getLastPathSegment());
	    	break;
	    default:
	    }

	    // Both branches run the same builder query; any single-row filter was already added in the
	    // switch above.
	    int modulo = (uriType % 2);
	    if (modulo == 0) {

		    db = dbHelper.getReadableDatabase();
		    cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
			// Binding the cursor to the request URI lets a later notifyChange on that URI from
			// insert, update or delete mark the cursor's data as changed.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
	    	
			return cursor;
	    }
	    
    	db = dbHelper.getReadableDatabase();
	    cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
    	
		return cursor;
	}

	/**
	 * Both case groups open the writable database. The switch's default can only reject codes that
	 * getTableName has not already rejected.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB;
		int rowsUpdated = 0;
		String tableName = getTableName(uri, uriType);
		
	    switch (uriType) {
	    case APP_ID:
    	case STATISTICS_ID:
    	case NOTICES_ID:
    	case REMINDER_METADATA_ID:
    	case PENDING_REMINDERS_ID:
    	case MEDITATIONS_ID:
    	case PERSONALIZED_META_DATA_ID:
    	case STATISTIC_CATEGORIES_ID:
    	case PREVIOUS_REMINDER_LOCATIONS_ID:
	    	sqlDB = dbHelper.getWritableDatabase();
	    	break;
    	case APP:
    	case STATISTICS:
    	case NOTICES:
    	case REMINDER_METADATA:
    	case PENDING_REMINDERS:
    	case MEDITATIONS:
    	case PERSONALIZED_META_DATA:
    	case STATISTIC_CATEGORIES:
    	case PREVIOUS_REMINDER_LOCATIONS:
		    sqlDB = dbHelper.getWritableDatabase();
	    	break;
	    default:
	    	throw new IllegalArgumentException("Unknown URI: " + uri);
	    }
	    
	    // Even codes are single-row URIs, so their numeric last path segment becomes an OID
	    // condition.
	    int modulo = (uriType % 2);
	    if (modulo == 0) {
	    	
	    	String id = uri.getLastPathSegment();
	    	
	    	if (TextUtils.isEmpty(selection)) {
	    		// With no selection only the OID test applies, and selectionArgs are dropped
	    		// because there is nothing to bind them to.
	    		rowsUpdated = sqlDB.update(tableName, values,"OID=" + id, null);
	    	} else {
		        // For '.../reminder_meta_data/3' with selection 'active=1' this runs WHERE OID=3
		        // and (active=1), changing at most one row. The parentheses keep an OR inside the
		        // caller's selection from escaping the OID test.
		        rowsUpdated = sqlDB.update(tableName, values,"OID=" + id + " and (" + selection + ")",selectionArgs);
	    	}
	    	
	    } else {

	        // Collection URIs pass the selection through unchanged, so a null selection updates
	        // every row of the table.
	        rowsUpdated = sqlDB.update(tableName, values,selection,selectionArgs);
	    	
	    }
	    
		// The notification is sent even when zero rows changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	/**
	 * Mirrors update: the same table lookup and URI validation, the same OID narrowing for even
	 * codes, and a notification after the delete.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
	    
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB;
		int rowsDeleted = 0;
		String tableName = getTableName(uri, uriType);
		
	    switch (uriType) {
	    case APP_ID:
    	case STATISTICS_ID:
    	case NOTICES_ID:
    	case REMINDER_METADATA_ID:
    	case PENDING_REMINDERS_ID:
    	case MEDITATIONS_ID:
    	case PERSONALIZED_META_DATA_ID:
    	case STATISTIC_CATEGORIES_ID:
    	case PREVIOUS_REMINDER_LOCATIONS_ID:
	    	sqlDB = dbHelper.getWritableDatabase();
	    	break;
    	case APP:
    	case STATISTICS:
    	case NOTICES:
    	case REMINDER_METADATA:
    	case PENDING_REMINDERS:
    	case MEDITATIONS:
    	case PERSONALIZED_META_DATA:
    	case STATISTIC_CATEGORIES:
    	case PREVIOUS_REMINDER_LOCATIONS:
		    sqlDB = dbHelper.getWritableDatabase();
	    	break;
	    default:
	    	throw new IllegalArgumentException("Unknown URI: " + uri);
	    }
	    
	    int modulo = (uriType % 2);
	    if (modulo == 0) {

	    	String id = uri.getLastPathSegment();
	    	
	    	if (TextUtils.isEmpty(selection)) {
		      rowsDeleted = sqlDB.delete(tableName,"OID=" + id, null);
	    	} else {
	 	      // As in update, the caller's selection is wrapped in parentheses and ANDed with the
	 	      // OID test, so at most the one addressed row is removed.
	 	      rowsDeleted = sqlDB.delete(tableName,"OID=" + id + " and (" + selection + ")",selectionArgs);
	    	}
	    	
	    } else {

	      // A null selection here deletes every row of the table.
	      rowsDeleted = sqlDB.delete(tableName,selection,selectionArgs);
	    	
	    }
	    
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Pairs each collection code and its single-row code with one table name. RAW and NO_MATCH
	 * fall to the default and throw, which is why query() checks for RAW before calling this.
	 */
	private String getTableName(Uri uri, int uriType) {
	    switch (uriType) {
	    case APP:
	    case APP_ID:
	    	return DbHelper.APP_TABLE;
    	case STATISTICS:
    	case STATISTICS_ID:
	    	return DbHelper.STATISTICS_TABLE;
    	case NOTICES:
    	case NOTICES_ID:
	    	return DbHelper.NOTICES_TABLE;
    	case REMINDER_METADATA:
    	case REMINDER_METADATA_ID:
	    	return DbHelper.REMINDER_META_DATA_TABLE;
    	case PENDING_REMINDERS:
    	case PENDING_REMINDERS_ID:
	    	return DbHelper.PENDING_REMINDERS_TABLE;
    	case MEDITATIONS:
    	case MEDITATIONS_ID:
	    	return DbHelper.MEDITATIONS_TABLE;
    	case PERSONALIZED_META_DATA:
	    case PERSONALIZED_META_DATA_ID:
	    	return DbHelper.PERSONALIZED_META_DATA_TABLE;
    	case STATISTIC_CATEGORIES:
	    case STATISTIC_CATEGORIES_ID:
	    	return DbHelper.STATISTIC_CATEGORIES_TABLE;
    	case PREVIOUS_REMINDER_LOCATIONS:
	    case PREVIOUS_REMINDER_LOCATIONS_ID:
	    	return DbHelper.PREVIOUS_REMINDER_LOCATIONS_TABLE;
	    default:
	    	throw new IllegalArgumentException("Unknown URI: " + uri);
	    }
	}
	
	/**
	 * Its table names are the same strings used as URI paths in the matcher, so each path
	 * corresponds one to one with a table.
	 */
	private class DbHelper extends SQLiteOpenHelper {

		public static final String APP_TABLE = "app";
		public static final String STATISTICS_TABLE = "statistics";
		public static final String NOTICES_TABLE = "notices";
		public static final String REMINDER_META_DATA_TABLE = "reminder_meta_data";
		public static final String PENDING_REMINDERS_TABLE = "pending_reminders";
		public static final String MEDITATIONS_TABLE = "meditations";
		public static final String PERSONALIZED_META_DATA_TABLE = "personalized_meta_data";
		public static final String STATISTIC_CATEGORIES_TABLE = "statistic_categories";
		public static final String PREVIOUS_REMINDER_LOCATIONS_TABLE = "previous_reminder_locations";
		
		DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs when the database file does not exist yet, and again after dropTables during an
		 * unrecognised upgrade. IF NOT EXISTS makes each CREATE a no-op when the table is already
		 * present.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL("CREATE TABLE IF NOT EXISTS " + APP_TABLE + " (app_on BOOLEAN);");
			ContentValues values = new ContentValues();
			// Seeds the app table with a single row where app_on is true. Because dropTables
			// empties the schema before a rebuild, the rebuild also leaves exactly one row.
			values.put("app_on", true);
			db.insertOrThrow(APP_TABLE, null, values);

			// stat_category references statistic_categories.category, which is created further
			// down. SQLite accepts this forward reference and checks it only when foreign key
			// enforcement is on for the connection.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + STATISTICS_TABLE + " (stat_year INTEGER," + "stat_month INTEGER," + "stat_week INTEGER,"
					+ "stat_meditation_time INTEGER," + "stat_category TEXT," + "stat_med_guid TEXT, "
					+ "FOREIGN KEY(stat_category) REFERENCES " + STATISTIC_CATEGORIES_TABLE + "(category)" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + NOTICES_TABLE + " (notice TEXT);");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + REMINDER_META_DATA_TABLE + " (notice_text TEXT," + "reminder_hour INTEGER," + "reminder_minute INTEGER"
					+ "," + "reminder_recurrent BOOLEAN," + "reminder_days TEXT," + "active BOOLEAN," + "reminder_sound TEXT," + "vibrate BOOLEAN,"
					+ "recurrent_monday BOOLEAN," + "recurrent_tuesday BOOLEAN," + "recurrent_wednesday BOOLEAN," + "recurrent_thursday BOOLEAN,"
					+ "recurrent_friday BOOLEAN," + "recurrent_saturday BOOLEAN," + "recurrent_sunday BOOLEAN," + "reminder_type TEXT,"
					+ "meditation_type TEXT," + "meditation_key TEXT," + "personalized_guided_intro BOOLEAN," + "personalized_duration INTEGER,"
					+ "personalized_bell_intevall INTEGER," + "random_notice BOOLEAN," + "geofence_id TEXT," + "geofence_transition INTEGER,"
					+ "latitude REAL," + "longitude REAL," + "address TEXT" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + MEDITATIONS_TABLE + " (meditation_key TEXT,"
					+ "meditation_index INTEGER,"
					+ "meditation_display_name TEXT,"
					+ "menu_display_name TEXT,"
					+ "meditation_sound_resource_id INTEGER,"
					+ "meditation_duration_minutes INTEGER,"
					+ "meditation_duration_millis INTEGER,"
					+ "meditation_type TEXT,"
					+ "meditation_statistics_category TEXT,"
					+ "meditation_use_bells BOOLEAN,"
					+ "meditation_bell_interval_minutes INTEGER,"
					+ "meditation_bell_interval_millis INTEGER,"
					+ "meditation_guided_intro BOOLEAN,"
					+ "meditation_guided_duration_minutes INTEGER,"
					+ "meditation_guided_duration_millis INTEGER,"
					+ "main_menu_display BOOLEAN"
					+ ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + PERSONALIZED_META_DATA_TABLE + " (personalized_intro_duration_minutes INTEGER,"
					+ "personalized_intro_duration_millis INTEGER," + "personalized_intro_sound_resource_id INTEGER" + ");");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + STATISTIC_CATEGORIES_TABLE + " (category TEXT);");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + PENDING_REMINDERS_TABLE + " (pending_reminder_id INTEGER," + "reminder_id INTEGER,"
					+ "reminder_notice TEXT" + ");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + PREVIOUS_REMINDER_LOCATIONS_TABLE + " (latitude REAL," + "longitude REAL,"
					+ "address TEXT" + ");");
			
			
		}

		/**
		 * Only three version steps keep existing data: 2 to 9 runs MaIUpdater; 2 to 10 runs
		 * MaIUpdater and then Ver9ToVer10Updater, in that order; and 9 to 10 runs
		 * Ver9ToVer10Updater. Any other pair, e.g. 3 to 10, drops every table and rebuilds an
		 * empty schema with a freshly seeded app row.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			if (oldVersion == 2 && newVersion == 9) {
				
				new MaIUpdater(getContext()).update(db);
				
			} else if (oldVersion == 2 && newVersion == 10) {
				
				new MaIUpdater(getContext()).update(db);
				new Ver9ToVer10Updater().update(db);
				
			} else if (oldVersion == 9 && newVersion == 10) {
				
				new Ver9ToVer10Updater().update(db);
				
			} else {

				Log.w("Mindfulness", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
				// hard coded, just nuke the table(s) and recreate...
				dropTables(db);
				onCreate(db);
				
			}
		}

		/**
		 * Also drops lang, remnder_sequence and pending_remnder_sequence, which onCreate never
		 * creates, so they are gone after a rebuild. IF EXISTS lets each drop succeed whether or
		 * not the table is present.
		 */
		private void dropTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + APP_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + STATISTICS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + NOTICES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + REMINDER_META_DATA_TABLE);
			db.execSQL("DROP TABLE IF EXISTS lang");
			db.execSQL("DROP TABLE IF EXISTS " + PENDING_REMINDERS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS remnder_sequence");
			db.execSQL("DROP TABLE IF EXISTS pending_remnder_sequence");
			db.execSQL("DROP TABLE IF EXISTS " + MEDITATIONS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PERSONALIZED_META_DATA_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + STATISTIC_CATEGORIES_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PREVIOUS_REMINDER_LOCATIONS_TABLE);
		}
	}
}
