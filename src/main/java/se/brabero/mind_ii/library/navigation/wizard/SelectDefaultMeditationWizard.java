/*
 * Drives the screens for choosing the default meditation or notice, reacting to Wizard callbacks
 * from the selector and editor fragments. Each navigation step registers a back action on the
 * activity's back track and then executes the action for the next screen, sliding left forward and
 * right back. Selection callbacks reset fields on the ReminderMetaData and pass it to save. save
 * clears the back track, stores the metadata on a background thread and then returns to the
 * settings overview. Notice editing keeps tempNoticeRmd and oldNotice in the base class until
 * SaveNoticeAsyncTask or a cancel clears them.
 */
package se.brabero.mind_ii.library.navigation.wizard;

import android.os.AsyncTask;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowNoticeEditorAction;
import se.brabero.mind_ii.library.navigation.action.ShowNoticeSelectorAction;
import se.brabero.mind_ii.library.navigation.action.ShowPersonalizedEditorAction;
import se.brabero.mind_ii.library.navigation.action.ShowReminderSelectorAction;
import se.brabero.mind_ii.library.navigation.action.ShowSettingsInitAction;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;

public class SelectDefaultMeditationWizard extends WizardAdapter {

	/**
	 * Passed to every ShowSettingsInitAction this wizard creates; it stays null until
	 * setEditReminderTextWizard is called.
	 */
	private EditReminderTextWizard editReminderTextWizard;

	private StringResourceHandler srh;

	private Definitions definitions;

	public SelectDefaultMeditationWizard(ActionHelperFragment actionHelperFragment, Definitions definitions) {
		super(actionHelperFragment);
		this.srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
		this.definitions = definitions;
	}

	public void setEditReminderTextWizard(EditReminderTextWizard editReminderTextWizard) {
		this.editReminderTextWizard = editReminderTextWizard;
	}

	@Override
	public void onAddReminder() {
		// A blank ReminderMetaData goes through the same path as editing an existing one.
		ReminderMetaData rmd = new ReminderMetaData();
		onEditReminder(rmd);
	}

	@Override
	public void onEditReminder(ReminderMetaData rmd) {
		// Going back from the reminder selector returns to the settings overview.
		MenuAction backAction = new ShowSettingsInitAction(actionHelperFragment, SlideDirection.SLIDE_RIGHT, editReminderTextWizard, this);
		actionHelperFragment.getMActivity().addToBackTrack(backAction);

		new ShowReminderSelectorAction(actionHelperFragment, definitions, SlideDirection.SLIDE_LEFT, this, rmd).execute();
	}

	@Override
	public void onEditUserNotice(ReminderMetaData rmd) {
		// SaveNoticeAsyncTask later writes the new notice text into tempNoticeRmd, so it must be
		// set before the editor can report a result.
		tempNoticeRmd = rmd;
		// keep track of the old notice so it can be replaced when the
		// edited notice is saved; a new notice replaces none
		oldNotice = rmd.isUserNoticeEdit() ? rmd.getNotice() : null;

		// The selector is registered as the back step; restoreNoticeSelector later calls
		// onBackPressed on the same activity after a save or a cancel.
		MenuAction backAction = ShowNoticeSelectorAction
				.builder()
					.actionHelperFragment(actionHelperFragment)
					.slideDirection(SlideDirection.SLIDE_RIGHT)
					.reminderMetaData(rmd)
					.wizard(this)
					.build();

		actionHelperFragment.getMActivity().addToBackTrack(backAction);

		new ShowNoticeEditorAction(actionHelperFragment, SlideDirection.SLIDE_LEFT, rmd, this, srh.notice_text,
				srh.here_you_can_create_your_own_mindfulness_notices).execute();
	}

	@Override
	public void onUserNoticeCreated(String userCreatedNotice) {
		hideSoftKeyBoard();
		// Null, empty or whitespace-only text, for example "  ", is handled as a cancel for
		// tempNoticeRmd rather than saved.
		if (userCreatedNotice != null && !userCreatedNotice.trim().equals("")) {
			new SaveNoticeAsyncTask().execute(userCreatedNotice);
		} else {
			this.onCancelUserNotice(tempNoticeRmd);
		}
	}

