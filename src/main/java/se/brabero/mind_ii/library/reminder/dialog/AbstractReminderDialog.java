/*
 * Base dialog fragment that holds the reminder, string handler, activity and application context
 * that the reminder dialogs read while building their views. The setters must run before the
 * dialog is created, because subclasses dereference rmd, srh and appContext in onCreateDialog.
 */
package se.brabero.mind_ii.library.reminder.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import se.brabero.mind_ii.library.reminder.DialogViewModel;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;

public class AbstractReminderDialog extends DialogFragment {

    protected ReminderMetaData rmd;
    protected StringResourceHandler srh;
    protected Activity activity;
    protected Context appContext;
    protected Dialog dialog;
    protected DialogViewModel dialogViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps what only the setters give across a rotation; the dialog is then built on
        // getActivity(), the new activity.
        setRetainInstance(true);
    }

    /**
     * appContext is taken from the activity here, so setActivity must not receive null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public void setRmd(ReminderMetaData rmd) {
        this.rmd = rmd;
    }
    public void setSrh(StringResourceHandler srh) {
        this.srh = srh;
    }
}
