/*
 * Shows three tappable cells for a reminder's time, recurring days and sound, each drawn as a bold
 * label followed by the current value read from the shared ReminderMetaData rmd. init fills an
 * unset hour or minute from the current clock, draws the cells, then attaches touch-up actions
 * that each open a picker dialog given the same rmd and srh. When a dialog is dismissed, its
 * listener rebuilds only that cell's text from rmd, and for the sound cell also adds or removes a
 * vibration icon. setReminderMetaData has to be called before init runs, because init reads rmd
 * straight away.
 */
package se.brabero.mind_ii.library.reminder;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderSound;
import se.brabero.mind_ii.library.reminder.dialog.RecurringDaysSelectDialog;
import se.brabero.mind_ii.library.reminder.dialog.SoundSelectDialog;
import se.brabero.mind_ii.library.reminder.dialog.TimeSelectDialog;
import se.brabero.mind_ii.library.touch.TouchAdapter;
import se.brabero.mind_ii.library.touch.TouchUpAction;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

/**
 * Use this Fragment to set time reminders.
 */
public class SetTimeReminderFragment extends AbstractFragment {

	/**
	 * Id given to the vibration icon created at runtime; setVibrationIcon tells whether the icon
	 * is already present by comparing the id of the cell's second child with this value.
	 */
	private static final int VIBRA_IMAGE_VIEW_ID = 4711;

	/**
	 * The picker dialogs are handed this same object, and the dismiss listeners read hour, minute,
	 * days, sound and vibration back from it to redraw the cells.
	 */
	protected ReminderMetaData rmd;
	
    private RecurringDaysSelectDialog recurringDaysSelectDialog;
    private TimeSelectDialog timeSelectDialog;
    private SoundSelectDialog soundSelectDialog;
    
