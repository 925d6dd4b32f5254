/*
 * Resolves named string resources of the app package into text and caches each one found in a map.
 * One instance is shared process-wide and built on the first getInstance call. Its constructor
 * fills every public field by passing that field's own name to getString, so all field values are
 * fixed at construction time. Callers can read those fields directly, or call getString with any
 * other resource name, which goes through the same cache.
 */
package se.brabero.mind_ii.library.res;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts a string resource name to the corresponding string text, caching each looked up value.
 *
 * Use StringResourceHandler.getInstance(Context context).getString("your_name_here") to get the string.
 */
public class StringResourceHandler {

    /**
     * Created lazily by getInstance and then kept for the life of the process, together with the
     * context it captured.
     */
    private static StringResourceHandler instance;
    /**
     * The context passed to the first getInstance call; it supplies the resources and package name
     * for every lookup.
     */
    private final Context context;
    /**
     * Cache of resource name to text. A field initializer runs before the constructor body, so the
     * map already exists when the constructor's getString calls begin.
     */
    private Map<String, String> languageMap = new HashMap<String, String>();

    /**
     * Every public field below holds the text of the string resource whose name is spelled exactly
     * like the field. It is null when the package has no string resource by that name.
     */
    public final String guided_meditation;
    public final String guided_meditations;
    public final String silent_meditation_with_bells;
    public final String silent_meditations_with_bells;
    public final String mindfulness_notices;
    public final String more_apps;
    public final String notice;
    public final String personalized_meditation;
    public final String personalized_meditations;
    public final String meditations;
    public final String reminders;
    public final String statistics;
    public final String settings;
    public final String more;
    public final String one_minute;
    public final String two_minutes;
    public final String three_minutes;
    public final String five_minutes;
    public final String fifteen_minutes;
    public final String thirty_minutes;
    public final String x_minutes;
    public final String mindfulness;
    public final String introduction;
    public final String done;
    public final String cancel;
    public final String ok;
    public final String edit;
    public final String save;
    public final String the_mindfulness_app;
    public final String mind_apps_url;
    public final String are_you_sure_you_want_to_leave_the_application;
    public final String yes;
    public final String no;
    public final String take_a_deep_breath_header;
    public final String mindulness_header;
    public final String welcome_header;
    public final String intro_header;
    public final String guided_meditaiton_header;
    /**
     * This field and the next differ by one letter. Each reads its own resource name as written,
     * so they stay separate entries.
     */
    public final String silent_meditaiton_header;
    public final String silent_meditaitons_header;
    public final String personalized_header;
    public final String no_reminder_header;
    public final String random;
    public final String random_notice;
    public final String create_new_notice;
    public final String notice_text;
    public final String cancel_edit_mode;
    public final String here_you_can_create_your_own_mindfulness_notices;
    public final String week;
    public final String month;
    public final String year;
    public final String jan;
    public final String feb;
    public final String mar;
    public final String apr;
    public final String may;
    public final String jun;
    public final String jul;
    public final String aug;
    public final String sep;
    public final String oct;
    public final String nov;
    public final String dec;
    public final String total_number_of_meditations;
    public final String total_meditation_time;
    public final String hour_abbrevation;
    public final String minute_abbrevation;
    /**
     * getIdentifier is asked for the "string" type only, so these plural_ names resolve as plain
     * string resources, not as quantity-dependent plural resources.
     */
    public final String plural_3_minutes;
    public final String plural_5_minutes;
    public final String plural_15_minutes;
    public final String plural_30_minutes;
    public final String personalized;
    public final String statistics_info;
    public final String keep_screen_on_during_meditations;
    public final String bells_in_guided_meditations;
    public final String reminder_text;
    public final String show_animation_at_start;
    public final String show_default_meditation_at_start;
    public final String default_meditation;
    public final String more_over;
    public final String rte_reminder_text_headline;
    public final String rte_reminder_text;
    public final String rte_reminder_description;
    public final String rte_default;
    public final String new_reminder;
    public final String time;
    public final String days;
    public final String reminder_sound;
    public final String every;
    public final String monday;
    public final String tuesday;
    public final String wednesday;
    public final String thursday;
    public final String friday;
    public final String saturday;
    public final String sunday;
    public final String mon;
    public final String tue;
    public final String wed;
    public final String thu;
    public final String fri;
    public final String sat;
    public final String sun;
    public final String no_sound;
    public final String standard_sound;
    public final String bell_sound;
    public final String begin;
    public final String guided_start;
    public final String guided_start_plain;
    public final String length_of_silent_meditaiton;
    public final String interval_of_the_bells;
    public final String guided;
    public final String silent;
    public final String edit_reminder;
    public final String edit_time;
    public final String edit_days;
    public final String edit_sound;
	public final String pending_reminders_notification;
	public final String clear_all_pending_reminders;
	public final String pending_reminders_title;
	public final String invalid_package_name;
	public final String invalid_public_key;
	public final String missing_permission;
	public final String non_matching_uid;
	public final String not_market_managed;
	public final String application_not_licensed;
	public final String license_problem;
	public final String could_not_obtain_license;
	public final String retry;
	public final String quit;
	public final String license_check_progress_title;
	public final String license_check_progress_content;
	public final String mountain_meditation;
	public final String lake_meditation;
	public final String loving_kindness;
	public final String body_scan;
	public final String standing_meditation;
	public final String walking_meditation;
	/**
	 * The leading underscore belongs to the resource name too, and the lookup key keeps it, for
	 * example "_10_minutes".
	 */
	public final String _10_minutes;
	public final String _20_minutes;
	public final String _40_minutes;
	public final String _60_minutes;
	public final String category_mountin_lake;
	public final String category_loving_kindness;
	public final String category_body_scan;
	public final String category_standing_walking;
	public final String category_silent;
	public final String category_personalized;
	public final String vibration;
	public final String delete;
	public final String delete_all;
	public final String reminder_on_off;
	public final String reminder_add;
	public final String tell_a_friend_msg;
	public final String tell_a_friend;
	public final String menu_item_font;
	public final String main_menu_header_font;
	public final String main_menu_top_bar_text_font;
	public final String select_location;

