/*
 * Migrates the database from the old schema to the new one inside one transaction, so that any
 * failure leaves the old data in place. update renames the statistics and reminder_meta_data
 * tables to temp_ copies, drops the old tables and recreates them empty, then loads meditation
 * definitions and statistic categories from the definitions XML resource. It then copies the
 * backed-up rows into the new tables and rewrites old coded values (single-letter sound, type and
 * category codes, old meditation keys) into their new forms. Old-to-new meditation keys are read
 * from the meditation_key_converter XML resource, and the default-meditation setting becomes one
 * extra reminder_meta_data row. The steps depend on their order: the temp_ tables must exist
 * before the copy steps, and the definitions and key map must be built before the reminder steps
 * use them.
 */
package se.brabero.mind_ii.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.util.Util;
import se.brabero.mind_ii.library.xml.XmlUtil;

/**
 * Handles the DB upgrade from the old Mind II schema to the new one.
 */
public class MaIUpdater implements DbUpdater {
	
	/**
	 * Used for XML and string resources, the settings DAO and error toasts; every step that reads
	 * resources depends on it.
	 */
	private Context context;
	
	public MaIUpdater(Context context) {
		this.context = context;
	}
	
	/**
	 * Updates the DB from the old schema to the new one.
	 * 
	 * @param db
	 */
	@Override
	public void update(final SQLiteDatabase db) {
		//back up tables that needs to run through all rows
		db.beginTransaction();
		try {
			// Renaming keeps the old rows reachable as temp_statistics and temp_reminder_meta_data
			// until the copy steps below read them.
			backUpTable(db, "statistics");
			backUpTable(db, "reminder_meta_data");
		
			// The two tables just renamed no longer exist under these names, so their drops do
			// nothing and the temp_ copies survive.
			dropTables(db,  "statistics",
							"reminder_meta_data",
							"lang",
							"pending_reminders",
							"remnder_sequence",
							"pending_remnder_sequence",
							"meditations",
							"personalized_meta_data",
							"statistic_categories",
							"previous_reminder_locations");
		
			// The tables were all just dropped, so IF NOT EXISTS always creates them here with the
			// new columns.
			createTables(db);
		
			// The definitions are parsed once and shared by storeDefinitions, the key lookups and
			// the personalized-guided filter.
			List<MeditationDefinition> meditationDefs = XmlUtil.getMeditationDefinitions(context, R.xml.definitions);
			List<MeditationDefinition> personalizedGuidedDefs = getPersonalizedGuidedDefinitions(meditationDefs);
			storeDefinitions(meditationDefs, db);
		
			// Must follow createTables, because it inserts into the new statistics table from
			// temp_statistics.
			updateStatisticsTable(db);
		
			Map<String, String> keyConverterIndex = getKeyConverterIndex();
			// Runs before updateDefaultMeditations because it applies blanket updates to every row
			// (vibrate and random_notice set false); the default row inserted afterwards keeps its
			// own random_notice value.
			updateReminderMetaDataTable (db, keyConverterIndex, personalizedGuidedDefs);
			updateDefaultMeditations(db, meditationDefs, personalizedGuidedDefs, keyConverterIndex);
		
			//commit
			db.setTransactionSuccessful();
		} finally {
			// If setTransactionSuccessful was not reached, ending the transaction rolls back every
			// step, including the renames and drops.
			db.endTransaction();
		}
	}
	
	
	/**
	 * Keeps the definitions whose guided duration is above zero, in their original order; for
	 * example, a definition with 60000 ms is kept and one with 0 is not. Callers read element 0,
	 * so they need at least one such definition.
	 */
	private List<MeditationDefinition> getPersonalizedGuidedDefinitions (List<MeditationDefinition> meditationDefs) {
		List<MeditationDefinition> personalizedGuidedDefs = new ArrayList<MeditationDefinition>();
		for (MeditationDefinition meditationDefinition : meditationDefs) {
			if (meditationDefinition.getGuidedDurationMillis() > 0) {
				personalizedGuidedDefs.add(meditationDefinition);
			}
		}
		return personalizedGuidedDefs;
	}
	
	
	/**
	 * Creates the new-schema tables. statistics.stat_category references
	 * statistic_categories.category, whose rows are filled by storeDefinitions.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS statistics (stat_year INTEGER,stat_month INTEGER,stat_week INTEGER,stat_meditation_time INTEGER,stat_category TEXT, FOREIGN KEY(stat_category) REFERENCES statistic_categories(category));");
		db.execSQL("CREATE TABLE IF NOT EXISTS reminder_meta_data (notice_text TEXT,reminder_hour INTEGER,reminder_minute INTEGER,reminder_recurrent BOOLEAN,reminder_days TEXT,active BOOLEAN,reminder_sound TEXT,vibrate BOOLEAN,recurrent_monday BOOLEAN,recurrent_tuesday BOOLEAN,recurrent_wednesday BOOLEAN,recurrent_thursday BOOLEAN,recurrent_friday BOOLEAN,recurrent_saturday BOOLEAN,recurrent_sunday BOOLEAN,reminder_type TEXT,meditation_type TEXT,meditation_key TEXT,personalized_guided_intro BOOLEAN,personalized_duration INTEGER,personalized_bell_intevall INTEGER,random_notice BOOLEAN,geofence_id TEXT,geofence_transition INTEGER,latitude REAL,longitude REAL,address TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS meditations (meditation_key TEXT,meditation_index INTEGER,meditation_display_name TEXT,menu_display_name TEXT,meditation_sound_resource_id INTEGER,meditation_duration_minutes INTEGER,meditation_duration_millis INTEGER,meditation_type TEXT,meditation_statistics_category TEXT,meditation_use_bells BOOLEAN,meditation_bell_interval_minutes INTEGER,meditation_bell_interval_millis INTEGER,meditation_guided_intro BOOLEAN,meditation_guided_duration_minutes INTEGER,meditation_guided_duration_millis INTEGER,main_menu_display BOOLEAN);");
		db.execSQL("CREATE TABLE IF NOT EXISTS personalized_meta_data (personalized_intro_duration_minutes INTEGER,personalized_intro_duration_millis INTEGER,personalized_intro_sound_resource_id INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS statistic_categories (category TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS pending_reminders (pending_reminder_id INTEGER,reminder_id INTEGER,reminder_notice TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS previous_reminder_locations (latitude REAL,longitude REAL,address TEXT);");
	}
	
	/**
	 * Converts default meditation in settings to reminder meta data as
	 * the update logic only deals with reminder meta data in this matter.
	 * @param db
	 * @param meditationDefinitions
	 * @param personalizedGuidedDefs
	 * @param keyConverterIndex
	 */
	private void updateDefaultMeditations (final SQLiteDatabase db, List<MeditationDefinition> meditationDefinitions, 
			List<MeditationDefinition> personalizedGuidedDefs, Map<String, String> keyConverterIndex) {

		// Reads the old default-meditation settings. Nothing is inserted when the default
		// meditation is off.
		SettingsDAO settingsDAO = SettingsDAO.getInstance(context);
		
		if (settingsDAO.isDefaultMedOn()) {
			String defaultMedType = settingsDAO.getDefaultMeditationType();
			
			ReminderMetaData rmd = new ReminderMetaData();
			
			// The old setting stores one of three type strings. If none matches, rmd keeps
			// whatever ReminderMetaData sets by default and is still written below.
			if (defaultMedType.equals("type_pre_defind_meditation")) {
				
				String oldDefaultKey = settingsDAO.getDefaultMeditationKey();
				// If the old key has no entry in the converter, get returns null, equals(null) is
				// false for every definition, and this loop sets no definition on rmd.
				String newDefaultKey = keyConverterIndex.get(oldDefaultKey);
				for (MeditationDefinition def : meditationDefinitions) {
					if (def.getKey().equals(newDefaultKey)) {
						rmd.setMeditationDefinition(def);
						break;
					}
				}
				
				rmd.setReminderType(ReminderMetaData.ReminderType.DEFAULT_MEDITATION);
				rmd.setMeditationType(ReminderMetaData.MeditationType.PREDEFINED);
				rmd.setGuidedIntro(false);
				rmd.setFirstSelectionDone(false);
				rmd.setUserNoticeEdit(false);
				rmd.setSilentDuration(1);
				rmd.setNotice(null);
				
			} else if (defaultMedType.equals("type_notice")) {
				String text = settingsDAO.getDefaultMeditationText();
				// An empty default text turns the row into a random-notice reminder; the empty
				// text is still stored as the notice.
				if (text.equals("")) {
					rmd.setRandomNotice(true);
				} else {
					rmd.setRandomNotice(false);
				}
				
				rmd.setNotice(text);
				rmd.setReminderType(ReminderMetaData.ReminderType.DEFAULT_NOTICE);
				rmd.setGuidedIntro(false);
				rmd.setFirstSelectionDone(false);
				rmd.setMeditationDefinition(null);
				rmd.setUserNoticeEdit(false);
				rmd.setSilentDuration(1);
				
			} else if (defaultMedType.equals("type_custom_meditation")) {
			
				boolean isCustomIntro = settingsDAO.getCustomIntro();
				long customInterval = settingsDAO.getCustomBellInterval();
				int customDuration = settingsDAO.getCustomDuration();
				
				//set index of personalized guided to first index
				if (isCustomIntro) {
					// Index 0 matches personalizedGuidedDefs.get(0), which is set as this row's
					// definition below.
					settingsDAO.setPersonalizedGuidedIndex(0);
				}
				
				rmd.setGuidedIntro(isCustomIntro);
				rmd.setMeditationType(ReminderMetaData.MeditationType.PERSONALIZED);
				rmd.setReminderType(ReminderMetaData.ReminderType.DEFAULT_MEDITATION);
				// The bell interval is stored as a long in settings but narrowed to int for the
				// reminder.
				rmd.setBellInterval((int) customInterval);
				rmd.setSilentDuration(customDuration);
				// The first guided definition is used whether or not the custom intro was on.
				rmd.setMeditationDefinition(personalizedGuidedDefs.get(0));
			}
			
			//write
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "reminder_meta_data");
			// Each bind targets a column of reminder_meta_data by name; execute inserts the
			// prepared row.
			ih.prepareForInsert();
			
			ih.bind(ih.getColumnIndex("notice_text"), rmd.getNotice());    
			ih.bind(ih.getColumnIndex("reminder_hour"), rmd.getHour());
			ih.bind(ih.getColumnIndex("reminder_minute"), rmd.getMinute());
			
			ih.bind(ih.getColumnIndex("reminder_recurrent"), rmd.isRecurrent());
			ih.bind(ih.getColumnIndex("reminder_days"), rmd.getDays());
			
			ih.bind(ih.getColumnIndex("active"), rmd.isActive());
			ih.bind(ih.getColumnIndex("reminder_sound"), rmd.getSound().toString());
			ih.bind(ih.getColumnIndex("vibrate"), rmd.hasVibration());
			
			//days of the week
			ih.bind(ih.getColumnIndex("recurrent_monday"), rmd.isRecurringMon());
			ih.bind(ih.getColumnIndex("recurrent_tuesday"), rmd.isRecurringTue());
			ih.bind(ih.getColumnIndex("recurrent_wednesday"), rmd.isRecurringWed());
			ih.bind(ih.getColumnIndex("recurrent_thursday"), rmd.isRecurringThu());
			ih.bind(ih.getColumnIndex("recurrent_friday"), rmd.isRecurringFri());
			ih.bind(ih.getColumnIndex("recurrent_saturday"), rmd.isRecurringSat());
			ih.bind(ih.getColumnIndex("recurrent_sunday"), rmd.isRecurringSun());

			//reminder type
			ih.bind(ih.getColumnIndex("reminder_type"), rmd.getReminderType().toString());

			//meditation properties
			ih.bind(ih.getColumnIndex("meditation_type"), rmd.getMeditationType() != null ? rmd.getMeditationType().toString() : "");
			// Notice rows have no definition, so their meditation_key is written as an empty
			// string rather than left unset.
			if (rmd.getMeditationDefinition() != null) {
				ih.bind(ih.getColumnIndex("meditation_key"), rmd.getMeditationDefinition().getKey());
			} else {
				ih.bind(ih.getColumnIndex("meditation_key"), "");
			}

			ih.bind(ih.getColumnIndex("personalized_guided_intro"), rmd.isGuidedIntro());
			ih.bind(ih.getColumnIndex("personalized_duration"), rmd.getSilentDuration());
			ih.bind(ih.getColumnIndex("personalized_bell_intevall"), rmd.getBellInterval());

			//random notice and geofence
			ih.bind(ih.getColumnIndex("random_notice"), rmd.isRandomNotice());
			ih.bind(ih.getColumnIndex("geofence_id"), rmd.getGeofenceId());
			ih.bind(ih.getColumnIndex("geofence_transition"), rmd.getTransitionType());
			ih.bind(ih.getColumnIndex("latitude"), rmd.getLat());
			ih.bind(ih.getColumnIndex("longitude"), rmd.getLon());
			ih.bind(ih.getColumnIndex("address"), rmd.getAddress());

			ih.execute();
			ih.close();
		}
	} 
	
	/**
	 * Regroups data in the reminder meta data table
	 * @param keyConverterIndex
	 * @param personalizedGuidedDefs
	 */
	private void updateReminderMetaDataTable (final SQLiteDatabase db, Map<String, String> keyConverterIndex, List<MeditationDefinition> personalizedGuidedDefs) {
		
	    //insert data from backed up reminder meta data table
	    db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s",
	    		"reminder_meta_data",
	    		//columns to insert
	    		"notice_text, reminder_hour, reminder_minute, reminder_recurrent, reminder_days, " +
	    		"active, reminder_sound, " +
	    		"recurrent_monday, recurrent_tuesday, recurrent_wednesday, recurrent_thursday, " +
	    		"recurrent_friday, recurrent_saturday, recurrent_sunday, reminder_type, " +
	    		"meditation_type, meditation_key, personalized_guided_intro, " +
	    		"personalized_duration, personalized_bell_intevall", 
	    		//columns to select
	    		"notice_text, reminder_hour, reminder_minute, reminder_recurrent, reminder_days, " +
	    		"active, sound, " +
	    		"recurrent_monday, recurrent_tuesday, recurrent_wednesday, recurrent_thursday, " +
	    		"recurrent_friday, recurrent_saturday, recurrent_sunday, meta_data_type, " +
	    		"meditation_type, meditation_key, custom_guided_intro, " +
	    		"custom_duration, custom_bell_intevall",
	    		"reminder_meta_data"
	    ));
	    // The backup is dropped only after all its rows have been copied into the new table.
	    db.execSQL("DROP TABLE IF EXISTS temp_reminder_meta_data");

	    //---- vibrate ---
	    ContentValues values = new ContentValues();
	    // vibrate had no source column in the copy, so every copied row gets an explicit false.
	    values.put("vibrate", false);
	    db.update("reminder_meta_data", values, null, null);

	    //--- random notice ----
	    values.clear();
	    values.put("random_notice", false);
	    // First sets random_notice false for every row, then true only where notice_text is an
	    // empty string; for example, a row with notice "Breathe" ends false and a row with "" ends
	    // true.
	    db.update("reminder_meta_data", values, null, null);
	    values.clear();
	    values.put("random_notice", true); //if no user provided notice
	    db.update("reminder_meta_data", values, "notice_text=?", new String[]{""});
	    

	    //sound
	    values.clear();
	    // Old sound codes are single letters: S, N and B become STANDARD_SOUND, NO_SOUND and
	    // BELL_SOUND. Rows with any other value keep it unchanged.
	    values.put("reminder_sound", "STANDARD_SOUND");
	    db.update("reminder_meta_data", values, "reminder_sound=?", new String[]{"S"});
	    values.clear();
	    values.put("reminder_sound", "NO_SOUND");
	    db.update("reminder_meta_data", values, "reminder_sound=?", new String[]{"N"});
	    values.clear();
	    values.put("reminder_sound", "BELL_SOUND");
	    db.update("reminder_meta_data", values, "reminder_sound=?", new String[]{"B"});
	    
	    //update meta data type
	    values.clear();
	    // reminder_type was filled from the old meta_data_type column; M and N become
	    // REM_MEDITATION and REM_NOTICE. This N is in a different column from the sound code N
	    // above.
	    values.put("reminder_type", "REM_MEDITATION");
	    db.update("reminder_meta_data", values, "reminder_type=?", new String[]{"M"});
	    values.clear();
	    values.put("reminder_type", "REM_NOTICE");
	    db.update("reminder_meta_data", values, "reminder_type=?", new String[]{"N"});
	    
	    //meditation type
	    values.clear();
	    // The old type strings become the new names; the last update in this method filters on
	    // PERSONALIZED, so it must run after this one.
	    values.put("meditation_type", "PREDEFINED");
	    db.update("reminder_meta_data", values, "meditation_type=?", new String[]{"type_pre_defind_meditation"});
	    values.clear();
	    values.put("meditation_type", "PERSONALIZED");
	    db.update("reminder_meta_data", values, "meditation_type=?", new String[]{"type_custom_meditation"});
	    
	    //convert old meditation keys to new ones
	    values.clear();
		// Each old key is replaced by its converted key. If the converter has no entry, get
		// returns null and matching rows get a NULL meditation_key.
		values.put("meditation_key", keyConverterIndex.get("welcome"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"welcome"});

	    values.clear();
		values.put("meditation_key", keyConverterIndex.get("intro"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"intro"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("gm3"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"gm3"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("gm5"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"gm5"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("gm15"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"gm15"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("gm30"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"gm30"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("body_scan"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"body_scan"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("sm3"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"sm3"});

		values.clear();
		values.put("meditation_key", keyConverterIndex.get("sm5"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"sm5"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("sm15"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"sm15"});
		
		values.clear();
		values.put("meditation_key", keyConverterIndex.get("sm30"));
		db.update("reminder_meta_data", values, "meditation_key=?", new String[]{"sm30"});
		
		//set first personalized meditation that has an intro as key for guided personalized reminders
		values.clear();
		// Personalized rows with a guided intro (stored as 1) all point at the first guided
		// definition, matching the index reset in updateDefaultMeditations.
		values.put("meditation_key", personalizedGuidedDefs.get(0).getKey());
		db.update("reminder_meta_data", values, "meditation_type=? and personalized_guided_intro=?", new String[]{"PERSONALIZED", "1"});
	}

	/**
	 * Regroups data in the statistic database
	 * @param db
	 */
	private void updateStatisticsTable(final SQLiteDatabase db) {
		
	    //insert data from back up statistics table
	    db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s", 
	    		"statistics",
	    		"stat_year, stat_month, stat_week, stat_meditation_time, stat_category",
	    		"YEAR, MONTH, WEEK, MED_TIME, MED_TYPE", 
	    		"statistics"));

	    // The backup is dropped only after its rows have been copied.
	    db.execSQL("DROP TABLE IF EXISTS temp_statistics");
		
		ContentValues values = new ContentValues();
		
		//custom 
		int id = context.getResources().getIdentifier("category_personalized", "string", context.getPackageName());
		values.put("stat_category", context.getString(id));
		db.update("statistics", values, "stat_category=?", new String[]{"C"});
		
		//3 minutes
		values.clear();
		// The same lookup maps the old duration codes 3_min, 5_min, 15_min and 30_min to their
		// category strings; rows with other codes are left as they are.
		id = context.getResources().getIdentifier("category_3_minutes", "string", context.getPackageName());
		values.put("stat_category", context.getString(id));
		db.update("statistics", values, "stat_category=?", new String[]{"3_min"});
		
		//5 minutes
		values.clear();
		id = context.getResources().getIdentifier("category_5_minutes", "string", context.getPackageName());
		values.put("stat_category", context.getString(id));
		db.update("statistics", values, "stat_category=?", new String[]{"5_min"});
		
		//15 minutes
		values.clear();
		id = context.getResources().getIdentifier("category_15_minutes", "string", context.getPackageName());
		values.put("stat_category", context.getString(id));
		db.update("statistics", values, "stat_category=?", new String[]{"15_min"});
		
		//30
		values.clear();
		id = context.getResources().getIdentifier("category_30_minutes", "string", context.getPackageName());
		values.put("stat_category", context.getString(id));
		db.update("statistics", values, "stat_category=?", new String[]{"30_min"});
	}
	
	/**
	 * Returns a map with converted key values.
	 * @return map from old meditation key to new meditation key
	 */
	private Map<String, String> getKeyConverterIndex () {
		Map<String, String> keyConverterMap = new HashMap<String, String>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.meditation_key_converter);
		try {
			// Walks every token and records each key element as oldVal mapped to newVal. If an
			// oldVal appears twice, the later newVal wins; a missing attribute yields a null key
			// or value.
			while(parser.nextToken() != XmlPullParser.END_DOCUMENT) {
				if(parser.getEventType() == XmlPullParser.START_TAG 
						&& parser.getName().equals("key")) {
					String oldVal = parser.getAttributeValue(null, "oldVal");
					String newVal = parser.getAttributeValue(null, "newVal");
					keyConverterMap.put(oldVal, newVal);
				}
			}
			return keyConverterMap;
		} catch (XmlPullParserException e) {
			// Shows a toast and then throws, which aborts update and rolls back the whole
			// migration.
			Util.showLongMsgToast("Could not convert meditation keys in database! Please, reinstall application.", context);
			throw new RuntimeException("Could not convert meditation keys in database!");
		} catch (IOException e) {
			Util.showLongMsgToast("Could not convert meditation keys in database! Please, reinstall application.", context);
			throw new RuntimeException("Could not convert meditation keys in database!");
		} finally {
			// Closes the parser on success and on both error paths.
			parser.close();
		}
	}
	
	/**
	 * Write meditation definitions to DB
	 * @param meditationDefs
	 * @param db
	 */
	private void storeDefinitions(List<MeditationDefinition> meditationDefs, final SQLiteDatabase db) {
		// Categories are read before the transaction starts, so a parse failure leaves the tables
		// untouched.
		List<String> statisticCategories = XmlUtil.getCategories(context, R.xml.definitions);
		// This runs nested inside update's transaction; with Android nested transactions, nothing
		// commits until the outer transaction succeeds.
		db.beginTransaction();
		try{
			// After createTables these tables are already empty; the deletes also make the method
			// correct on populated tables.
			db.delete("meditations", null, null);//start with fresh table
			db.delete("personalized_meta_data", null, null);
			db.delete("statistic_categories", null, null);
			
			// One helper is reused for every definition; prepareForInsert resets it for each row.
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "meditations");
			
			//for each meditation in definition add to meditation table
			for (MeditationDefinition def : meditationDefs) {
				//data
				ih.prepareForInsert();
				ih.bind(ih.getColumnIndex("meditation_key"), def.getKey());
                ih.bind(ih.getColumnIndex("meditation_index"), def.getIndex());
				ih.bind(ih.getColumnIndex("meditation_display_name"), def.getDisplayName());
				ih.bind(ih.getColumnIndex("menu_display_name"), def.getMenuDisplayName());
				ih.bind(ih.getColumnIndex("meditation_sound_resource_id"), def.getSoundResourceId());
				ih.bind(ih.getColumnIndex("meditation_duration_minutes"), def.getDurationMinutes());
				ih.bind(ih.getColumnIndex("meditation_duration_millis"), def.getDurationMillis());
				ih.bind(ih.getColumnIndex("meditation_type"), def.getType());
				ih.bind(ih.getColumnIndex("meditation_statistics_category"), def.getStatisticsCategory());
				ih.bind(ih.getColumnIndex("meditation_use_bells"), def.isUsingStartAndStopBells());
				ih.bind(ih.getColumnIndex("meditation_bell_interval_minutes"), def.getBellIntervalMinutes());
				ih.bind(ih.getColumnIndex("meditation_bell_interval_millis"), def.getBellIntervalMillis());
				ih.bind(ih.getColumnIndex("meditation_guided_intro"), def.hasGuidedIntro());
				ih.bind(ih.getColumnIndex("meditation_guided_duration_minutes"), def.getGuidedDurationMinutes());
				ih.bind(ih.getColumnIndex("meditation_guided_duration_millis"), def.getGuidedDurationMillis());
				ih.bind(ih.getColumnIndex("main_menu_display"), def.isMainMenuDisplay());
				ih.execute();
			}
			ih.close();
			
			//statistics categories
			DatabaseUtils.InsertHelper ihs = new DatabaseUtils.InsertHelper(db, "statistic_categories");
			// The column index is looked up once and reused for every category row.
			int stat_category_col = ihs.getColumnIndex("category");
			for (String category : statisticCategories) {
				ihs.prepareForInsert();
				ihs.bind(stat_category_col, category);
				ihs.execute();
			}
			ihs.close();

			//commit
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * Drops tables
	 * @param db
	 * @param tableNames - name of tables to drop
	 */
	private void dropTables(SQLiteDatabase db, String ... tableNames) {
	    for (String tableName : tableNames) {
	        // Names are concatenated directly into the SQL and are only the literal table names
	        // passed by update.
	        db.execSQL("DROP TABLE IF EXISTS "+tableName);
	    }
	}
	
	/**
	 * Renames the table to temp_ followed by its name.
	 * @param tableName
	 */
	private void backUpTable(SQLiteDatabase db, String tableName) {
	    // Fails if a temp_ table with that name already exists; the exception then rolls back the
	    // whole update.
	    db.execSQL("ALTER table " + tableName + " RENAME TO 'temp_" + tableName + "'");        
	}
}