    /**
     * Holds the time that getTimeText formats, so rmd's hour and minute must be copied into it
     * before any time text is built.
     */
    private Calendar calendar;
    
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives configuration changes, so rmd, calendar and the dialog
		// fields are kept rather than rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.wiz_set_reminder); 
	}
    
    @Override
	protected void init(ViewGroup viewGroup) {
    	// Starts at the current date and time, which initRmd uses as the default for an unset hour
    	// or minute.
    	calendar = Calendar.getInstance();
    	initRmd();
    	initView();
	    initListeners();
    }
    
    private void initRmd() {
    	// -1 marks an unset value; opened at 14:05, a new reminder gets hour 14 and minute 5,
    	// while stored values are left alone.
    	if (rmd.getHour() == -1) {
	        rmd.setHour(calendar.get(Calendar.HOUR_OF_DAY));
    	}
    	if (rmd.getMinute() == -1) {
    		rmd.setMinute(calendar.get(Calendar.MINUTE));
    	}
    }
    
    private void initView() {
    	String settingsTextFont = getResources().getString(R.string.settings_text_font);
    	
    	setReminderHeader(R.id.set_rem_header, rmd);
    	
    	// Copies the stored time into calendar so the cell shows rmd's time rather than now; the
    	// date and seconds stay from now, but the HH:mm format does not show them.
    	calendar.set(Calendar.HOUR_OF_DAY, rmd.getHour());
        calendar.set(Calendar.MINUTE, rmd.getMinute());
        
        setTextAppearance(R.id.time_cell);
		SpannableString timeText = getTimeText();
		configCell(R.id.time_cell, timeText, settingsTextFont, R.drawable.menu_edit);
		
		setTextAppearance(R.id.days_cell);
		SpannableString daysText = getDaysText();
		configCell(R.id.days_cell, daysText, settingsTextFont, R.drawable.menu_edit);
		
		setTextAppearance(R.id.sound_cell);
		SpannableString soundLabelText = getSoundLabelText();
		configCell(R.id.sound_cell, soundLabelText, settingsTextFont, R.drawable.menu_edit);
		
		// The sound cell gets its vibration icon on the first render too, not only after the sound
		// dialog closes.
		TextView soundLabel = this.getTextViewInView(R.id.sound_cell, R.id.menu_label);
		setVibraIcon(soundLabel);
        
    }

	protected void setTextAppearance(int cellId) {
		TextView label = this.getTextViewInView(cellId, R.id.menu_label);
		label.setTextAppearance(getContext(), R.style.menu_cell_small_text);
	}

	protected void setVibraIcon(TextView soundLabel) {
		// The label's parent cell must be a LinearLayout, and the label's own weight is changed
		// when the icon is added or removed.
		LinearLayout cell = (LinearLayout) soundLabel.getParent();
		LinearLayout.LayoutParams labelLayoutParams = (LinearLayout.LayoutParams) soundLabel.getLayoutParams();
		setVibrationIcon(cell, labelLayoutParams);
		// Relayout is requested so the changed child list and label weight take effect.
		cell.requestLayout();
	}

	private void setVibrationIcon(LinearLayout cell, LinearLayout.LayoutParams labelLayoutParams) {
		// Index 1 is the slot right after the label; an ImageView there carrying
		// VIBRA_IMAGE_VIEW_ID means the icon was added before, so adding twice or removing a
		// non-icon view is avoided.
		ImageView possibleVibraIcon = (ImageView)cell.getChildAt(1);
		if (shouldAddVibraImageView(possibleVibraIcon)) {
			ImageView vibeImage = createVibraImageView(labelLayoutParams);
			// Inserting at index 1 puts the icon directly after the label and shifts the cell's
			// other children one place right.
			cell.addView(vibeImage, 1);
		} else if (shouldRemoveVibraImageView(possibleVibraIcon)) {
			cell.removeViewAt(1);   
			// Gives the label back the 0.1 of weight that the icon held, undoing the 0.8 set in
			// createVibraImageView.
			labelLayoutParams.weight = 0.9f;
		}
	}

	private SpannableString getSoundLabelText() {
		String reminderSoundText = srh.reminder_sound;
		// Any sound other than the bell or standard sound, including none set, shows the no-sound
		// text.
		String soundName = 
			rmd.getSound() == ReminderSound.BELL_SOUND ? srh.bell_sound :
			rmd.getSound() == ReminderSound.STANDARD_SOUND ? srh.standard_sound :
				srh.no_sound;
		String soundText = new StringBuilder(String.valueOf(reminderSoundText)).append(": ").append(soundName).toString();
		SpannableString spannable = new SpannableString(soundText);
		// Bold covers the label plus its colon and normal covers the rest; if reminder_sound were
		// "Sound" the text "Sound: Bell" gets bold on 0..6 ("Sound:") and normal on 6..11 ("
		// Bell").
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, reminderSoundText.length()+1, 0);
		spannable.setSpan(new StyleSpan(Typeface.NORMAL), reminderSoundText.length()+1, soundText.length(), 0);
		return spannable;
	}

	private boolean shouldRemoveVibraImageView(ImageView possibleVibraIcon) {
		return !rmd.hasVibration() && possibleVibraIcon.getId() == VIBRA_IMAGE_VIEW_ID;
	}

	private boolean shouldAddVibraImageView(ImageView possibleVibraIcon) {
		return rmd.hasVibration() && possibleVibraIcon.getId() != VIBRA_IMAGE_VIEW_ID;
	}

	private ImageView createVibraImageView(LinearLayout.LayoutParams labelLayoutParams) {
		ImageView vibeImage = new ImageView(getContext());
		vibeImage.setId(VIBRA_IMAGE_VIEW_ID);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		vibeImage.setLayoutParams(layoutParams);
		vibeImage.setImageResource(R.drawable.vibrate);
		// Label weight 0.8 plus the icon's 0.1 keeps the label and icon together at the 0.9 the
		// label has without the icon.
		labelLayoutParams.weight = 0.8f;
		return vibeImage;
	}


	private SpannableString getDaysText() {
		String days = srh.days;
		StringBuilder displayText = new StringBuilder(days).append(": ").append(rmd.getDays(srh));
		SpannableString spannable = new SpannableString(displayText.toString());
		// Here bold spans only the label, and normal starts one character after it, so the colon
		// itself carries neither style span.
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, days.length(), 0);
		spannable.setSpan(new StyleSpan(Typeface.NORMAL), days.length()+1, displayText.length(), 0);
		return spannable;
	}

	private SpannableString getTimeText() {
		// The colon is part of timeText, so the bold span below covers "label:" and normal starts
		// after the following space; for "Time" and 08:30 the text "Time: 08:30" is bold on 0..5
		// and normal on 6..11.
		String timeText = new StringBuilder(String.valueOf(srh.time)).append(":").toString();
		// HH gives a two-digit 24-hour hour, so 14:05 shows as "14:05" and 8:30 as "08:30".
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String time = format.format(calendar.getTime());
		SpannableString spannable = new SpannableString(new StringBuilder(timeText).append(" ").append(time).toString());
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, timeText.length(), 0);
		spannable.setSpan(new StyleSpan(Typeface.NORMAL), timeText.length()+1, timeText.length()+1+time.length(), 0);
		return spannable;
	}
	
	/**
	 * Each cell gets its own TouchAdapter whose up action builds a new dialog on every tap; the
	 * dialog is kept in a field so the matching dismiss listener can reach it.
	 */
	private void initListeners() {
		final View timeCell = getView(R.id.time_cell);
    	final TouchUpAction editTimeAction = new TouchUpAction() {
			@Override
			public void execute(View view) {
				List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
				timeSelectDialog = Util.newInstance(TimeSelectDialog.class, cpList, getContext());
				timeSelectDialog.setActivity(getActivity());
				timeSelectDialog.setRmd(rmd);
				timeSelectDialog.setSrh(srh);
				timeSelectDialog.show(getActivity().getSupportFragmentManager(), "time_picker_dialog");
				// show only queues a fragment transaction; running it now creates the dialog, so
				// getDialog on the next line returns it instead of null.
				getActivity().getSupportFragmentManager().executePendingTransactions();
	    	    // The listener is put on the underlying Dialog, so closing the picker by any means
	    	    // redraws the time cell.
	    	    timeSelectDialog.getDialog().setOnDismissListener(new TimeDialogDismissedListener());
			}
    	};
    	final TouchAdapter touchAdapter = new TouchAdapter();
    	touchAdapter.setUpAction(editTimeAction);
    	timeCell.setOnTouchListener(touchAdapter);
    	
    	final View recurringDaysCell = getView(R.id.days_cell);
    	final TouchUpAction editDaysAction = new TouchUpAction() {
			@Override
			public void execute(View view) {
				List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
				recurringDaysSelectDialog = Util.newInstance(RecurringDaysSelectDialog.class, cpList, getContext());
				recurringDaysSelectDialog.setActivity(getActivity());
				recurringDaysSelectDialog.setRmd(rmd);
				recurringDaysSelectDialog.setSrh(srh);
				recurringDaysSelectDialog.show(getActivity().getSupportFragmentManager(), "days_picker_dialog");
				getActivity().getSupportFragmentManager().executePendingTransactions();
	    	    recurringDaysSelectDialog.getDialog().setOnDismissListener(new RecurringDaysDialogDismissedListener());
			}
    	};
    	final TouchAdapter recurringDaysTouchAdapter = new TouchAdapter();
    	recurringDaysTouchAdapter.setUpAction(editDaysAction);
    	recurringDaysCell.setOnTouchListener(recurringDaysTouchAdapter);
    	
    	final View selectReminderSoundCell = getView(R.id.sound_cell);
    	final TouchUpAction editReminderSoundAction = new TouchUpAction() {
			@Override
			public void execute(View view) {
				List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
				soundSelectDialog = Util.newInstance(SoundSelectDialog.class, cpList, getContext());
				soundSelectDialog.setActivity(getActivity());
				soundSelectDialog.setRmd(rmd);
				soundSelectDialog.setSrh(srh);
				soundSelectDialog.show(getActivity().getSupportFragmentManager(), "sound_picker_dialog");
				getActivity().getSupportFragmentManager().executePendingTransactions();
	    	    soundSelectDialog.getDialog().setOnDismissListener(new SoundSelectDialogDismissedListener());
			}
    	};
    	final TouchAdapter soundSelectTouchAdapter = new TouchAdapter();
    	soundSelectTouchAdapter.setUpAction(editReminderSoundAction);
    	selectReminderSoundCell.setOnTouchListener(soundSelectTouchAdapter);
    }
	
	
	private class TimeDialogDismissedListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(final DialogInterface dialog) {
            // Dismisses the DialogFragment itself as well as its Dialog.
            timeSelectDialog.dismiss();
            // clear resets every field, including AM_PM to AM and the date to the epoch; with
            // lenient resolution HOUR 14 in AM gives 14:00, so the shown time equals rmd's 24-hour
            // hour.
            calendar.clear();
            calendar.set(Calendar.HOUR, rmd.getHour());
            calendar.set(Calendar.MINUTE, rmd.getMinute());
            TextView timeLabel = getTextViewInView(R.id.time_cell, R.id.menu_label);
        	SpannableString timeText = getTimeText();
			timeLabel.setText(timeText, BufferType.SPANNABLE);
        }
	}
	
	private class RecurringDaysDialogDismissedListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(final DialogInterface dialog) {
        	// Only the days cell is redrawn, from the days rmd now holds.
        	recurringDaysSelectDialog.dismiss();
            TextView daysLabel = getTextViewInView(R.id.days_cell, R.id.menu_label);
        	SpannableString daysText = getDaysText();
			daysLabel.setText(daysText, BufferType.SPANNABLE);
        }
	}
	
	private class SoundSelectDialogDismissedListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(final DialogInterface dialog) {
        	soundSelectDialog.dismiss();
            TextView soundLabel = getTextViewInView(R.id.sound_cell, R.id.menu_label);
        	SpannableString soundLabelText = getSoundLabelText();
        	soundLabel.setText(soundLabelText, BufferType.SPANNABLE);
        	// The sound dialog may change vibration, so the icon is added or removed again from
        	// rmd.hasVibration.
        	setVibraIcon(soundLabel);
        }
	}


	/**
	 * Must be called before init, which reads rmd at once.
	 */
	public void setReminderMetaData(ReminderMetaData rmd) {
		this.rmd = rmd;
	}


}
