/*
 * Builds a statistics result for the period chosen in the model (a week, a month or a year) on a
 * background thread and passes it to the view controller on the UI thread. The background step
 * loads all definitions first. It then runs the period query and a matching favourite query that
 * receives both the definitions and the freshly built result. Delivery is skipped when the
 * fragment no longer has an activity.
 */
package se.brabero.mind_ii.library.db.asynch;

import android.os.AsyncTask;

import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.statistics.StatisticsFragment;
import se.brabero.mind_ii.library.statistics.StatisticsModel;
import se.brabero.mind_ii.library.statistics.StatisticsResult;
import se.brabero.mind_ii.library.statistics.StatisticsViewController;

public class GetStatisticsResultAsyncTask extends AsyncTask<Void, Void, StatisticsResult> {

    private StatisticsViewController statisticsViewController;

    private final StatisticsFragment fragment;

    private StatisticsModel statisticsModel;

    public GetStatisticsResultAsyncTask(StatisticsViewController statisticsViewController,
                                        StatisticsModel statisticsModel, StatisticsFragment fragment) {

        this.statisticsViewController = statisticsViewController;
        this.statisticsModel = statisticsModel;
        this.fragment = fragment;

    }

    @Override
    protected StatisticsResult doInBackground(Void... params) {

        // Definitions are loaded once and shared by both queries of whichever period branch runs.
        Definitions defs = DbDAO.getAllDefinitions(fragment.getAppContext());

        StatisticsResult statResult = null;

        switch (statisticsModel.getDatestate()) {

            case WEEK:
                statResult = DbDAO.getWeekStatistics(statisticsModel.getYear(),
                        statisticsModel.getWeek(), defs, fragment.getAppContext());
                // The week branch also passes the model's month to the favourite query, alongside
                // year and week.
                DbDAO.getStatisticsYearWeekFavourite(statisticsModel.getYear(),
                        statisticsModel.getMonth(), statisticsModel.getWeek(), defs, statResult,
                        fragment.getAppContext());
                break;

            case MONTH:
                statResult = DbDAO.getMonthStatistics(statisticsModel.getYear(),
                        statisticsModel.getMonth(), defs, fragment.getAppContext());
                DbDAO.getStatisticsYearMonthFavourite(statisticsModel.getYear(),
                        statisticsModel.getMonth(), defs, statResult, fragment.getAppContext());
                break;

            case YEAR:
                statResult = DbDAO.getYearStatistics(statisticsModel.getYear(), defs,
                        fragment.getAppContext());
                DbDAO.getStatisticsYearFavourite(statisticsModel.getYear(), defs, statResult,
                        fragment.getAppContext());
                break;

            // A date state outside the three periods leaves the result null, and that null is what
            // the controller receives.
            default:
                break;
        }
        return statResult;
    }

    @Override
    protected void onPostExecute(StatisticsResult result) {

        // A screen left while the figures loaded has no activity to show them in.
        if (fragment.getActivity() != null) {
            // Runs on the UI thread, so the controller may update views directly.
            statisticsViewController.onStatisticsResult(result);
        }
    }
}
