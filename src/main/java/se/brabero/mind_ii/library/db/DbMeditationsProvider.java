/*
 * Stores and loads meditation definitions through the content resolver rather than the database
 * directly. storeDefinitions first empties the meditations, personalized_meta_data and
 * statistic_categories tables, then inserts one row per MeditationDefinition and one per statistic
 * category. getMeditationDefs reads the meditations table back in meditation_index order into new
 * MeditationDefinition objects. Both sides use literal column names that must match DbHelper's
 * columns in DbContentProviderLib. Booleans are written as 1 or 0 and read back as value > 0.
 */
package se.brabero.mind_ii.library.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;

/**
 * Holds no state. Every method takes the Context it needs for the resolver and for the authority
 * resource.
 */
public class DbMeditationsProvider implements IDbMeditationsProvider
{

    @Override
    public void storeDefinitions(Context context, Definitions definitions)
    {
        Log.d("Mindfulness", "DbMeditationsProvider");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getMeditationsTableUri(context);
        // A null selection on a whole-table URI deletes every row, so storing replaces the data
        // rather than merging it. personalized_meta_data is cleared here, but nothing below
        // refills it.
        resolver.delete(uri, null, null);
        uri = getPersonalizedMetaDataTableUri(context);
        resolver.delete(uri, null, null);
        uri = getStatisticCategoriesTableUri(context);
        resolver.delete(uri, null, null);
        List<MeditationDefinition> meditationDefinitions = definitions.getMeditationDefinitions();

        // Each insert is its own resolver call and notification, with no surrounding transaction.
        // An exception part way through leaves only the rows inserted before it.
        for (MeditationDefinition meditationDefinition : meditationDefinitions)
        {
            ContentValues values = new ContentValues();
            values.put("meditation_key", meditationDefinition.getKey());
            values.put("meditation_index", meditationDefinition.getIndex());
            values.put("meditation_display_name", meditationDefinition.getDisplayName());
            values.put("menu_display_name", meditationDefinition.getMenuDisplayName());
            values.put("meditation_sound_resource_id", meditationDefinition.getSoundResourceId());
            values.put("meditation_duration_minutes", meditationDefinition.getDurationMinutes());
            values.put("meditation_duration_millis", meditationDefinition.getDurationMillis());
            values.put("meditation_type", meditationDefinition.getType());
            values.put("meditation_statistics_category", meditationDefinition.getStatisticsCategory());
            // Booleans are written as 1L or 0L. getMeditationDefs turns them back with getInt(...)
            // > 0, so any nonzero value reads as true.
            values.put("meditation_use_bells", meditationDefinition.isUsingStartAndStopBells() ? 1L : 0L);
            values.put("meditation_bell_interval_minutes", meditationDefinition.getBellIntervalMinutes());
            values.put("meditation_bell_interval_millis", meditationDefinition.getBellIntervalMillis());
            values.put("meditation_guided_intro", meditationDefinition.hasGuidedIntro() ? 1L : 0L);
            values.put("meditation_guided_duration_minutes", meditationDefinition.getGuidedDurationMinutes());
            values.put("meditation_guided_duration_millis", meditationDefinition.getGuidedDurationMillis());
            values.put("main_menu_display", meditationDefinition.isMainMenuDisplay() ? 1L : 0L);
            uri = getMeditationsTableUri(context);
            resolver.insert(uri, values);
        }

        List<String> statisticCategories = definitions.getStatisticCategories();

        for (String statisticCategory : statisticCategories)
        {
            ContentValues values = new ContentValues();
            values.put("category", statisticCategory);
            uri = getStatisticCategoriesTableUri(context);
            resolver.insert(uri, values);
        }
    }

