package se.brabero.mind_ii.library.navigation.wizard;

import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

/**
 * There are lots of choices for the user to do when setting the reminder. This
 * class is a help handler for the child fragments
 */
public interface Wizard {

	/** called when the user wants to add a new mindfulness reminder */
	public void onAddReminder();

	/** called when the user selects one of the existing reminders */
	public void onEditReminder(ReminderMetaData reminderData);

	/** called when the user pressed the edit notice button */
	public void onEditUserNotice(ReminderMetaData rmd);

	/** called when the user creates a user notice */
	public void onUserNoticeCreated(String userCreatedNotice);

	/** called when user cancels edit of user created notice */
	public void onCancelUserNotice(ReminderMetaData rmd);

	/** called when the user selects notice for the reminder */
	public void onSelectNotice(ReminderMetaData rmd);

	/** called when the user has selected one of the notices for the reminder */
	public void onNoticeSelected(ReminderMetaData rmd);

	/** called when the user has selected one of the generic meditations */
	public void onMeditationSelected(ReminderMetaData rmd);

	/**
	 * called when the user has selected one of the personalized meditations
	 */
	public void onPersonalizedMeditationSelected(ReminderMetaData rmd);

	/** called when the user has set a time for the reminder */
	public void onTimeSet(ReminderMetaData rmd);

	/** called when the user cancels the wizard */
	public void onCancel();

	/** called when entering the editor for personalized meditations */
	public void onSelectPersonalizedEditor(ReminderMetaData rmd);

	/**
	 * Called when the user makes an explicit choice of one of the location
	 * setting options
	 **/
	public void onLocationSet(ReminderMetaData rmd);

}
