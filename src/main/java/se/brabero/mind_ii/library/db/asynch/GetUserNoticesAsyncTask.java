/*
 * Loads every user notice string from the database on a background thread and hands the list to
 * the listener on the UI thread. There is no fragment or activity check here; the listener is
 * called unconditionally once loading ends.
 */
package se.brabero.mind_ii.library.db.asynch;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import se.brabero.mind_ii.library.db.DbDAO;

public class GetUserNoticesAsyncTask extends AsyncTask<Void, Void, List<String>> {

    private Context context;

    private AsynchResultListener<List<String>> asynchResultListener;

    public GetUserNoticesAsyncTask(Context context,
                                   AsynchResultListener<List<String>> asynchResultListener) {
        this.context = context;
        this.asynchResultListener = asynchResultListener;
    }

    @Override
    protected List<String> doInBackground(Void... params) {

        return DbDAO.getAllUserNotices(context);
    }

    @Override
    protected void onPostExecute(List<String> userNotices) {
        asynchResultListener.asynchResultRetrieved(userNotices);
    }
}
