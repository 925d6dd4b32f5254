/*
 * Drives the screens for adding and editing a reminder, all sharing one ReminderMetaData. Each
 * step first pushes onto the activity's menu back track an action that re-shows the current screen
 * sliding right, then shows the next screen sliding left. The flow runs from the reminder
 * selector, through a meditation, notice or personalized choice, to the time/location selector,
 * then to the time setter or the location setter with its search and previous-location screens.
 * Setting a time or a location saves the reminder in the background; onAsyncTaskFinished then
 * clears the back track and runs the finished action. The four setters should be called before the
 * handlers that use those fields run.
 */
package se.brabero.mind_ii.library.navigation.wizard;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.activity.ReminderActivity;
import se.brabero.mind_ii.library.db.asynch.OnAsyncTaskFinishedCallBack;
import se.brabero.mind_ii.library.db.asynch.SaveReminderAsyncTask;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.action.InitRemindersAction;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowLocationSearchAction;
import se.brabero.mind_ii.library.navigation.action.ShowLocationSetterAction;
import se.brabero.mind_ii.library.navigation.action.ShowNoticeEditorAction;
import se.brabero.mind_ii.library.navigation.action.ShowNoticeSelectorAction;
import se.brabero.mind_ii.library.navigation.action.ShowPersonalizedEditorAction;
import se.brabero.mind_ii.library.navigation.action.ShowPreviousReminderLocationAction;
import se.brabero.mind_ii.library.navigation.action.ShowReminderSelectorAction;
import se.brabero.mind_ii.library.navigation.action.ShowTimeLocationSelector;
import se.brabero.mind_ii.library.navigation.action.ShowTimeReminderSetterAction;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;

/**
 * Implementing class handles menu actions for the initial wizard 
 * states for adding and editing of reminders. <br/>
 */
public class ReminderWizard extends WizardAdapter implements OnAsyncTaskFinishedCallBack {
	
	/**
	 * Id passed to SaveReminderAsyncTask and checked in onAsyncTaskFinished to recognise that the
	 * save has completed.
	 */
	private static final int ASYNC_SAVE_REMINDER_TASK = 1;

	
	/**
	 * Screens to show when leaving the wizard; both are run only after the back track has been
	 * emptied.
	 */
	private MenuAction cancelAction;
	private MenuAction wizardFinishedAction;
	private StringResourceHandler srh;
    /**
     * Passed on to every reminder selector and personalized editor screen.
     */
    private Definitions definitions;
    /**
     * Only used to build InitRemindersAction as the back target of the wizard's first screen.
     */
    private ReminderActivity reminderActivity;

    public ReminderWizard( ActionHelperFragment actionHelperFragment ) {
		super( actionHelperFragment );
    	srh = StringResourceHandler.getInstance( actionHelperFragment.getAppContext() );
	}
	
	public void setCancelAction(MenuAction cancelAction) {
		this.cancelAction = cancelAction;
	}

	public void setWizardFinishedAction(MenuAction wizardFinishedAction) {
		this.wizardFinishedAction = wizardFinishedAction;
	}
	
	public void setDefinitions( Definitions definitions ) {
        this.definitions         = definitions;
	}
	
	public void setReminderActivity(ReminderActivity reminderActivity) {
		this.reminderActivity = reminderActivity;
	}
	
	@Override
	public void onNoticeSelected( ReminderMetaData rmd ) {
		// Marks that the first choice was made, before the time/location screen is built from this
		// rmd.
		rmd.setFirstSelectionDone( true );
		/* ----------------------------------------------------------------------------
		 * During the wizard the user selected a notice, now select
		 * time and location for this notice
		 * --------------------------------------------------------------------------*/
		// return by clicking back button
		MenuAction backAction = ShowNoticeSelectorAction
				.builder()
				.actionHelperFragment( actionHelperFragment )
				.slideDirection( AppConstants.SlideDirection.SLIDE_RIGHT )
				.reminderMetaData( rmd )
				.wizard(this)
				.build();

		// Pushed before the next screen is shown, so back from the time/location selector re-shows
		// the notice selector with the same rmd.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowTimeLocationSelector( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this ).execute();
	}
	
	
	@Override
	public void onMeditationSelected( ReminderMetaData rmd) {
		// Sets the same first-choice flag as for notices; only the back target differs, returning
		// to the reminder selector.
		rmd.setFirstSelectionDone(true);
		/* ----------------------------------------------------------------------------
		 * During the wizard the user first clicked on an ordinary meditation, now select
		 * time and location for this meditation
		 * --------------------------------------------------------------------------*/
		// return by clicking back button
		MenuAction backAction = new ShowReminderSelectorAction( 
				actionHelperFragment, 
				definitions, 
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this,
				rmd );
		
		actionHelperFragment.getMActivity().addToBackTrack( backAction);
		// do the action
		new ShowTimeLocationSelector( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this ).execute();	
	} // onMeditationSelected
	
