/*
 * Day picker that lets the user toggle each weekday and writes the choice back to a reminder only
 * when Done is pressed. setRmd copies the seven weekday flags into local fields. configureDays
 * shows a check icon for each set flag and registers this fragment as each cell's touch listener,
 * and onTouch flips the icon and its local flag together. The Done handler copies the local flags
 * into the reminder, derives its recurrent flag and days label from them, then dismisses; leaving
 * the dialog any other way leaves the reminder untouched.
 */
package se.brabero.mind_ii.library.reminder.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.reminder.DialogViewModel;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.FontManager;

public class RecurringDaysSelectDialog extends AbstractReminderDialog implements View.OnTouchListener {
    private boolean recurringMon;
    private boolean recurringThu;
    private boolean recurringWed;
    private boolean recurringTue;
    private boolean recurringSat;
    private boolean recurringFri;
    private boolean recurringSun;

    /**
     * Must run before the dialog is created, since configureDays reads these local copies. Keeping
     * copies lets the selection be discarded without changing rmd.
     */
    public void setRmd(ReminderMetaData rmd) {
        super.setRmd(rmd);
        this.recurringMon = rmd.isRecurringMon();
        this.recurringTue = rmd.isRecurringTue();
        this.recurringWed = rmd.isRecurringWed();

        this.recurringThu = rmd.isRecurringThu();
        this.recurringFri = rmd.isRecurringFri();
        this.recurringSat = rmd.isRecurringSat();

        this.recurringSun = rmd.isRecurringSun();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pick_day);
        dialogViewModel = new DialogViewModel(dialog);

        configureTopBar();
        configureDays();
        configureOkBtn();

        return dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only when the finger lifts, so one tap toggles once. Returning true for every
        // event, including ACTION_DOWN, is what makes the view deliver the later ACTION_UP to this
        // listener.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            // The check icon inside the touched cell is the state being toggled, and the flag
            // below is read back from its new visibility, so the icon and the flag cannot drift
            // apart.
            ImageView checker = dialogViewModel.getImageViewInView(v.getId(), R.id.menu_icon);
            if (checker.getVisibility() == View.VISIBLE) {
                checker.setVisibility(View.INVISIBLE);
            } else {
                checker.setVisibility(View.VISIBLE);
            }

