/*
 * Gathers the database file name, table names, column names and schema version as constants, so
 * callers build their queries from one shared set of identifiers. Interface fields are implicitly
 * public, static and final, and these are compile-time constants inlined into the classes that
 * read them, so changing one needs those classes recompiled. The string values, not the constant
 * names, are what reach SQL, so a value must stay exactly as written once tables exist under it.
 * Several values are shared by more than one constant or table.
 */
package se.brabero.mind_ii.library.db;

/// Table names, column names and other constants of the application's database.
///
public interface DbContentProvider {


    ///
/// Database table names
///
    public static final String APP_TABLE_NAME = "app";
    /**
     * Table names are matched by their exact string value, so editing one here points code at a
     * different table rather than renaming the existing one.
     */
    public static final String PREVIOUS_REMINDER_LOCATIONS_TABLE_NAME = "previous_reminder_locations";
    public static final String PENDING_REMINDER_SEQUENCE_TABLE_NAME = "pending_remnder_sequence";
    public static final String REMINDER_SEQUENCE_TABLE_NAME = "remnder_sequence";
    public static final String REMINDER_META_DATA_TABLE_NAME = "reminder_meta_data";
    public static final String PERSONALIZED_META_DATA_TABLE_NAME = "personalized_meta_data";
    public static final String LANG_TABLE_NAME = "lang";
    /**
     * Sits among the table names but names the database file, not a table.
     */
    public static final String DATABASE_NAME = "mindfulness.db";
    public static final String PENDING_REMINDERS_TABLE_NAME = "pending_reminders";
    public static final String STATISTIC_CATEGORIES_TABLE_NAME = "statistic_categories";
    public static final String STATISTICS_TABLE_NAME = "statistics";
    public static final String MEDITATIONS_TABLE_NAME = "meditations";
    public static final String NOTES_TABLE_NAME = "notes";
    public static final String NOTICES_TABLE_NAME = "notices";

    ///
/// Global column name defines
///
    public static final String COL_REMINDER_ID = "reminder_id";
    public static final String COL_NOTICE = "notice";
    public static final String COL_NOTICE_TEXT = "notice_text";
    public static final String COL_RANDOM_NOTICE = "random_notice";

    ///
/// Notices table column names
///
    public static final String COL_CATEGORY = "category";


    ///
/// Notes table column names
///
    public static final String COL_NOTES_TEXT = "notes_text";
    /**
     * A note's date is held both as separate day, month and year columns and as one timestamp
     * column.
     */
    public static final String COL_NOTES_DAY = "notes_day";
    public static final String COL_NOTES_MONTH = "notes_month";
    public static final String COL_NOTES_YEAR = "notes_year";
    public static final String COL_NOTES_TIMESTAMP = "notes_timestamp";


    ///
/// Meditations table columns
///
    public static final String COL_MED_KEY = "meditation_key";
    public static final String COL_MED_INDEX = "meditation_index";
    public static final String COL_MED_DISPLAY_NAME = "meditation_display_name";
    /**
     * Same value as COL_MEDITATION_TYPE, just as COL_MED_KEY matches COL_MEDITATION_KEY, so either
     * constant of each pair names one column in SQL.
     */
    public static final String COL_MED_TYPE = "meditation_type";
    public static final String COL_MED_SOUND_RESOURCE_ID = "meditation_sound_resource_id";
    public static final String COL_MED_STAT_CAT = "meditation_statistics_category";
    /**
     * Duration, bell interval and guided duration each have a millis and a minutes column; 5
     * minutes corresponds to 300000 milliseconds.
     */
    public static final String COL_MED_DURATION_MILLIS = "meditation_duration_millis";
    public static final String COL_MED_DURATION_MINUTES = "meditation_duration_minutes";
    public static final String COL_MED_USE_BELLS = "meditation_use_bells";
    public static final String COL_MED_BELL_INTERVAL_MILLIS = "meditation_bell_interval_millis";
    public static final String COL_MED_BELL_INTERVAL_MINUTES = "meditation_bell_interval_minutes";
    public static final String COL_MED_GUIDED_INTRO = "meditation_guided_intro";
    public static final String COL_MED_GUIDED_DURATION_MILLIS = "meditation_guided_duration_millis";
    public static final String COL_MED_GUIDED_DURATION_MINUTES = "meditation_guided_duration_minutes";
    public static final String COL_MED_DESCRIPTION_TITLE = "meditations_description_title";
    public static final String COL_MED_DESCRIPTION = "meditations_description";
    public static final String COL_MED_PERSONALIZED_DESCRIPTION_TITLE = "meditations_personalized_description_title";
    public static final String COL_MED_PERSONALIZED_DESCRIPTION = "meditations_personalized_description";
    public static final String COL_MED_PERSONALIZED_SILENT_TEACHER = "meditations_personalized_silent_teacher";
    public static final String COL_MED_TEACHER = "meditations_teacher";


