/*
 * Reads and writes the app's user settings in one private SharedPreferences file. Each setting has
 * its own key, and a default is returned when nothing is stored. The first getInstance(Context)
 * call creates one shared instance that later calls reuse; getInstance() with no arguments only
 * returns that instance and yields null before it exists. Every setter goes through a persist
 * overload that opens an editor, writes one value and commits it. Getters read straight from the
 * preferences, and a few of them accept a value stored under another type.
 */
package se.brabero.mind_ii.library.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import se.brabero.mind_ii.library.res.StringResourceHandler;

public class SettingsDAO {
    private static final String PREF_FILE = "Mindfulness_prefs";
    
    private static final String SCREEN_ON = "screen_on";
    private static final String BELLS_ON = "bells_on";
    private static final String ANIMATION_ON = "animation_on";
    private static final String REMINDER_TEXT = "reminder_text";
    private static final String DEFAULT_MEDITATION_ON = "default_meditation_on";
    private static final String DEFAULT_MEDITATION_TYPE = "default_meditation_type";
    private static final String DEFAULT_MEDITATION_KEY = "default_meditation_key";
    private static final String DEFAULT_MEDITATION_TEXT = "default_meditation_text";
    private static final String CUSTOM_INTRO = "custom_intro";
    private static final String CUSTOM_DURATION = "custom_duration";
    private static final String CUSTOM_BELL_INTERVAL = "custom_bell_interval";
    private static final String LAST_APP_STOP_TIME = "last_app_stop_time";
    private static final String PERSONALIZED_GUIDED_INDEX = "personalized_guided_index";
    private static final String REMINDER_CHOOSE_MED_SCROLL = "reminder_choose_med_scroll";
    private static final String LOCATION_LAST_LAT = "location_last_lat";
    private static final String LOCATION_LAST_LON = "location_last_lon";
    private static final String MEDITATION_INFO_EXPANDED_STATE = "meditation_info_expanded_state";
    
    /**
     * Set by the first getInstance(Context) call and kept for as long as the class stays loaded.
     */
    private static SettingsDAO instance = null;

    private final SharedPreferences settings;

    /**
     * Kept only so getReminderText can take the application context from it and look up the
     * default reminder text.
     */
    private Context context;

    public enum MeditationInfoExpandedState {
        EXPANDED,
        COLLAPSED
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static SettingsDAO getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsDAO(context);
        }

        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run at least once.
     */
    public static SettingsDAO getInstance() {
        return instance;
    }

    private SettingsDAO(Context context) {
        settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        this.context = context;
    }

    public boolean isScreenOn() {
        return settings.getBoolean(SCREEN_ON, false);
    }

    public void setScreenOn(boolean screenOn) {
        persist(SCREEN_ON, screenOn);
    }
    
    public boolean isBellsOn() {
        return settings.getBoolean(BELLS_ON, true);
    }

    public void setBellsOn(boolean bellsOn) {
        persist(BELLS_ON, bellsOn);
    }
    
    public boolean isAnimationOn() {
        return settings.getBoolean(ANIMATION_ON, true);
    }
    
    public void setAnimationOn(boolean animationOn) {
        persist(ANIMATION_ON, animationOn);
    }
    
    public boolean isDefaultMedOn() {
        return settings.getBoolean(DEFAULT_MEDITATION_ON, false);
    }

    public void setDefaultMedOn(boolean defaultMedOn) {
        persist(DEFAULT_MEDITATION_ON, defaultMedOn);
    }
    
    /**
     * When no reminder text is stored, the default comes from the string resource handler, so it
     * follows the resources of the application context.
     */
    public String getReminderText() {
        StringResourceHandler srh = StringResourceHandler.getInstance(context.getApplicationContext());
        return settings.getString(REMINDER_TEXT, srh.rte_default);
    }

    public void setRemindersText(String reminderText) {
        persist(REMINDER_TEXT, reminderText);
    }

    /**
     * Each value is written and committed on its own. Passing null for a value removes its key, so
     * the matching getter then falls back to the empty string.
     */
    public void setDefaultMeditation(String type, String key, String text) {
        persist(DEFAULT_MEDITATION_TYPE, type);
        persist(DEFAULT_MEDITATION_KEY, key);
        persist(DEFAULT_MEDITATION_TEXT, text);
    }

    public String getDefaultMeditationType() {
        return settings.getString(DEFAULT_MEDITATION_TYPE, "");
    }

    public String getDefaultMeditationKey() {
        return settings.getString(DEFAULT_MEDITATION_KEY, "");
    }
    
    public String getDefaultMeditationText() {
        return settings.getString(DEFAULT_MEDITATION_TEXT, "");
    }
    
    /**
     * Stored as a string, not a boolean. parseBoolean returns true only for "true" in any letter
     * case, so a missing key or any other text reads as false.
     */
    public boolean getCustomIntro() {
        String val = settings.getString(CUSTOM_INTRO, "false");
        return Boolean.parseBoolean(val);
    }

