/*
 * Builds the dialog where the user picks a reminder's sound and turns vibration on or off, then
 * writes both choices back to the reminder data when Done is released. setRmd seeds the working
 * selection from the reminder data, and onCreateDialog then builds the top bar, three sound rows,
 * the vibration row and the Done button. Touching a row or tapping its speaker icon changes
 * selectedSound, and setIconVisibility redraws the check marks. The speaker icons also play a
 * sample sound or a vibration pattern. The choices stay in selectedSound and vibrate until Done
 * copies them into rmd and dismisses the dialog.
 */
package se.brabero.mind_ii.library.reminder.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.reminder.DialogViewModel;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.util.Util;

/**
 * The dialog is also the touch listener for the three sound cells, so one onTouch maps a cell id
 * to a sound.
 */
public class SoundSelectDialog extends AbstractReminderDialog implements View.OnTouchListener {


    /**
     * Working selection, bell until setRmd copies the reminder's own sound; the check marks in
     * configureSound and setIconVisibility are drawn from this value.
     */
    private ReminderMetaData.ReminderSound selectedSound = ReminderMetaData.ReminderSound.BELL_SOUND;
    /**
     * Working vibration flag, public and flipped by both the on/off icon and the vibration speaker
     * icon; it reaches rmd only when Done is released.
     */
    public boolean vibrate;


    public SoundSelectDialog() {
        super();
    }


    @Override
    public void setRmd(ReminderMetaData rmd) {
        super.setRmd(rmd);
        this.selectedSound = rmd.getSound();
        this.vibrate = rmd.hasVibration();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(this.getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.pick_reminder_sound);
        // The view model is built after setContentView so that its lookups by cell id find the
        // inflated layout, and every configure step below depends on it.
        this.dialogViewModel = new DialogViewModel(this.dialog);


        // Configure
        this.configureTopBar();
        this.configureSoundsMenu();
        this.configureVibrationMenu();
        this.configureOkBtn();

        return this.dialog;
    }


    private void configureTopBar() {

        View top = this.dialog.findViewById(R.id.sound_picker_top);


        // Set font
        TextView topBarHeader = (TextView) top.findViewById(R.id.top_bar_header);
        String topBarHeaderFont = this.getResources().getString(R.string.top_bar_header_font);
        FontManager.setFont(topBarHeader, topBarHeaderFont, this.appContext);


        // Set text
        topBarHeader.setText(this.rmd.isEditing() ? this.srh.edit_sound : this.srh.reminder_sound);


        // Hide logo
        top.findViewById(R.id.top_bar_logo).setVisibility(View.INVISIBLE);
    }