	@Override
	public void onCancelUserNotice(ReminderMetaData rmd) {
		hideSoftKeyBoard();
		// Clearing the flag means the metadata no longer marks a notice edit when the selector is
		// shown again.
		if (rmd.isUserNoticeEdit()) {
			rmd.setUserNoticeEdit(false);
		}
		restoreNoticeSelector();
	}

	@Override
	public void onSelectNotice(ReminderMetaData rmd) {
		MenuAction backAction = new ShowReminderSelectorAction(actionHelperFragment, definitions,
				SlideDirection.SLIDE_RIGHT, this, rmd);
		actionHelperFragment.getMActivity().addToBackTrack(backAction);

		ShowNoticeSelectorAction.builder()
				.actionHelperFragment(actionHelperFragment)
				.slideDirection(SlideDirection.SLIDE_LEFT)
				.reminderMetaData(rmd)
				.wizard(this)
				.build()
				.execute();
	}

	@Override
	public void onNoticeSelected(ReminderMetaData rmd) {
		// A notice default carries no meditation, so the definition is dropped;
		// onMeditationSelected does the reverse and drops the notice.
		rmd.setGuidedIntro(false);
		rmd.setFirstSelectionDone(false);
		rmd.setMeditationDefinition(null);
		rmd.setUserNoticeEdit(false);
		rmd.setSilentDuration(1);
		this.save(rmd);
	}

	@Override
	public void onMeditationSelected(ReminderMetaData rmd) {
		rmd.setGuidedIntro(false);
		rmd.setFirstSelectionDone(false);
		rmd.setUserNoticeEdit(false);
		rmd.setSilentDuration(1);
		rmd.setNotice(null);

		this.save(rmd);
	}

	@Override
	public void onSelectPersonalizedEditor(ReminderMetaData rmd) {
		MenuAction backAction = new ShowReminderSelectorAction(actionHelperFragment, definitions,
				SlideDirection.SLIDE_RIGHT, this, rmd);
		actionHelperFragment.getMActivity().addToBackTrack(backAction);
		new ShowPersonalizedEditorAction(actionHelperFragment, definitions, rmd, SlideDirection.SLIDE_LEFT, this)
				.execute();
	}

	@Override
	public void onTimeSet(ReminderMetaData rmd) {
	}

	@Override
	public void onCancel() {
		// Cancelling returns to the overview with a right slide and saves nothing.
		this.showSettingsOverview(SlideDirection.SLIDE_RIGHT);
	}

	private void showSettingsOverview(SlideDirection slideDirection) {
		// The back track is cleared before the overview is shown, so the back steps registered by
		// this wizard are dropped.
		actionHelperFragment.getMActivity().clearMenuBackTrack();
		new ShowSettingsInitAction(actionHelperFragment, slideDirection, editReminderTextWizard, this).execute();
	}

	@Override
	public void onPersonalizedMeditationSelected(ReminderMetaData rmd) {
		// Unlike the other two selection paths, the guided intro and silent duration are left as
		// they are.
		rmd.setFirstSelectionDone(false);
		rmd.setUserNoticeEdit(false);
		rmd.setNotice(null);
		this.save(rmd);
	}

	private void save(ReminderMetaData rmd) {
		// The back track is cleared before the background save starts; showSettingsOverview clears
		// it again when the save finishes.
		actionHelperFragment.getMActivity().clearMenuBackTrack();
		new SaveDefaultMeditationAsyncTask().execute(rmd);
	}

	protected class SaveDefaultMeditationAsyncTask extends AsyncTask<ReminderMetaData, Void, Void> {

		@Override
		protected Void doInBackground(ReminderMetaData... params) {
			ReminderMetaData rmd = params[0];
			// Runs off the main thread, storing the metadata as the default reminder and then
			// switching the default-meditation setting on.
			DbDAO.setDefaultReminder(rmd, actionHelperFragment.getAppContext());
			SettingsDAO.getInstance(actionHelperFragment.getAppContext()).setDefaultMedOn(true);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after both writes have finished, so the overview is shown
			// only once the save is complete.
			showSettingsOverview(SlideDirection.SLIDE_LEFT);
		}

	}

}
