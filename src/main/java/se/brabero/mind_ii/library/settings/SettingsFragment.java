/*
 * Shows the settings screen: toggles for keeping the screen on, for bells and for the start
 * animation, the reminder text, and a default meditation shown at start. init fetches the shared
 * SettingsDAO and starts a background task. That task loads the default reminder from the database
 * and stores a display text for it. Only when the task finishes does initGUI read the settings,
 * fill the cells and attach the click handlers, which rely on the loaded defaultReminder. Toggles
 * write straight through SettingsDAO, while edits to the reminder text or the default meditation
 * go to two Wizard objects supplied through the setters.
 */
package se.brabero.mind_ii.library.settings;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.MainTabActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.util.CustomTypefaceSpan;

public class SettingsFragment extends AbstractFragment {
    private SettingsDAO sDao;
    private Wizard editReminderTextWizard;
    /**
     * Captured when the GUI is built; the edit handler passes this copy, not a fresh read.
     */
    private String reminderText;
    /**
     * Set by the background task. Null means the database has no default reminder, and the click
     * handlers then start adding one instead of editing.
     */
    private ReminderMetaData defaultReminder;
    private Wizard selectDefaultMeditationWizard;
    
    /**
     * Must be set before the reminder text cell is tapped, because its handler calls this wizard
     * directly.
     */
    public void setEditReminderTextWizard(Wizard reminderWizard) {
        this.editReminderTextWizard = reminderWizard;
    }

    public void setSelectDefaultMeditationWizard(Wizard selectDefaultMeditationWizard) {
        this.selectDefaultMeditationWizard = selectDefaultMeditationWizard;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with its wizards and loaded reminder, across configuration
        // changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.settings_view);
    }

    @Override
    protected void init(ViewGroup viewGroup) {
        // Must be assigned before the task starts, since both the background work and initGUI use
        // sDao.
        sDao = SettingsDAO.getInstance(getContext()); 
        // The cells stay unconfigured and without handlers until the database read finishes and
        // onPostExecute calls initGUI.
        new SetDefaultMedText().execute();
    }
    