    ///
/// Statistics table columns
///
    public static final String COL_STAT_YEAR = "stat_year";
    /**
     * Time is split into year, month and week columns next to the meditation time and its
     * category.
     */
    public static final String COL_STAT_MONTH = "stat_month";
    public static final String COL_STAT_WEEK = "stat_week";
    public static final String COL_STAT_MED_TIME = "stat_meditation_time";
    public static final String COL_STAT_CATEGORY = "stat_category";
    public static final String COL_STAT_MED_GUID = "stat_med_guid";


    ///
/// Statistic categories table columns
///
    public static final String COL_MEDITATION_KEY = "meditation_key";
    public static final String COL_MENU_DISPLAY_NAME = "menu_display_name";
    public static final String COL_MEDITATION_TYPE = "meditation_type";
    public static final String COL_MED_MAIN_MENU_DISPLAY = "main_menu_display";


    ///
/// Pending reminders table columns
///
    public static final String COL_PENDING_REMINDER_ID = "pending_reminder_id";
    /**
     * Seven flags, one per weekday, for recurring pending reminders.
     */
    public static final String COL_RECURRENT_MONDAY = "recurrent_monday";
    public static final String COL_RECURRENT_TUESDAY = "recurrent_tuesday";
    public static final String COL_RECURRENT_WEDNESDAY = "recurrent_wednesday";
    public static final String COL_RECURRENT_THURSDAY = "recurrent_thursday";
    public static final String COL_RECURRENT_FRIDAY = "recurrent_friday";
    public static final String COL_RECURRENT_SATURDAY = "recurrent_saturday";
    public static final String COL_RECURRENT_SUNDAY = "recurrent_sunday";


    ///
/// General reminder column names
///
    public static final String COL_REMINDER_TYPE = "reminder_type";
    public static final String COL_REMINDER_MINUTE = "reminder_minute";
    public static final String COL_REMINDER_HOUR = "reminder_hour";
    public static final String COL_REMINDER_DAYS = "reminder_days";
    public static final String COL_REMINDER_NOTICE = "reminder_notice";
    public static final String COL_REMINDER_SOUND = "reminder_sound";
    public static final String COL_REMINDER_RECURRENT = "reminder_recurrent";
    /**
     * Stored as active, without the reminder prefix of its constant name; queries see only the
     * value.
     */
    public static final String COL_REMINDER_ACTIVE = "active";
    public static final String COL_VIBRATE = "vibrate";
    public static final String COL_APP_ON = "app_on";
    /**
     * Latitude, longitude and address, together with the geofence id and transition, hold a
     * reminder's location data.
     */
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_ADDRESS = "address";
    public static final String COL_GEOFENCE_ID = "geofence_id";
    public static final String COL_GEOFENCE_TRANSITION = "geofence_transition";


    /**
     * Personalized settings use a personalized prefix, and the intro duration again comes in both
     * minutes and millis.
     */
    public static final String COL_PERSONALIZED_DURATION = "personalized_duration";
    public static final String COL_PERSONALIZED_BELL_INTERVAL = "personalized_bell_intevall";
    public static final String COL_PERSONALIZED_GUIDED_INTRO = "personalized_guided_intro";
    public static final String COL_PERSONALIZED_INTRO_SOUND_RESOURCE_ID = "personalized_intro_sound_resource_id";
    public static final String COL_PERSONALIZED_INTRO_DURATION_MINUTES = "personalized_intro_duration_minutes";
    public static final String COL_PERSONALIZED_INTRO_DURATION_MILLIS = "personalized_intro_duration_millis";


    /// Database version
    public static final int DATABASE_VERSION = 10;

    public static final String RAW_QUERY = "raw_query";
}