    // The value may have been stored as a long, an int or a string
    public int getCustomDuration() {
        int ret;
        // getLong throws ClassCastException when the key holds another type, which drives the
        // fallbacks: long, then int, then a string parsed as a number. A missing key yields 1 at
        // the first step. A long outside int range keeps only its low 32 bits after the cast.
        try {
            long longRet = settings.getLong(CUSTOM_DURATION, 1);        
            ret = (int) longRet;
        } catch (Throwable th) {
            Log.w("Mindfulness", "Custom duration not stored as long");
            try {
                long longRet = settings.getInt(CUSTOM_DURATION, 1);        
                ret = (int) longRet;
            } catch (Throwable th2) {
                Log.w("Mindfulness", "Custom duration not stored as int either");
                String s = settings.getString(CUSTOM_DURATION, "1");
                // A string that is not a whole number makes parseInt throw NumberFormatException
                // out of this method.
                ret = Integer.parseInt(s);
            }
        }
        return ret;
    }

    // The value may have been stored as a long, an int or a string
    public long getCustomBellInterval() {
        long ret;
        // Same long, int, then string fallback as getCustomDuration, but with no narrowing: an int
        // value simply widens to long.
        try {
            ret = settings.getLong(CUSTOM_BELL_INTERVAL, 1);        
        } catch (Throwable th) {
            Log.w("Mindfulness", "Custom bell interval not stored as long");
            try {
                ret = settings.getInt(CUSTOM_BELL_INTERVAL, 1);        
            } catch (Throwable th2) {
                Log.w("Mindfulness", "Custom bell interval not stored as int either");
                String s = settings.getString(CUSTOM_BELL_INTERVAL, "1");
                ret = Long.parseLong(s);
            }
        }
        return ret;
    }

    public void setLastAppStopTime(long lastAppStopTime) {
        persist(LAST_APP_STOP_TIME, lastAppStopTime);
    }

    public long getLastAppStopTime() {
        // Returns -1 both when no time is stored and when the key holds a non-long value, because
        // the exception is swallowed.
        long ret = -1;
        try {
            ret = settings.getLong(LAST_APP_STOP_TIME, -1);
        } catch (Exception e) {
        }
        return ret;
    }
    
    public void setPersonalizedGuidedIndex(int personalizedGuidedIndex) {
        persist(PERSONALIZED_GUIDED_INDEX, personalizedGuidedIndex);
    }

    public int getPersonalizedGuidedIndex() {
        return settings.getInt(PERSONALIZED_GUIDED_INDEX, 0);
    }
    
    public void setReminderChooseMedScroll(int yScroll) {
        persist(REMINDER_CHOOSE_MED_SCROLL, yScroll);
    }

    public int getReminderChooseMedScroll() {
        return settings.getInt(REMINDER_CHOOSE_MED_SCROLL, 0);
    }
    
    /**
     * Coordinates go through persist(String, double), so they are saved as decimal strings, and
     * getLastPos parses them back.
     */
    public void setLastPos(LatLng coordinate) {
        persist(LOCATION_LAST_LAT, coordinate.latitude);
        persist(LOCATION_LAST_LON, coordinate.longitude);
    }
    
    public LatLng getLastPos() {
        // These fixed coordinates are returned as the position when nothing has been saved yet.
        String sLat = settings.getString(LOCATION_LAST_LAT, "59.32482210729421");
        String sLon = settings.getString(LOCATION_LAST_LON, "18.072084970772266");
        // Double.valueOf throws NumberFormatException if the stored text is not a number.
        return new LatLng(Double.valueOf(sLat), Double.valueOf(sLon));
    }

    public void setMeditationInfoExpandedState(MeditationInfoExpandedState meditationInfoState) {
        // Stored by enum constant name, which getMeditationInfoState compares against.
        persist(MEDITATION_INFO_EXPANDED_STATE, meditationInfoState.toString());
    }
    
    public MeditationInfoExpandedState getMeditationInfoState() {
        String ret = settings.getString(MEDITATION_INFO_EXPANDED_STATE, MeditationInfoExpandedState.COLLAPSED.toString());
        // Only an exact match with COLLAPSED reads as collapsed; EXPANDED and any other stored
        // text both come back as EXPANDED.
        if (ret.equals(MeditationInfoExpandedState.COLLAPSED.toString())) {
            return MeditationInfoExpandedState.COLLAPSED;
        }
        return MeditationInfoExpandedState.EXPANDED;
    }
    
    /**
     * commit writes synchronously before returning, so every setter blocks the calling thread
     * until its value is saved.
     */
    private void persist(String key, int val) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, val);
        editor.commit();
    }

    private void persist(String key, long val) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, val);
        editor.commit();
    }
    
    private void persist(String key, boolean val) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, val);
        editor.commit();
    }
    
    private void persist(String key, String val) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, val);
        editor.commit();
    }
    
    /**
     * SharedPreferences has no double type, so the value is kept as its Double.toString text.
     */
    private void persist(String key, double val) {
        persist(key, Double.valueOf(val).toString());
    }
    
}
