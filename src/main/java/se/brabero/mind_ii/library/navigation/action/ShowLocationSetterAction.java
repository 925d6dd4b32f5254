/*
 * Menu action that opens the set-location screen of the reminder wizard after loading the
 * previously used reminder locations from the database. Execute only starts an AsyncTask: the
 * query runs off the main thread, and onPostExecute, on the main thread, builds the fragment,
 * gives it the wizard, the metadata and the count of previous locations, and attaches a top bar
 * before handing both to the helper fragment's switcher.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.SetLocationFragment;
import se.brabero.mind_ii.library.reminder.data.PreviousReminderLocation;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowLocationSetterAction implements MenuAction {

	private final ActionHelperFragment actionHelperFragment;
	private ReminderMetaData rmd;
	private AppConstants.SlideDirection slideDirection;
	private ReminderWizard reminderWizard;
	private StringResourceHandler srh;

	public ShowLocationSetterAction(ActionHelperFragment actionHelperFragment, ReminderMetaData rmd, AppConstants.SlideDirection slideDirection, ReminderWizard reminderWizard) {
		this.actionHelperFragment = actionHelperFragment;
		this.rmd = rmd;
		this.slideDirection = slideDirection;
		this.reminderWizard = reminderWizard;
		// String resources are resolved once at construction, and onPostExecute reads
		// select_location and cancel from this handler.
		this.srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
	}

	@Override
	public void execute() {
		// The single null parameter is ignored, since doInBackground takes nothing from it.
		new GetAllPreviousLocationsAsyncTask().execute(new Void[] {
			null
		});
	}

	private class GetAllPreviousLocationsAsyncTask extends AsyncTask<Void, Void, List<PreviousReminderLocation>> {
		@Override
		protected List<PreviousReminderLocation> doInBackground(Void... params) {
			return DbDAO.getAllPreviousReminderLocations(actionHelperFragment.getAppContext());
		}

		@Override
		protected void onPostExecute(List<PreviousReminderLocation> result) {
			// The fragment is built through Util.newInstance from its class and an empty
			// constructor-parameter list.
			final List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
			final SetLocationFragment setLocationFragment = Util.newInstance(SetLocationFragment.class, cpList, actionHelperFragment.getAppContext());
			setLocationFragment.setReminderWizard(reminderWizard);
			setLocationFragment.setRmd(rmd);
			// Only the number of previous locations reaches the fragment, not the list itself.
			setLocationFragment.setPreviousAddressCount(result.size());
			final TopBarFragment topBarFragment = new TopBarFragment();

			final TopBarConfig topBarConfig = new TopBarConfig();
			topBarConfig.setTopBarHeaderText(srh.select_location);
			topBarConfig.setCancelBtnVisible();
			topBarConfig.setCancelBtnText(srh.cancel);
			// Unlike the location search action, this top bar also shows the right info icon, and
			// no cancel callback is set on it here.
			topBarConfig.setInfoRightIconVisible();

			topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
			// The same top bar instance is given to the content fragment and, below, to the
			// switcher.
			setLocationFragment.setTopBarFragment(topBarFragment);

			FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
			// When no switcher is available, the built fragments are dropped and nothing is shown.
			if (fragmentSwitcher != null) {
				fragmentSwitcher.setTopBarFragment(topBarFragment);
				fragmentSwitcher.setContentFragment(setLocationFragment);

				fragmentSwitcher.setSlideDirection(slideDirection);
				fragmentSwitcher.switchFragments();
			}
		}
	}
}