    /**
     * Private so that the only way to build an instance is through getInstance.
     */
    private StringResourceHandler(Context context){

        // This assignment must come before the first getString call, because getString reads the
        // context to reach resources and the package name.
        this.context = context;

        // Each final field must be assigned exactly once here. A new field therefore needs both a
        // declaration and an assignment whose key matches its name; a misspelled key compiles but
        // leaves the field null.
        guided_meditation = getString("guided_meditation");
        guided_meditations = getString("guided_meditations");
        silent_meditation_with_bells = getString("silent_meditation_with_bells");
        silent_meditations_with_bells = getString("silent_meditations_with_bells");
        mindfulness_notices = getString("mindfulness_notices");
        more_apps = getString("more_apps");
        notice = getString("notice");
        personalized_meditation = getString("personalized_meditation");
        personalized_meditations = getString("personalized_meditations");
        meditations = getString("meditations");
        reminders = getString("reminders");
        statistics = getString("statistics");
        settings = getString("settings");
        more = getString("more");
        one_minute = getString("one_minute");
        two_minutes = getString("two_minutes");
        three_minutes = getString("three_minutes");
        five_minutes = getString("five_minutes");
        fifteen_minutes = getString("fifteen_minutes");
        thirty_minutes = getString("thirty_minutes");
        x_minutes = getString("x_minutes");
        mindfulness = getString("mindfulness");
        introduction = getString("introduction");
        done = getString("done");
        cancel = getString("cancel");
        ok = getString("ok");
        edit = getString("edit");
        save = getString("save");
        the_mindfulness_app = getString("the_mindfulness_app");
        mind_apps_url = getString("mind_apps_url");
        are_you_sure_you_want_to_leave_the_application = getString("are_you_sure_you_want_to_leave_the_application");
        yes = getString("yes");
        no = getString("no");
        take_a_deep_breath_header = getString("take_a_deep_breath_header");
        mindulness_header = getString("mindulness_header");
        welcome_header = getString("welcome_header");
        intro_header = getString("intro_header");
        guided_meditaiton_header = getString("guided_meditaiton_header");
        silent_meditaiton_header = getString("silent_meditaiton_header");
        silent_meditaitons_header = getString("silent_meditaitons_header");
        personalized_header = getString("personalized_header");
        no_reminder_header = getString("no_reminder_header");
        random = getString("random");
        random_notice = getString("random_notice");
        create_new_notice = getString("create_new_notice");
        notice_text = getString("notice_text");
        cancel_edit_mode = getString("cancel_edit_mode");
        here_you_can_create_your_own_mindfulness_notices = getString("here_you_can_create_your_own_mindfulness_notices");
        week = getString("week");
        month = getString("month");
        year = getString("year");
        jan = getString("jan");
        feb = getString("feb");
        mar = getString("mar");
        apr = getString("apr");
        may = getString("may");
        jun = getString("jun");
        jul = getString("jul");
        aug = getString("aug");
        sep = getString("sep");
        oct = getString("oct");
        nov = getString("nov");
        dec = getString("dec");
        total_number_of_meditations = getString("total_number_of_meditations");
        total_meditation_time = getString("total_meditation_time");
        hour_abbrevation = getString("hour_abbrevation");
        minute_abbrevation = getString("minute_abbrevation");
        plural_3_minutes = getString("plural_3_minutes");
        plural_5_minutes = getString("plural_5_minutes");
        plural_15_minutes = getString("plural_15_minutes");
        plural_30_minutes = getString("plural_30_minutes");
        personalized = getString("personalized");
        statistics_info = getString("statistics_info");
        keep_screen_on_during_meditations = getString("keep_screen_on_during_meditations");
        bells_in_guided_meditations = getString("bells_in_guided_meditations");
        reminder_text = getString("reminder_text");
        show_animation_at_start = getString("show_animation_at_start");
        show_default_meditation_at_start = getString("show_default_meditation_at_start");
        default_meditation = getString("default_meditation");
        more_over = getString("more_over");
        rte_reminder_text_headline = getString("rte_reminder_text_headline");
        rte_reminder_text = getString("rte_reminder_text");
        rte_reminder_description = getString("rte_reminder_description");
        rte_default = getString("rte_default");
        new_reminder = getString("new_reminder");
        time = getString("time");
        days = getString("days");
        reminder_sound = getString("reminder_sound");
        every = getString("every");
        monday = getString("monday");
        tuesday = getString("tuesday");
        wednesday = getString("wednesday");
        thursday = getString("thursday");
        friday = getString("friday");
        saturday = getString("saturday");
        sunday = getString("sunday");
        mon = getString("mon");
        tue = getString("tue");
        wed = getString("wed");
        thu = getString("thu");
        fri = getString("fri");
        sat = getString("sat");
        sun = getString("sun");
        no_sound = getString("no_sound");
        standard_sound = getString("standard_sound");
        bell_sound = getString("bell_sound");
        begin = getString("begin");
        guided_start = getString("guided_start");
        guided_start_plain = getString("guided_start_plain");
        length_of_silent_meditaiton = getString("length_of_silent_meditaiton");
        interval_of_the_bells = getString("interval_of_the_bells");
        guided = getString("guided");
        silent = getString("silent");
        edit_reminder = getString("edit_reminder");
        edit_time = getString("edit_time");
        edit_days = getString("edit_days");
        edit_sound = getString("edit_sound");
	    pending_reminders_notification = getString("pending_reminders_notification");
	    clear_all_pending_reminders = getString("clear_all_pending_reminders");
	    pending_reminders_title = getString("pending_reminders_title");
	    invalid_package_name = getString("invalid_package_name");
	    invalid_public_key = getString("invalid_public_key");
	    missing_permission = getString("missing_permission");
	    non_matching_uid = getString("non_matching_uid");
	    not_market_managed = getString("not_market_managed");
	    application_not_licensed = getString("application_not_licensed");
	    license_problem = getString("license_problem");
	    could_not_obtain_license = getString("could_not_obtain_license");
	    retry = getString("retry");
	    quit = getString("quit");
	    license_check_progress_title = getString("license_check_progress_title");
	    license_check_progress_content = getString("license_check_progress_content");
	    mountain_meditation = getString("mountain_meditation");
	    lake_meditation = getString("lake_meditation");
	    loving_kindness = getString("loving_kindness");
	    body_scan = getString("body_scan");
	    standing_meditation = getString("standing_meditation");
	    walking_meditation = getString("walking_meditation");
	    _10_minutes = getString("_10_minutes");
	    _20_minutes = getString("_20_minutes");
	    _40_minutes = getString("_40_minutes");
	    _60_minutes = getString("_60_minutes");
	    category_mountin_lake = getString("category_mountin_lake");
	    category_loving_kindness = getString("category_loving_kindness");
	    category_body_scan = getString("category_body_scan");
	    category_standing_walking = getString("category_standing_walking");
	    category_silent = getString("category_silent");
	    category_personalized = getString("category_personalized");
	    vibration = getString("vibration");
	    delete = getString("delete");
	    delete_all = getString("delete_all");
		reminder_on_off = getString("reminder_on_off");
		reminder_add = getString("reminder_add");
		tell_a_friend_msg = getString("tell_a_friend_msg");
		tell_a_friend = getString("tell_a_friend");
		menu_item_font = getString("menu_item_font");
		main_menu_header_font = getString("main_menu_header_font");
		main_menu_top_bar_text_font = getString("main_menu_top_bar_text_font");
		// After this last assignment all fields are set, and their cached text also sits in
		// languageMap for later getString calls.
		select_location = getString("select_location");
	}

    /**
     * Only the context of the first call is used. Later calls return the existing instance and
     * ignore the context they pass.
     */
    public static StringResourceHandler getInstance(Context context) {
        // Construction resolves every field at once, so this first call performs all the resource
        // lookups up front.
        if (instance == null) instance = new StringResourceHandler (context);
        return instance;
    }

    /**
     * Looks up a resource name in the cache first, then falls back to the resources of the
     * context's package.
     */
    public String getString(String resourceName){

        // Stays null when the name is neither cached nor found as a string resource.
        String string = null;

        // A cache hit skips the resource lookup entirely.
        if(languageMap.containsKey(resourceName))
            string = languageMap.get(resourceName);
        else{
            // getIdentifier searches the "string" type in the app package and returns 0 when no
            // such name exists.
            int id = context.getResources().getIdentifier(resourceName, "string",context.getPackageName());
            // A missing name is not cached, so each later call for that name repeats the
            // getIdentifier search.
            if(id != 0) {
                string = context.getString(id);
                // For getString("ok"), the first call finds a non-zero id, reads the text and
                // stores it here, and a second call returns it from the map.
                languageMap.put(resourceName, string);
            }
        }
        // Returns null when the resource does not exist, so callers must handle a missing name.
        return string;
    }

}