    @Override
    public List<MeditationDefinition> getMeditationDefs(Context context)
    {
        List<MeditationDefinition> meditationDefs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = getMeditationsTableUri(context);
        // Sorting by meditation_index makes the list follow each definition's index: stored
        // indices 2, 0, 1 come back as 0, 1, 2. An empty table yields an empty list.
        Cursor cursor = resolver.query(uri, null, null, null, "meditation_index");
        // getColumnIndex returns -1 for a name the table lacks, so these literals must stay in
        // step with the keys written in storeDefinitions.
        int med_key_col = cursor.getColumnIndex("meditation_key");
        int med_index_col = cursor.getColumnIndex("meditation_index");
        int med_display_name_col = cursor.getColumnIndex("meditation_display_name");
        int menu_display_name_col = cursor.getColumnIndex("menu_display_name");
        int med_sound_resource_id_col = cursor.getColumnIndex("meditation_sound_resource_id");
        int med_duration_minutes_col = cursor.getColumnIndex("meditation_duration_minutes");
        int med_duration_millis_col = cursor.getColumnIndex("meditation_duration_millis");
        int med_type_col = cursor.getColumnIndex("meditation_type");
        int med_stat_cat_col = cursor.getColumnIndex("meditation_statistics_category");
        int med_use_bells_col = cursor.getColumnIndex("meditation_use_bells");
        int med_bell_interval_minutes_col = cursor.getColumnIndex("meditation_bell_interval_minutes");
        int med_bell_interval_millis_col = cursor.getColumnIndex("meditation_bell_interval_millis");
        int med_guided_intro_key_col = cursor.getColumnIndex("meditation_guided_intro");
        int med_guided_duration_minutes_col = cursor.getColumnIndex("meditation_guided_duration_minutes");
        int med_guided_duration_millis_col = cursor.getColumnIndex("meditation_guided_duration_millis");
        int med_main_menu_display = cursor.getColumnIndex("main_menu_display");

        // The cursor starts before the first row, so moveToNext visits every row once and the loop
        // stops when it returns false.
        while (cursor.moveToNext()) {
            MeditationDefinition medDef = new MeditationDefinition();
            medDef.setKey(cursor.getString(med_key_col));
            medDef.setIndex(cursor.getInt(med_index_col));
            medDef.setDisplayName(cursor.getString(med_display_name_col));
            medDef.setMenuDisplayName(cursor.getString(menu_display_name_col));
            medDef.setSoundResourceId(cursor.getInt(med_sound_resource_id_col));
            medDef.setDurationMinutes(cursor.getInt(med_duration_minutes_col));
            medDef.setDurationMillis(cursor.getLong(med_duration_millis_col));
            medDef.setType(cursor.getString(med_type_col));
            medDef.setStatisticsCategory(cursor.getString(med_stat_cat_col));
            medDef.setUseStartAndStopBells(cursor.getInt(med_use_bells_col) > 0);
            medDef.setBellIntervalMinutes(cursor.getInt(med_bell_interval_minutes_col));
            medDef.setBellIntervalMillis(cursor.getInt(med_bell_interval_millis_col));
            medDef.setHasGuidedIntro(cursor.getInt(med_guided_intro_key_col) > 0);
            medDef.setGuidedDurationMinutes(cursor.getInt(med_guided_duration_minutes_col));
            medDef.setGuidedDurationMillis(cursor.getInt(med_guided_duration_millis_col));
            medDef.setMainMenuDisplay(cursor.getInt(med_main_menu_display) > 0);
            meditationDefs.add(medDef);
        }

        // The cursor is closed only after every row has been copied into a definition.
        cursor.close();
        return meditationDefs;
    }

    /**
     * Reads the authority from resources on each call. For DbContentProviderLib's matcher to
     * accept the resulting URIs, this string has to equal its AUTHORITY constant.
     */
    private static String getAuthority(Context context)
    {
        return context.getString(R.string.authority);
    }

    private static Uri getMeditationsTableUri(Context context)
    {
        return Uri.parse("content://" + getAuthority(context) + "/meditations");
    }

    private static Uri getPersonalizedMetaDataTableUri(Context context)
    {
        return Uri.parse("content://" + getAuthority(context) + "/personalized_meta_data");
    }

    private static Uri getStatisticCategoriesTableUri(Context context)
    {
        return Uri.parse("content://" + getAuthority(context) + "/statistic_categories");
    }

}