    private void configureVibrationMenu() {
        // Same font resource as the sound labels, so the vibration row matches them.
        String settingsTextFont = this.getResources().getString(R.string.settings_text_font);


        TextView vibrationLabel = this.dialogViewModel.getTextViewInView(R.id.sound_picker_vibration_cell, R.id.menu_label);
        this.setTextAppearance(vibrationLabel);
        FontManager.setFont(vibrationLabel, settingsTextFont, this.appContext);
        vibrationLabel.setText(this.srh.vibration);


        final ImageView vibrationIcon = this.dialogViewModel.getImageViewInView(R.id.sound_picker_vibration_cell, R.id.menu_icon);
        // The icon starts from the flag that setRmd copied, for example on when the reminder
        // already vibrates.
        vibrationIcon.setImageResource(this.vibrate ? R.drawable.on : R.drawable.off);
        vibrationIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only flips the working flag and swaps the icon; nothing is saved until Done.
                SoundSelectDialog.this.vibrate = !SoundSelectDialog.this.vibrate;
                vibrationIcon.setImageResource(SoundSelectDialog.this.vibrate ? R.drawable.on : R.drawable.off);
            }
        });


        // Runs after the click listener is set, because the speaker's own listener also toggles
        // vibrationIcon.
        this.createVibratorTest(vibrationIcon);
    }


    protected void createVibratorTest(final ImageView vibrationIcon) {


        // Create and add test speaker icon
        LinearLayout ll = this.dialogViewModel.getLinearLayout(R.id.sound_picker_vibration_cell);
        ImageView speakerIcon = this.createSpeakerIcon();
        // Index 0 places the speaker before the label and icon already in the row.
        ll.addView(speakerIcon, 0);
        speakerIcon.setImageResource(R.drawable.speaker_grey);


        // Add click listener
        this.createVibrationClickListener(vibrationIcon, speakerIcon);
    }


    /**
     * Tapping the speaker plays AppConstants.vibraPattern once (repeat index -1 means no repeat)
     * and also flips vibrate, so a test tap changes the setting just as tapping the on/off icon
     * does.
     */
    protected void createVibrationClickListener(final ImageView vibrationIcon, ImageView speakerIcon) {
        speakerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Vibrator vibrator = (Vibrator) SoundSelectDialog.this.appContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(AppConstants.vibraPattern, -1);

                SoundSelectDialog.this.vibrate = !SoundSelectDialog.this.vibrate;
                vibrationIcon.setImageResource(SoundSelectDialog.this.vibrate ? R.drawable.on : R.drawable.off);


            }
        });

    }


    /**
     * Every row label gets the same small menu text style before its font is set.
     */
    protected void setTextAppearance(TextView textView) {
        // Set text appearance
        textView.setTextAppearance(this.appContext, R.style.menu_cell_small_text);
    }


    private void configureOkBtn() {
        TextView okBtn = (TextView) this.dialog.findViewById(R.id.sound_picker_ok_btn);
        String okBtnFont = this.getResources().getString(R.string.ok_btn_font);
        FontManager.setFont(okBtn, okBtnFont, this.appContext);
        okBtn.setText(this.srh.done);
        okBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The selection is committed only on ACTION_UP; DOWN and MOVE do nothing but are
                // still consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // This is the only place in this class that writes sound and vibration back to
                    // rmd.
                    SoundSelectDialog.this.rmd.setSound(SoundSelectDialog.this.selectedSound);
                    SoundSelectDialog.this.rmd.setVibration(SoundSelectDialog.this.vibrate);
                    SoundSelectDialog.this.dismiss();
                }

                // Returning true for every action keeps the gesture on this view, so the ACTION_UP
                // that follows ACTION_DOWN is delivered here.
                return true;
            }
        });
    }


    private ImageView createSpeakerIcon() {
        ImageView speakerIcon = new ImageView(this.appContext);
        // Square icon with both sides from Util.getPixels for 30; the small weight 0.05 lets it
        // share the row with the label.
        int pixels = Util.getPixels(this.appContext, 30.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixels, pixels, 0.05f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        speakerIcon.setLayoutParams(layoutParams);

        return speakerIcon;
    }


    private void configureSoundsMenu() {
        String settingsTextFont = this.getResources().getString(R.string.settings_text_font);
        // Each call ties a cell id to its label text and sound value; onTouch and
        // setIconVisibility use the same three ids and must stay in step with these.
        this.configureSound(R.id.sound_picker_none_cell, this.srh.no_sound, ReminderMetaData.ReminderSound.NO_SOUND, settingsTextFont);
        this.configureSound(R.id.sound_picker_standard_cell, this.srh.standard_sound, ReminderMetaData.ReminderSound.STANDARD_SOUND, settingsTextFont);
        this.configureSound(R.id.sound_picker_bell_cell, this.srh.bell_sound, ReminderMetaData.ReminderSound.BELL_SOUND, settingsTextFont);


        // Runs after configureSound so the speaker icons are inserted into rows that are already
        // labelled.
        this.createStandardSoundTest();
        this.createBellSoundTest();
        this.createNoSoundTest();
    }


    protected void createStandardSoundTest() {


        // Create and add test speaker icon
        LinearLayout ll = this.dialogViewModel.getLinearLayout(R.id.sound_picker_standard_cell);
        ImageView speakerIcon = this.createSpeakerIcon();
        ll.addView(speakerIcon, 0);
        speakerIcon.setImageResource(R.drawable.speaker_grey);


        // Add click listener
        this.createStandardSoundClickListener(speakerIcon);
    }


    protected void createStandardSoundClickListener(ImageView speakerIcon) {
        speakerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the speaker also selects that sound and moves the check mark before the
                // sample plays.
                SoundSelectDialog.this.selectedSound = ReminderMetaData.ReminderSound.STANDARD_SOUND;
                SoundSelectDialog.this.setIconVisibility();


                // Each tap creates its own player, which releases itself when playback completes.
                // There is none when the phone has no notification sound to play.
                MediaPlayer player = MediaPlayer.create(SoundSelectDialog.this.appContext, Settings.System.DEFAULT_NOTIFICATION_URI);
                if (player == null) {
                    return;
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });

                player.start();
            }
        });
    }


    protected void createBellSoundTest() {

        // Create and add test speaker icon
        LinearLayout ll = this.dialogViewModel.getLinearLayout(R.id.sound_picker_bell_cell);
        ImageView speakerIcon = this.createSpeakerIcon();
        ll.addView(speakerIcon, 0);
        speakerIcon.setImageResource(R.drawable.speaker_grey);


        // Add click listener
        this.createBellSoundClickListener(speakerIcon);
    }


    protected void createBellSoundClickListener(ImageView speakerIcon) {
        speakerIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // As with the standard sound, a test tap changes the selection.
                SoundSelectDialog.this.selectedSound = ReminderMetaData.ReminderSound.BELL_SOUND;
                SoundSelectDialog.this.setIconVisibility();

                // Each tap makes a new player for the bundled bell resource and releases it when
                // playback ends.
                MediaPlayer player = MediaPlayer.create(SoundSelectDialog.this.appContext, R.raw.bell);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });

                player.start();
            }
        });
    }


    protected void createNoSoundTest() {

        // Create and add test speaker icon
        LinearLayout ll = this.dialogViewModel.getLinearLayout(R.id.sound_picker_none_cell);
        ImageView speakerIcon = this.createSpeakerIcon();
        ll.addView(speakerIcon, 0);
        speakerIcon.setImageResource(R.drawable.speaker_grey);

        // INVISIBLE still takes its layout space, so this row keeps the same indent as rows with a
        // working speaker, and nothing can be played for no sound.
        speakerIcon.setVisibility(View.INVISIBLE);
    }


    private void configureSound(int cellId, String text, ReminderMetaData.ReminderSound reminderSound, String font) {


        // Configure individual sound cell

        TextView soundLabel = this.dialogViewModel.getTextViewInView(cellId, R.id.menu_label);
        this.setTextAppearance(soundLabel);
        FontManager.setFont(soundLabel, font, this.appContext);


        soundLabel.setText(text);

        ImageView soundImage = this.dialogViewModel.getImageViewInView(cellId, R.id.menu_icon);
        soundImage.setImageResource(R.drawable.check_grey);
        // Only the cell whose sound equals selectedSound shows its check mark at first.
        soundImage.setVisibility(this.selectedSound == reminderSound ? View.VISIBLE : View.INVISIBLE);


        View soundCell = this.dialogViewModel.getView(cellId);
        // All three cells share this dialog's onTouch.
        soundCell.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Selection changes only on release; a touch on a view with none of the three ids leaves
        // selectedSound as it was but still redraws the marks.
        if (event.getAction() == MotionEvent.ACTION_UP) {


            if (v.getId() == R.id.sound_picker_none_cell) {
                this.selectedSound = ReminderMetaData.ReminderSound.NO_SOUND;
            } else if (v.getId() == R.id.sound_picker_standard_cell) {
                this.selectedSound = ReminderMetaData.ReminderSound.STANDARD_SOUND;
            } else if (v.getId() == R.id.sound_picker_bell_cell) {
                this.selectedSound = ReminderMetaData.ReminderSound.BELL_SOUND;
            }


            this.setIconVisibility();
        }

        // Consumes every event so the cell receives the later ACTION_UP.
        return true;
    }

    /**
     * Recomputes all three check marks from selectedSound, so one mark is visible when it holds
     * one of the three listed sounds. For example, after touching the none cell only the none row
     * shows its check.
     */
    private void setIconVisibility() {

        ImageView noSoundImageView = this.dialogViewModel.getImageViewInView(R.id.sound_picker_none_cell, R.id.menu_icon);
        noSoundImageView.setVisibility(this.selectedSound == ReminderMetaData.ReminderSound.NO_SOUND ? View.VISIBLE : View.INVISIBLE);


        ImageView standardSoundImageView = this.dialogViewModel.getImageViewInView(R.id.sound_picker_standard_cell, R.id.menu_icon);
        standardSoundImageView.setVisibility(this.selectedSound == ReminderMetaData.ReminderSound.STANDARD_SOUND ? View.VISIBLE : View.INVISIBLE);


        ImageView bellSoundImageView = this.dialogViewModel.getImageViewInView(R.id.sound_picker_bell_cell, R.id.menu_icon);
        bellSoundImageView.setVisibility(this.selectedSound == ReminderMetaData.ReminderSound.BELL_SOUND ? View.VISIBLE : View.INVISIBLE);
    }
}