            // Each cell id maps to one flag, and the touched cell's id selects which flag follows
            // the icon.
            if (v.getId() == R.id.day_picker_monday_cell) {
                recurringMon = checker.getVisibility() == View.VISIBLE;
            }
            if (v.getId() == R.id.day_picker_tuesday_cell) {
                recurringTue = checker.getVisibility() == View.VISIBLE;
            }
            if (v.getId() == R.id.day_picker_wednesday_cell) {
                recurringWed  = checker.getVisibility() == View.VISIBLE;
            }
            if (v.getId() == R.id.day_picker_thursday_cell) {
                recurringThu = checker.getVisibility() == View.VISIBLE;
            }
            if (v.getId() == R.id.day_picker_friday_cell) {
                recurringFri = checker.getVisibility() == View.VISIBLE;
            }
            if (v.getId() == R.id.day_picker_saturday_cell) {
                recurringSat = checker.getVisibility() == View.VISIBLE;
            }
            if (v.getId() == R.id.day_picker_sunday_cell) {
                recurringSun = checker.getVisibility() == View.VISIBLE;
            }
        }
        return true;
    }

    private void configureTopBar() {
        View top = dialog.findViewById(R.id.day_picker_top);
        TextView topBarHeader = (TextView) top.findViewById(R.id.top_bar_header);
        String topBarHeaderFont = getResources().getString(R.string.top_bar_header_font);
        FontManager.setFont(topBarHeader, topBarHeaderFont, appContext);
        // The header reads edit_days for a reminder that already has a saved id and days for a new
        // one.
        topBarHeader.setText( rmd.isEditing() ? srh.edit_days :srh.days);

        View logo = top.findViewById(R.id.top_bar_logo);
        logo.setVisibility(View.INVISIBLE);
    }

    private void configureDays() {

        String every = srh.every;
        String settingsTextFont = getResources().getString(R.string.settings_text_font);
        configureDay(every, R.id.day_picker_monday_cell, srh.monday, settingsTextFont, this.recurringMon);
        configureDay(every, R.id.day_picker_tuesday_cell, srh.tuesday, settingsTextFont, this.recurringTue);
        configureDay(every, R.id.day_picker_wednesday_cell, srh.wednesday, settingsTextFont, this.recurringWed);
        configureDay(every, R.id.day_picker_thursday_cell, srh.thursday, settingsTextFont, this.recurringThu);
        configureDay(every, R.id.day_picker_friday_cell, srh.friday, settingsTextFont, this.recurringFri);
        configureDay(every, R.id.day_picker_saturday_cell, srh.saturday, settingsTextFont, this.recurringSat);
        configureDay(every, R.id.day_picker_sunday_cell, srh.sunday, settingsTextFont, this.recurringSun);
    }

    /**
     * Sets up one weekday cell. Its label is srh.every, a space and the day name, so "Every" and
     * "Monday" give "Every Monday". A grey check icon is shown only when visible is true, and this
     * fragment becomes the cell's touch listener.
     */
    private void configureDay(String every, int dayCellId, String day, String font, boolean visible) {
        TextView textView = dialogViewModel.getTextViewInView(dayCellId, R.id.menu_label);
        setTextAppearance(textView);
        FontManager.setFont(textView, font, appContext);
        textView.setText(new StringBuilder(String.valueOf(every)).append(" ").append(day).toString());
        ImageView imageView = dialogViewModel.getImageViewInView(dayCellId, R.id.menu_icon);
        imageView.setImageResource(R.drawable.check_grey);

        if (visible) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        View cell = dialogViewModel.getView(dayCellId);
        cell.setOnTouchListener(this);
    }

    /**
     * Protected so a subclass can apply a different text style to the day labels.
     */
    protected void setTextAppearance(TextView textView) {
        textView.setTextAppearance(appContext, R.style.menu_cell_small_text);
    }

    private void configureOkBtn() {
        TextView ok = (TextView) dialog.findViewById(R.id.day_picker_ok_btn);
        String okBtnFont = getResources().getString(R.string.ok_btn_font);
        FontManager.setFont(ok, okBtnFont, appContext);
        ok.setText(srh.done);
        ok.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When Done is released, the local flags become the reminder's flags and drive its
                // recurrent flag and days label.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    rmd.setRecurringMon(recurringMon);
                    rmd.setRecurringTue(recurringTue);
                    rmd.setRecurringWed(recurringWed);

                    rmd.setRecurringThu(recurringThu);
                    rmd.setRecurringFri(recurringFri);
                    rmd.setRecurringSat(recurringSat);

                    rmd.setRecurringSun(recurringSun);

                    rmd.setRecurrent(haveAtLeastOneRecurrentDay());

                    // Stores the same label getDays(StringResourceHandler) would build. For
                    // example, Tuesday and Sunday give srh.tue + " " + srh.sun + " " before the
                    // trailing space is dropped. deleteCharAt cannot hit an empty builder here,
                    // because recurrent is true only when at least one day was appended.
                    if( rmd.isRecurrent()) {

                        StringBuilder sb = new StringBuilder();

                        if (recurringMon) {
                            sb.append(srh.mon).append(" ");
                        }
                        if (recurringTue) {
                            sb.append(srh.tue).append(" ");
                        }
                        if (recurringWed) {
                            sb.append(srh.wed).append(" ");
                        }
                        if (recurringThu) {
                            sb.append(srh.thu).append(" ");
                        }
                        if (recurringFri) {
                            sb.append(srh.fri).append(" ");
                        }
                        if (recurringSat) {
                            sb.append(srh.sat).append(" ");
                        }
                        if (recurringSun) {
                            sb.append(srh.sun).append(" ");
                        }
                        sb.deleteCharAt(sb.length()-1);
                        rmd.setDays(sb.toString());
                    } else {
                        // With no day selected, the reminder becomes non-recurrent and its stored
                        // label is cleared.
                        rmd.setDays("");
                    }
                    dismiss();
                }
                return true;
            }
        });
    }

    private boolean haveAtLeastOneRecurrentDay() {
        return recurringMon || recurringTue || recurringWed || recurringThu || recurringFri || recurringSat || recurringSun;
    }
}
