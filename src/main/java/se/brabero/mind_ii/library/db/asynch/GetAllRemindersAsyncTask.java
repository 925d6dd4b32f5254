package se.brabero.mind_ii.library.db.asynch;

import android.content.Context;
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
    // Taken while the fragment is attached; it may be detached when the load runs.
    private final Context appContext;

    public GetAllRemindersAsyncTask(OnAllRemindersRetrievedCallBack onAllRemindersRetrievedCallBack,
                                    AppConstants.SlideDirection slideDirection, Fragment fragment) {
        this.onAllRemindersRetrievedCallBack = onAllRemindersRetrievedCallBack;
        this.slideDirection = slideDirection;
        this.fragment = fragment;
        this.appContext = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected List<ReminderMetaData> doInBackground(Void... params) {

        return DbDAO.getAllRemReminders(appContext);
    }

    @Override
    protected void onPostExecute(List<ReminderMetaData> result) {
        // Runs on the UI thread after loading, so the callback may touch views. A screen left
        // while the reminders loaded has no activity to show them in.
        if (fragment.getActivity() != null) {
            onAllRemindersRetrievedCallBack.onAllRemindersRetrieved(result, slideDirection);
        }
    }
}
