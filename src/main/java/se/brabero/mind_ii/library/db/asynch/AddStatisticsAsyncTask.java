/*
 * Writes one statistics record to the database off the UI thread, using the application context of
 * the fragment's activity; only the first record passed to execute is stored.
 */
package se.brabero.mind_ii.library.db.asynch;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.statistics.StatisticsRecord;

public class AddStatisticsAsyncTask extends AsyncTask<StatisticsRecord, Void, Void> {

    private Fragment fragment;

    public AddStatisticsAsyncTask(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(StatisticsRecord... params) {

        DbDAO.addStatistics(params[0], fragment.getActivity().getApplicationContext());
        return null;
    }
}
