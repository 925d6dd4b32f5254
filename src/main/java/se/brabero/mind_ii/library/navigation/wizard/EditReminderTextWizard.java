/*
 * Drives the editing of the reminder text from settings. onEditUserNotice pushes a back action
 * that returns to the settings screen, then opens the notice editor with the reminder-text
 * headline and description. Finishing or cancelling the editor hides the keyboard and pops that
 * back action to return. Only finishing with non-empty text stores the text through SettingsDAO.
 * The back action is pushed before the editor is shown so both exits have something to pop.
 */
package se.brabero.mind_ii.library.navigation.wizard;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowNoticeEditorAction;
import se.brabero.mind_ii.library.navigation.action.ShowSettingsInitAction;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;

/**
 * Implementing class handles menu actions for editing the reminder text. 
 */
public class EditReminderTextWizard extends WizardAdapter {

	private StringResourceHandler srh;
	private SettingsDAO settingsDAO;
	/**
	 * Handed to the settings screen that is re-created on return; it has to be set through its
	 * setter before onEditUserNotice, or null is passed along.
	 */
	private SelectDefaultMeditationWizard selectDefaultMeditationWizard;
	
	/**
	 * Simple constructor to pass actionHelperFragment.
	 * @param actionHelperFragment
	 */
	public EditReminderTextWizard( ActionHelperFragment actionHelperFragment ) {
		super( actionHelperFragment );
    	srh              					= StringResourceHandler.getInstance( actionHelperFragment.getAppContext() );
    	settingsDAO      					= SettingsDAO.getInstance( actionHelperFragment.getAppContext() );
	}

	public void setSelectDefaultMeditationWizard(
			SelectDefaultMeditationWizard selectDefaultMeditationWizard) {
		this.selectDefaultMeditationWizard = selectDefaultMeditationWizard;
	}
	/**
	 * Shows the user editor for creating a personalized notice text. <br/>
	 */
	@Override
	public void onEditUserNotice( ReminderMetaData rmd ) {
		// return by clicking back button
		MenuAction backAction = new ShowSettingsInitAction( 
				actionHelperFragment, 
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this,
				selectDefaultMeditationWizard);

		actionHelperFragment
			.getMActivity()
			.addToBackTrack( backAction);
		
		// do the action
		new ShowNoticeEditorAction( 
				actionHelperFragment, 
				AppConstants.SlideDirection.SLIDE_LEFT, 
				rmd,
				this,
				srh.rte_reminder_text_headline,
				srh.rte_reminder_description ).execute();
	} // onEditUserNotice
	
	@Override
	public void onUserNoticeCreated( String userCreatedNotice ) {
		hideSoftKeyBoard();
		// A null or empty result keeps the stored text; whitespace-only text is saved as given.
		if ( userCreatedNotice != null && userCreatedNotice.length() > 0 ) {
			settingsDAO.setRemindersText( userCreatedNotice );
		} // if
		actionHelperFragment.getMActivity().popBackTrack().execute();
	
	} // onUserNoticeCreated
	
	@Override
	public void onCancelUserNotice( ReminderMetaData rmd ) {
		hideSoftKeyBoard();
		actionHelperFragment.getMActivity().popBackTrack().execute();
	}


}
