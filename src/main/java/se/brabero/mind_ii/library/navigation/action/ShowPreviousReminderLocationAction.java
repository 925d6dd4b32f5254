/*
 * Shows a list of previously used reminder locations, loaded from the database off the main
 * thread. execute only starts an AsyncTask. Its doInBackground reads every stored previous
 * location through DbDAO. Then onPostExecute, which Android runs on the UI thread, builds the
 * selection fragment and hands it the list, wizard and reminder metadata. It also sets up a top
 * bar with a header and a cancel button, and switches to both. Cancel is routed to the reminder
 * wizard's onCancel.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.os.AsyncTask;

import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.UsePreviousReminderLocationFragment;
import se.brabero.mind_ii.library.reminder.data.PreviousReminderLocation;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.Util;

public class ShowPreviousReminderLocationAction implements MenuAction {

    private final ActionHelperFragment actionHelperFragment;
    private AppConstants.SlideDirection slideDirection;
    private final ReminderMetaData rmd;
    private ReminderWizard reminderWizard;
    private StringResourceHandler srh;

    public ShowPreviousReminderLocationAction(ActionHelperFragment actionHelperFragment,
                                              AppConstants.SlideDirection slideDirection,
                                              ReminderMetaData rmd,
                                              ReminderWizard reminderWizard) {

        this.actionHelperFragment = actionHelperFragment;
        this.slideDirection = slideDirection;
        this.rmd = rmd;
        this.reminderWizard = reminderWizard;
        srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
    }



    public void execute() {

        // The single null element fills the Void varargs; doInBackground never reads its params.
        new GetAllPreviousLocationsAsyncTask().execute(new Void[] { null });
    }


    /**
     * onGo is empty because this top bar shows no OK button; only cancel acts, by handing control
     * back to the wizard.
     */
    private GoCallBack getGoCallBack() {
        return new GoCallBack() {
            public void onGo() { }
            public void onCancel() {
                reminderWizard.onCancel();
            }
        };
    }

    private class GetAllPreviousLocationsAsyncTask
            extends AsyncTask<Void, Void, List<PreviousReminderLocation>> {

        /**
         * Runs on a worker thread, so the database read does not block the UI; the list it returns
         * is handed unchanged to onPostExecute.
         */
        protected List<PreviousReminderLocation> doInBackground(Void... params) {
            return DbDAO.getAllPreviousReminderLocations(actionHelperFragment.getAppContext());
        }

        protected void onPostExecute(List<PreviousReminderLocation> result) {

            // This overload of newInstance takes no constructor parameter list.
            UsePreviousReminderLocationFragment usePreviousLocationFragment =
                    Util.newInstance(UsePreviousReminderLocationFragment.class, actionHelperFragment.getAppContext());
            // The list is passed on exactly as DbDAO returned it, with no null or empty check
            // here.
            usePreviousLocationFragment.setPreviousLocations(result);
            usePreviousLocationFragment.setReminderWizard(reminderWizard);
            usePreviousLocationFragment.setRmd(rmd);

            TopBarFragment topBarFragment = new TopBarFragment();
            TopBarConfig topBarConfig = new TopBarConfig();
            topBarConfig.setTopBarHeaderText(srh.select_location);
            topBarConfig.setCancelBtnVisible();
            topBarConfig.setCancelBtnText(srh.cancel);
            topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
            // The callback is created by the enclosing action, so cancel reaches the same
            // reminderWizard that the fragment was given.
            topBarFragment.setGoCallBack(getGoCallBack());

            FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
            // The switcher is looked up only after the load finishes; if the helper has none by
            // then, the built fragments are dropped.
            if (fragmentSwitcher != null) {
                fragmentSwitcher.setContentFragment(usePreviousLocationFragment);
                fragmentSwitcher.setTopBarFragment(topBarFragment);
                fragmentSwitcher.setSlideDirection(slideDirection);
                fragmentSwitcher.switchFragments();
            }
        }
    }

}
