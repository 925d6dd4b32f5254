/*
 * Provides empty Wizard callbacks for subclasses to override, plus helpers shared by notice
 * editing. A subclass sets oldNotice and tempNoticeRmd before the notice editor opens.
 * SaveNoticeAsyncTask reads both to replace the notice in the database and on the metadata.
 * restoreNoticeSelector clears them and steps back one screen.
 */
package se.brabero.mind_ii.library.navigation.wizard;

import android.content.Context;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.MActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

/**
 * Base class, contains most of the default implementation
 */
public abstract class WizardAdapter implements Wizard {

	protected ActionHelperFragment actionHelperFragment;

	/**
	 * Text of the notice being edited, or null for a new notice; a non-empty value is deleted from
	 * the database when the edited text is saved.
	 */
	protected String oldNotice;

	/**
	 * this rmd is used to keep track of the rmd being edited on when changing to
	 * notice view
	 */
	protected ReminderMetaData tempNoticeRmd;

	public WizardAdapter(ActionHelperFragment actionHelperFragment) {
		this.actionHelperFragment = actionHelperFragment;
	}

	@Override
	public void onAddReminder() {
	}

	@Override
	public void onEditReminder(ReminderMetaData reminderData) {
	}

	@Override
	public void onEditUserNotice(ReminderMetaData rmd) {
	}

	@Override
	public void onUserNoticeCreated(String userCreatedNotice) {
	}

	@Override
	public void onCancelUserNotice(ReminderMetaData rmd) {
	}

	@Override
	public void onSelectNotice(ReminderMetaData rmd) {
	}


	@Override
	public void onNoticeSelected(ReminderMetaData rmd) {
	}

	@Override
	public void onMeditationSelected(ReminderMetaData rmd) {
	}

	@Override
	public void onTimeSet(ReminderMetaData rmd) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSelectPersonalizedEditor(ReminderMetaData rmd) {
	}

	@Override
	public void onPersonalizedMeditationSelected(ReminderMetaData rmd) {
	}

	@Override
	public void onLocationSet(ReminderMetaData rmd) {
	}

	protected void hideSoftKeyBoard() {
		MActivity activity = actionHelperFragment.getMActivity();
		// Looks up the notice editor's text field; when that field is not on screen the lookup
		// gives null and nothing happens.
		EditText et = (EditText) activity.findViewById(R.id.rte_edit);
		if (et != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
		}
	}

	protected void restoreNoticeSelector() {
		oldNotice = null;
		tempNoticeRmd = null;
		// Both fields are cleared first, so a later save or cancel starts without leftover state.
		actionHelperFragment.getMActivity().onBackPressed();
	}

	protected class SaveNoticeAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String userCreatedNotice = params[0];
			// Worked example: editing "A" into "B" deletes "A" and then adds "B"; saving "A"
			// unchanged deletes "A" and, since it then no longer exists, adds it back.
			if (oldNotice != null && !oldNotice.equals("")) {
				// we must delete the old notice
				DbDAO.deleteUserNotice(oldNotice, actionHelperFragment.getAppContext());
			}

			// prevent duplicate entries
			if (!DbDAO.userNoticeExists(userCreatedNotice, actionHelperFragment.getAppContext())) {
				DbDAO.addUserNotice(userCreatedNotice, actionHelperFragment.getAppContext());
			}

			// tempNoticeRmd must be non-null here; it is set before the editor opens.
			tempNoticeRmd.setNotice(userCreatedNotice);
			tempNoticeRmd.setUserNoticeEdit(false);
			tempNoticeRmd.setRandomNotice(false);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Clearing the state and going back happen on the main thread, after the database work
			// is done.
			restoreNoticeSelector();
		}

	}

}