    private void initGUI() {
        this.reminderText = sDao.getReminderText();
        
        // Each toggle icon shows the stored value as it is when the GUI is built.
        final int screenOnImgsRes;
        if (sDao.isScreenOn()) {
            screenOnImgsRes = R.drawable.on;
        } else {
            screenOnImgsRes = R.drawable.off;
        }
        final int bellsOnImgsRes;
        if (sDao.isBellsOn()) {
            bellsOnImgsRes = R.drawable.on;
        } else {
            bellsOnImgsRes = R.drawable.off;
        }
        final int animOnImgsRes;
        if (sDao.isAnimationOn()) {
            animOnImgsRes = R.drawable.on;
        } else {
            animOnImgsRes = R.drawable.off;
        }
        
        String settingsHeaderFont = getResources().getString(R.string.settings_header_font);
        setTextViewText(R.id.set_med_header, srh.meditations, settingsHeaderFont);
        setTextViewText(R.id.set_reminder_header, srh.reminders, settingsHeaderFont);
        setTextViewText(R.id.set_other_header, srh.more_over, settingsHeaderFont);

        String settingsTextFont = getResources().getString(R.string.settings_text_font);
        configCell(R.id.set_screen_on_cell, srh.keep_screen_on_during_meditations, settingsTextFont, 14f, screenOnImgsRes);
        configCell(R.id.set_bells_on_cell, srh.bells_in_guided_meditations, settingsTextFont, 14f, bellsOnImgsRes);
        SpannableString st = createReminderTextSpan();
        configCell(R.id.set_reminder_text_cell, st, 14f, R.drawable.menu_edit);
        configCell(R.id.set_animation_on_cell, srh.show_animation_at_start, settingsTextFont, 14f, animOnImgsRes);
        // Both the off and the on cell are configured up front; displayDefaultOn and
        // displayDefaultOff then show one of them by visibility.
        configCell(R.id.set_pre_select_med_cell_off, srh.show_default_meditation_at_start, settingsTextFont, 14f, R.drawable.off);
        configCell(R.id.set_pre_select_med_cell_on, srh.show_default_meditation_at_start, settingsTextFont, 14f, R.drawable.on);
        SpannableString ss = createDefaultMedSpan();
        configCell(R.id.set_pre_select_med_cell, ss, 14f, R.drawable.menu_edit);
        if (sDao.isDefaultMedOn()) {
            displayDefaultOn();
        } else {
            displayDefaultOff();
        }
        
        ImageView screenOnIcon = getImageViewInView(R.id.set_screen_on_cell, R.id.menu_icon);
        screenOnIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int imgRes;
                // The new icon is chosen from the stored value before it is flipped, so it shows
                // the value about to be saved.
                if (sDao.isScreenOn()) {
                    imgRes = R.drawable.off;
                } else {
                    imgRes = R.drawable.on;
                }
                ((ImageView) v).setImageResource(imgRes);
                sDao.setScreenOn(!sDao.isScreenOn());
                // The hosting activity's parent is told to reapply the screen-on setting only when
                // it is a MainTabActivity; otherwise only the stored value changes.
                Activity parent = getActivity().getParent();
                if (parent instanceof MainTabActivity) {
                    MainTabActivity mta = (MainTabActivity) parent;
                    mta.configureScreenOn();
                }
            } 
        });
        ImageView animationOnIcon = getImageViewInView(R.id.set_animation_on_cell, R.id.menu_icon);
        animationOnIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int imgRes;
                if (sDao.isAnimationOn()) {
                    imgRes = R.drawable.off;
                } else {
                    imgRes = R.drawable.on;
                }
                ((ImageView) v).setImageResource(imgRes);
                sDao.setAnimationOn(!sDao.isAnimationOn());
            } 
        });

        ImageView bellsOnIcon = getImageViewInView(R.id.set_bells_on_cell, R.id.menu_icon);
        bellsOnIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int imgRes;
                if (sDao.isBellsOn()) {
                    imgRes = R.drawable.off;
                } else {
                    imgRes = R.drawable.on;
                }
                ((ImageView) v).setImageResource(imgRes);
                sDao.setBellsOn(!sDao.isBellsOn());
            } 
        });
        
        View reminderCell = getView(R.id.set_reminder_text_cell);
        reminderCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new metadata object that carries the current text and is flagged as a user
                // notice edit goes to the wizard; nothing is stored here.
                ReminderMetaData rmd = new ReminderMetaData();
                rmd.setNotice(reminderText);
                rmd.setUserNoticeEdit(true);
                editReminderTextWizard.onEditUserNotice(rmd);
            }
        });

        ImageView selectDefaultOffIcon = getImageViewInView(R.id.set_pre_select_med_cell_off, R.id.menu_icon);
        selectDefaultOffIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the default on needs an existing default reminder. Without one the
                // wizard starts adding a reminder and the flag stays off.
                if (defaultReminder  != null) {
                    sDao.setDefaultMedOn(true);
                    displayDefaultOn();
                } else {
                    selectDefaultMeditationWizard.onAddReminder();
                }
            } 
        });

        ImageView selectDefaultOnIcon = getImageViewInView(R.id.set_pre_select_med_cell_on, R.id.menu_icon);
        selectDefaultOnIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sDao.setDefaultMedOn(false);
                displayDefaultOff();
            } 
        });

        View preSelectedMedCell = getView(R.id.set_pre_select_med_cell);
        preSelectedMedCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the loaded default reminder if there is one, otherwise starts adding a new
                // one.
                if (defaultReminder != null) {
                    selectDefaultMeditationWizard.onEditReminder(defaultReminder);
                } else {
                    selectDefaultMeditationWizard.onAddReminder();
                }
            }
        });
        
    }
    
    /**
     * Builds the label, a newline and the text in quotes. Example: label Text (4 chars) and
     * reminder Hi give Text, newline, then "Hi" with its quotes, 9 chars in all. start = 4 + 1 =
     * 5, the opening quote, and end = 5 + 2 + 2 = 9, the full length, so the lower span covers
     * both quotes.
     */
    private SpannableString createReminderTextSpan() {
        StringBuilder remTextBuilder = new StringBuilder(srh.reminder_text);
        remTextBuilder.append("\n\"");
        remTextBuilder.append(reminderText);
        remTextBuilder.append("\"");
        final SpannableString ss = new SpannableString(remTextBuilder.toString());
        final int start = srh.reminder_text.length() + 1;
        final int end = start + reminderText.length() + 2;
        configSpan(ss, start, end);
        return ss;
    }
    
    /**
     * Styles the part before start as the upper text, and the range from start to end as smaller
     * lower text at 0.9 of the size.
     */
    private void configSpan(SpannableString ss, final int start, final int end) {
        final String overFont = getResources().getString(R.string.settings_reminder_over_text_font);
        final String underFont = getResources().getString(R.string.settings_reminder_under_text_font);

        ss.setSpan(new RelativeSizeSpan(0.9f), start, end, 0);
        Typeface overTypeface = FontManager.getFont(getContext(), overFont);
        CustomTypefaceSpan ctsBd = new CustomTypefaceSpan("Upper Typeface", overTypeface);
        // Ends at start - 1, which leaves the newline between the two parts unstyled.
        ss.setSpan(ctsBd, 0, start - 1, 0); 
        Typeface underTypeface = FontManager.getFont(getContext(), underFont);
        CustomTypefaceSpan cts = new CustomTypefaceSpan("Under Typeface", underTypeface);
        ss.setSpan(cts, start, end, 0);
    }
    
    /**
     * Example: label Default (7 chars) and text Calm give Default, a colon, a newline and Calm, 13
     * chars. start = 7 + 2 = 9, the C of Calm, and end = 9 + 4 = 13. With no stored text, start
     * equals end and only the label gets a style.
     */
    private SpannableString createDefaultMedSpan() {
        StringBuilder defaultMedTextBuilder = new StringBuilder();
        defaultMedTextBuilder.append(srh.default_meditation).append(":\n").append(sDao.getDefaultMeditationText());
        final SpannableString ss = new SpannableString(defaultMedTextBuilder.toString());
        final int start = srh.default_meditation.length() + 2;
        final int end = start + sDao.getDefaultMeditationText().length();
        configSpan(ss, start, end);
        return ss;
        
    }
    
    /**
     * Off state: only the off toggle is visible, while the on toggle and the default meditation
     * edit cell are hidden.
     */
    private void displayDefaultOff() {
        getView(R.id.set_pre_select_med_cell_off).setVisibility(View.VISIBLE);
        getView(R.id.set_pre_select_med_cell_on).setVisibility(View.GONE);
        getView(R.id.set_pre_select_med_cell).setVisibility(View.GONE);
    }

    /**
     * On state: the on toggle and the edit cell are visible, and the off toggle is hidden.
     */
    private void displayDefaultOn() {
        getView(R.id.set_pre_select_med_cell_off).setVisibility(View.GONE);
        getView(R.id.set_pre_select_med_cell_on).setVisibility(View.VISIBLE);
        getView(R.id.set_pre_select_med_cell).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the database off the UI thread, then builds the GUI back on the UI thread in
     * onPostExecute.
     */
    private class SetDefaultMedText extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Looked up afresh on each run; the click handlers read the result from this field.
            defaultReminder = DbDAO.getDefaultReminder(getContext());
            if (defaultReminder == null) {
                // Without a default reminder the start-up default is switched off, so initGUI
                // shows the off toggle.
                sDao.setDefaultMedOn(false);
            } else {
                StringBuilder sb = new StringBuilder();
                // Reminder types other than these two, and meditation types other than the two
                // cases, leave the text empty.
                if (defaultReminder.getReminderType() == ReminderType.DEFAULT_MEDITATION) {
                    switch (defaultReminder.getMeditationType()) {
                    case PREDEFINED:
                        sb.append(srh.meditations).append(": ").append(defaultReminder.getMeditationDefinition().getMenuDisplayName());
                        break;
    
                    case PERSONALIZED:
                        // The duration shown is the silent minutes plus the guided minutes when a
                        // guided intro is on; for example 10 + 5 gives 15, followed by the minute
                        // abbreviation.
                        int durationMinutes = defaultReminder.getSilentDuration();       
                        if (defaultReminder.isGuidedIntro()) {
                            durationMinutes += defaultReminder.getMeditationDefinition().getGuidedDurationMinutes();
                        }
                        sb.append(srh.personalized_meditation).append(" - ").append(durationMinutes).append(" ").append(srh.minute_abbrevation);
                        break;
                    }
                } else if (defaultReminder.getReminderType() == ReminderType.DEFAULT_NOTICE) {
                    sb.append(srh.notice).append(" ");
                    if (defaultReminder.isRandomNotice()) {
                        sb.append(srh.random_notice);
                    } else {
                        sb.append(defaultReminder.getNotice());
                    }
                }
                // Only the display text is saved; passing null for the type and key removes those
                // keys.
                sDao.setDefaultMeditation(null, null, sb.toString());
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // When the screen turns, a new settings fragment takes this one's place, and this one,
            // no longer added, has no screen to fill.
            if (isAdded()) {
                initGUI();
            }
        }
    }
}
