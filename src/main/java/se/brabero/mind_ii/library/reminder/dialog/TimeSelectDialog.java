/*
 * Builds the dialog where the user picks a reminder's hour and minute on two wheels that wrap
 * around. It starts from the reminder's stored time, or from the current time when none is set.
 * Each wheel scroll that finishes copies both wheel positions into hour and minute. Clicking Done
 * writes those two fields into rmd and dismisses the dialog.
 */
package se.brabero.mind_ii.library.reminder.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.gui.OnWheelScrollAdapter;
import se.brabero.mind_ii.library.res.FontManager;

public class TimeSelectDialog extends AbstractReminderDialog {


    protected WheelView hourWheel, minuteWheel;
    /**
     * Last values the wheels settled on, seeded in configureTimeWheel and written to rmd only by
     * the Done button.
     */
    protected int hour, minute;


    public TimeSelectDialog() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.dialog = new Dialog(this.getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.pick_time);


        // Configure
        this.configureTopBar();
        // Runs after configureTopBar but must run before Done can be clicked, since
        // OkButtonClickedAction reads hour and minute.
        this.configureTimeWheel();
        this.configureOkBtn();

        return this.dialog;
    }

    private void configureOkBtn() {
        TextView okBtn = (TextView) this.dialog.findViewById(R.id.time_picker_ok_btn);
        String okBtnFont = this.getResources().getString(R.string.ok_btn_font);
        FontManager.setFont(okBtn, okBtnFont, this.appContext);
        okBtn.setText(this.srh.done);
        okBtn.setOnClickListener(new OkButtonClickedAction());
    }


    private void configureTopBar() {

        View top = this.dialog.findViewById(R.id.time_picker_top);


        // Set font
        TextView topBarHeader = (TextView) top.findViewById(R.id.top_bar_header);
        String topBarHeaderFont = this.getResources().getString(R.string.top_bar_header_font);
        FontManager.setFont(topBarHeader, topBarHeaderFont, this.appContext);


        // Set text
        topBarHeader.setText(this.rmd.isEditing() ? this.srh.edit_time : this.srh.time);


        // Hide logo
        top.findViewById(R.id.top_bar_logo).setVisibility(View.INVISIBLE);
    }


    protected void configureTimeWheel() {

        Calendar c = Calendar.getInstance();
        this.hourWheel = (WheelView) this.dialog.findViewById(R.id.cell_container).findViewById(R.id.hour_wheel);
        this.minuteWheel = (WheelView) this.dialog.findViewById(R.id.cell_container).findViewById(R.id.mins_wheel);


        this.hourWheel.setVisibleItems(3);
        // Both ranges start at 0, so a wheel index equals the value shown; for example, index 7
        // shows "07".
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this.appContext, 0, 23, "%02d");
        hourAdapter.setItemResource(R.layout.time_wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hourAdapter.setTypeFace(FontManager.getFont(this.appContext, "arialbd.ttf"));
        hourAdapter.setTextStyle(Typeface.NORMAL);


        this.hourWheel.setViewAdapter(hourAdapter);
        // Cyclic lets scrolling past 23 wrap to 00.
        this.hourWheel.setCyclic(true);
        // Each wheel gets its own listener instance, but each reads both wheels.
        this.hourWheel.addScrollingListener(new TimeWheelStoppedFinishedListener());


        this.minuteWheel.setVisibleItems(3);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(this.appContext, 0, 59, "%02d");
        minuteAdapter.setItemResource(R.layout.time_wheel_text_item);
        minuteAdapter.setItemTextResource(R.id.text);
        minuteAdapter.setTypeFace(FontManager.getFont(this.appContext, "arialbd.ttf"));
        minuteAdapter.setTextStyle(Typeface.NORMAL);


        this.minuteWheel.setViewAdapter(minuteAdapter);
        this.minuteWheel.setCyclic(true);
        this.minuteWheel.addScrollingListener(new TimeWheelStoppedFinishedListener());


        // A stored value of -1 or lower means none is set; for example, with hour -1 at 14:05 the
        // hour wheel starts at 14 while a stored minute of 30 is kept.
        this.hour = this.rmd.getHour() > -1 ? this.rmd.getHour() : c.get(Calendar.HOUR_OF_DAY);
        this.minute = this.rmd.getMinute() > -1 ? this.rmd.getMinute() : c.get(Calendar.MINUTE);
        // Set without animation, relying on index equals value.
        this.hourWheel.setCurrentItem(this.hour, false);
        this.minuteWheel.setCurrentItem(this.minute, false);


        // Set label font and text
        TextView timeLabel = (TextView) this.dialog.findViewById(R.id.cell_container).findViewById(R.id.cell_label);
        timeLabel.setText(this.srh.time);
        FontManager.setFont(timeLabel, "arialbd.ttf", this.appContext);
    }


    public class TimeWheelStoppedFinishedListener extends OnWheelScrollAdapter {

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // Reading both wheels on any stop keeps hour and minute consistent whichever wheel
            // moved.
            TimeSelectDialog.this.hour = TimeSelectDialog.this.hourWheel.getCurrentItem();
            TimeSelectDialog.this.minute = TimeSelectDialog.this.minuteWheel.getCurrentItem();
        }
    }

    private class OkButtonClickedAction implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Writes only the values captured when scrolling last finished.
            TimeSelectDialog.this.rmd.setHour(TimeSelectDialog.this.hour);
            TimeSelectDialog.this.rmd.setMinute(TimeSelectDialog.this.minute);
            TimeSelectDialog.this.dismiss();
        }
    }
}
