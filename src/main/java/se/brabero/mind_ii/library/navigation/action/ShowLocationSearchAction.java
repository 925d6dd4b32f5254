/*
 * Menu action that opens the location search screen inside the reminder wizard. Execute builds a
 * SearchLocationFragment tied to the reminder metadata and wizard, plus a top bar with a
 * select-location header and a cancel button whose press is forwarded to the wizard's onCancel.
 * Both fragments then go to the helper fragment's switcher with the stored slide direction.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.location.SearchLocationFragment;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;

public class ShowLocationSearchAction implements MenuAction {
	
	private final ActionHelperFragment actionHelperFragment;
	private ReminderMetaData rmd;
	private AppConstants.SlideDirection slideDirection;
	private ReminderWizard reminderWizard;
	private StringResourceHandler srh;
	private String geoAddress;
	
	
	public ShowLocationSearchAction(ActionHelperFragment actionHelperFragment, ReminderMetaData rmd, AppConstants.SlideDirection slideDirection, ReminderWizard reminderWizard) {
		this.actionHelperFragment = actionHelperFragment;
		this.rmd = rmd;
		this.slideDirection = slideDirection;
		this.reminderWizard = reminderWizard;
		// String resources are looked up once here from the helper's app context, and execute
		// later reads select_location and cancel from this handler.
		this.srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
	}
	
	/**
	 * Chains to the four-argument constructor so srh is set, then adds an address; with the other
	 * constructor geoAddress stays null and the search fragment gets no address.
	 */
	public ShowLocationSearchAction(ActionHelperFragment actionHelperFragment, ReminderMetaData rmd, AppConstants.SlideDirection slideDirection, ReminderWizard reminderWizard, String geoAddress) {
		this(actionHelperFragment, rmd, slideDirection, reminderWizard);
		this.geoAddress = geoAddress;
	}

	@Override
	public void execute() {
		final SearchLocationFragment searchLocationFragment = new SearchLocationFragment();
		searchLocationFragment.setRmd(rmd);
		searchLocationFragment.setReminderWizard(reminderWizard);
		if (geoAddress != null) { // If we were supplied an address, set it as an address to remember
			searchLocationFragment.setAddress(geoAddress);
		}
		final TopBarFragment topBarFragment = new TopBarFragment();
		final TopBarConfig topBarConfig = new TopBarConfig();
		topBarConfig.setTopBarHeaderText(srh.select_location);
		topBarConfig.setCancelBtnVisible();
		topBarConfig.setCancelBtnText(srh.cancel);
		topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
		topBarFragment.setGoCallBack(getCancelCallBack()); // callback if the cancel button is pressed
		
		FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
		// If the helper has no switcher, the built fragments are dropped and the screen stays as
		// it was.
		if (fragmentSwitcher != null) {
			fragmentSwitcher.setTopBarFragment(topBarFragment);
			fragmentSwitcher.setContentFragment(searchLocationFragment);
			
			fragmentSwitcher.setSlideDirection(slideDirection);
			fragmentSwitcher.switchFragments();
		}
	}
	
	/**
	 * Each call returns a new anonymous callback in which only cancel does anything and go is
	 * ignored.
	 */
	private GoCallBack getCancelCallBack() {
		return new GoCallBack() {
			
			@Override
			public void onGo() {} // Not used
			
			@Override
			public void onCancel() {
				reminderWizard.onCancel();
			}
		};
	}
	
}
