package se.brabero.mind_ii.library.db.asynch;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

/**
 * Loads all reminders off the UI thread and hands them to the callback along with the slide
 * direction given at construction.
 */
public class GetAllRemindersAsyncTask extends AsyncTask<Void, Void, List<ReminderMetaData>> {

    private final Fragment fragment;
    private OnAllRemindersRetrievedCallBack onAllRemindersRetrievedCallBack;
    /**
     * Not used for loading; only carried through to the callback unchanged.
     */
    private AppConstants.SlideDirection slideDirection;

    public GetAllRemindersAsyncTask(OnAllRemindersRetrievedCallBack onAllRemindersRetrievedCallBack,
                                    AppConstants.SlideDirection slideDirection, Fragment fragment) {
        this.onAllRemindersRetrievedCallBack = onAllRemindersRetrievedCallBack;
        this.slideDirection = slideDirection;
        this.fragment = fragment;
    }

    @Override
    protected List<ReminderMetaData> doInBackground(Void... params) {

        List<ReminderMetaData> allReminders = DbDAO.getAllRemReminders(fragment.getActivity()
                .getApplicationContext());
        return allReminders;
    }

    @Override
    protected void onPostExecute(List<ReminderMetaData> result) {
        // Runs on the UI thread after loading, so the callback may touch views.
        onAllRemindersRetrievedCallBack.onAllRemindersRetrived(result, slideDirection);
    }
}
