/*
 * Saves one reminder on a background thread, inserting it when new or updating it when edited, and
 * keeps its alarms in step. When done it reports the caller-supplied task id on the UI thread.
 * Alarms are handled only for reminders without a geofence; reminders with one instead have their
 * location recorded as a previous location.
 */
package se.brabero.mind_ii.library.db.asynch;

import android.os.AsyncTask;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.schedule.ReminderScheduler;

public class SaveReminderAsyncTask extends AsyncTask<ReminderMetaData, Void, Void> {

    private final ActionHelperFragment actionHelperFragment;

    private final OnAsyncTaskFinishedCallBack onAsyncTaskFinishedCallBack;

    private final int taskId;

    public SaveReminderAsyncTask(ActionHelperFragment actionHelperFragment,
                                 OnAsyncTaskFinishedCallBack onAsyncTaskFinishedCallBack,
                                 int taskId) {
        this.actionHelperFragment = actionHelperFragment;
        this.onAsyncTaskFinishedCallBack = onAsyncTaskFinishedCallBack;
        this.taskId = taskId;
    }

    @Override
    protected Void doInBackground(ReminderMetaData... params) {

        ReminderMetaData rmd = params[0];

        if (!rmd.isEditing()) {

            long reminderDbId = DbDAO.addReminder(rmd, actionHelperFragment.getAppContext());
            // The database id is set before scheduling so the scheduler sees the stored reminder's
            // id.
            rmd.setId(reminderDbId);
            if (rmd.hasNotGeofence()) {
                ReminderScheduler.schedule(rmd, actionHelperFragment.getAppContext());
            }

        } else {

            // Read before the update: the alarms to cancel are those of the stored days and time.
            ReminderMetaData storedRmd = DbDAO.getReminder((int) rmd.getId(), actionHelperFragment.getAppContext());
            DbDAO.updateReminder(rmd, actionHelperFragment.getAppContext());

            // An edited reminder that is inactive gets its row updated, but its alarms are neither
            // cancelled nor rescheduled.
            if (rmd.isActive()) {

                if (rmd.hasNotGeofence()) {

                    ReminderScheduler.cancelAlarm(storedRmd, actionHelperFragment.getAppContext());

                    ReminderScheduler.schedule(rmd, actionHelperFragment.getAppContext());
                }
            }
        }

        // Runs for both new and edited reminders.
        if (rmd.hasGeofence()) {

            DbDAO.addPreviousReminderLocation(rmd.getAddress(), rmd.getLat(), rmd.getLon(),
                    actionHelperFragment.getAppContext());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The id tells the callback which save finished.
        onAsyncTaskFinishedCallBack.onAsyncTaskFinished(taskId);
    }
}