	@Override
	public void onTimeSet( ReminderMetaData rmd ) {
		// A new reminder is switched on when saved, while an edited reminder keeps its active
		// state.
		if ( !rmd.isEditing()) {
			rmd.setActive(true);
		}
		// Saving runs in the background; the wizard ends only when onAsyncTaskFinished receives
		// this task id.
		new SaveReminderAsyncTask(
			actionHelperFragment, 
			this, 
			ASYNC_SAVE_REMINDER_TASK
			).execute( rmd );
	}

	@Override
	public void onEditUserNotice( ReminderMetaData rmd ) {
		// Kept so that onUserNoticeCreated can fall back to cancelling with this rmd. oldNotice
		// holds the edited user notice, or null for a new one.
		this.tempNoticeRmd = rmd;
		oldNotice = rmd.isUserNoticeEdit() ? rmd.getNotice() : null;

		
		// return by clicking back button
		MenuAction backAction = ShowNoticeSelectorAction
				.builder()
				.actionHelperFragment( actionHelperFragment )
				.slideDirection( AppConstants.SlideDirection.SLIDE_RIGHT )
				.reminderMetaData( rmd )
				.wizard(this)
				.build();

		// Back from the editor re-shows the notice selector for the same rmd.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowNoticeEditorAction( 
				actionHelperFragment, 
				AppConstants.SlideDirection.SLIDE_LEFT, 
				rmd,
				this,
				srh.notice_text,
				srh.here_you_can_create_your_own_mindfulness_notices ).execute();
	
	} // onEditUserNotice
	
	@Override
	public void onUserNoticeCreated( String userCreatedNotice ) {
		hideSoftKeyBoard();
		// Trimmed, so e.g. "  " counts as empty and cancels instead of saving.
		if (userCreatedNotice != null && !userCreatedNotice.trim().equals("")) {
			new WizardAdapter.SaveNoticeAsyncTask().execute(userCreatedNotice);
		} else {
			// tempNoticeRmd is set in onEditUserNotice, which must have run first.
			onCancelUserNotice(tempNoticeRmd);
		}
	
	} // onUserNoticeCreated
	
	@Override
	public void onCancelUserNotice( ReminderMetaData rmd ) {
		hideSoftKeyBoard();
		// leave notice edit mode
		if ( rmd.isUserNoticeEdit() )
			rmd.setUserNoticeEdit(false);
		
		restoreNoticeSelector();

	}

	@Override
	public void onCancel() {
		// Emptied first so that back cannot return into the wizard from the cancel target.
		actionHelperFragment.getMActivity().clearMenuBackTrack();
		cancelAction.execute();
	}

	@Override
	public void onAsyncTaskFinished(int taskId) {
		// Other task ids are ignored.
		if (taskId == ASYNC_SAVE_REMINDER_TASK) {
			// Emptied because the wizard is finished and its screens should no longer be reachable
			// by back.
			actionHelperFragment.getMActivity().clearMenuBackTrack();
			wizardFinishedAction.execute();
		}
	}

	@Override
	public void onAddReminder() {
		/* -----------------------------------------------------
		 * When back arrow is pressed sliding right is activated
		 * ----------------------------------------------------*/
		MenuAction backAction = new InitRemindersAction( 
				reminderActivity,
				AppConstants.SlideDirection.SLIDE_RIGHT );
		// First wizard screen: back runs InitRemindersAction on reminderActivity.
		actionHelperFragment.getMActivity().addToBackTrack( 
				backAction );
		
		/* -----------------------------------------------------
		 * Showing the next screen slides left
		 * ----------------------------------------------------*/
		ReminderMetaData rmd = new ReminderMetaData();

		new ShowReminderSelectorAction( 
				actionHelperFragment,
				definitions, 
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this,
				rmd ).execute();
	}

	@Override
	public void onSelectNotice( ReminderMetaData rmd ) {
		// return by clicking back button
		MenuAction backAction = new ShowReminderSelectorAction( 
				actionHelperFragment, 
				definitions, 
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this,
				rmd );
		
		// Back from the notice selector returns to the reminder selector.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		ShowNoticeSelectorAction
				.builder()
				.actionHelperFragment( actionHelperFragment )
				.slideDirection( AppConstants.SlideDirection.SLIDE_LEFT )
				.reminderMetaData( rmd )
				.wizard(this)
				.build()
				.execute();
	}

	@Override
	public void onPersonalizedMeditationSelected( ReminderMetaData rmd) {
		// return by clicking back button
		MenuAction backAction = new ShowPersonalizedEditorAction(
				actionHelperFragment, 
				definitions, 
				rmd, 
				AppConstants.SlideDirection.SLIDE_RIGHT,
				this);
		
		// Back from the time/location selector returns to the personalized editor rather than the
		// reminder selector, so the personalized input can still be changed.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowTimeLocationSelector( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this
				).execute();
	
	} // onPersonalizedMeditationSelected

	@Override
	public void onSelectPersonalizedEditor( ReminderMetaData rmd ) {
		// return by clicking back button
		MenuAction backAction = new ShowReminderSelectorAction( 
				actionHelperFragment, 
				definitions, 
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this,
				rmd );
		
		// Back from the personalized editor returns to the reminder selector.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowPersonalizedEditorAction( 
				actionHelperFragment,
				definitions, 
				rmd, 
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this
				).execute();
	} // onSelectPersonalizedEditor

	@Override
	public void onEditReminder( ReminderMetaData rmd ) {
		/* -----------------------------------------------------
		 * When back arrow is pressed sliding right is activated
		 * ----------------------------------------------------*/
		MenuAction backAction = new InitRemindersAction( 
				reminderActivity,
				AppConstants.SlideDirection.SLIDE_RIGHT );
		// Same back target as onAddReminder, but the selector opens on the existing rmd.
		actionHelperFragment.getMActivity().addToBackTrack( 
				backAction );
		new ShowReminderSelectorAction( 
				actionHelperFragment, 
				definitions, 
				AppConstants.SlideDirection.SLIDE_LEFT,
				this,
				rmd ).execute();
	}


	/**
	 * Shows the time reminder setter.<br/>
	 */
	public void onTimeSelected( ReminderMetaData rmd ) { 
		// return by clicking back button
		MenuAction backAction = new ShowTimeLocationSelector(
				actionHelperFragment, 
				rmd,
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this );
		
		// Both the time branch and the location branch push the time/location selector as their
		// back target.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowTimeReminderSetterAction( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this
				).execute();
		
	} // onTimeSelected

	public void atLocationSelected( ReminderMetaData rmd ) {
		// return by clicking back button
		MenuAction backAction = new ShowTimeLocationSelector(
				actionHelperFragment, 
				rmd,
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this );
		
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowLocationSetterAction( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this
				).execute();
	}

	/**
	 * Is called when the location of the reminder is set.<br/>
	 */
	@Override
	public void onLocationSet( ReminderMetaData rmd ) { 
		// Same activation rule and save as onTimeSet, so a location reminder finishes the wizard
		// the same way.
		if ( !rmd.isEditing()) {
			rmd.setActive(true);
		}
		new SaveReminderAsyncTask(
				actionHelperFragment, 
				this,
				ASYNC_SAVE_REMINDER_TASK
				).execute( rmd );
	} // onLocationSet() 

	public void onSelectPreviousLocation( ReminderMetaData rmd ) {
		// return by clicking back button
		MenuAction backAction = new ShowLocationSetterAction(
				actionHelperFragment, 
				rmd,
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this);
		
		// Back from the previous-locations list returns to the location setter.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowPreviousReminderLocationAction( 
				actionHelperFragment,
				AppConstants.SlideDirection.SLIDE_LEFT,
				rmd,
				this ).execute();
	} // onSelectPreviousLocation

	public void onSearchLocation( ReminderMetaData rmd ) {
		// return by clicking back button
		MenuAction backAction = new ShowLocationSetterAction( 
				actionHelperFragment, 
				rmd,
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this );
		
		// Back from the search screen returns to the location setter.
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowLocationSearchAction( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this
				).execute();
	} // onSearchLocation

	/**
	 * Overload that also passes geoAddress on to the search screen; back behaves as in the
	 * one-argument form.
	 */
	public void onSearchLocation( ReminderMetaData rmd, String geoAddress ) {
		// return by clicking back button
		MenuAction backAction = new ShowLocationSetterAction( 
				actionHelperFragment, 
				rmd,
				AppConstants.SlideDirection.SLIDE_RIGHT, 
				this );
		
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		// do the action
		new ShowLocationSearchAction( 
				actionHelperFragment,
				rmd,
				AppConstants.SlideDirection.SLIDE_LEFT, 
				this,
				geoAddress 
				).execute();
	}

} // class ReminderWizard
