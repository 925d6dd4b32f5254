/*
 * Menu action that, when executed, calls wizardReady on the reminder activity it was built with,
 * passing the slide direction that was also fixed at construction; it holds no other state.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.activity.ReminderActivity;

public class InitRemindersAction implements MenuAction {

	private ReminderActivity reminderActivity;
	private AppConstants.SlideDirection slideDirection;
	

	public InitRemindersAction(ReminderActivity reminderActivity, AppConstants.SlideDirection slideDirection) {
		this.reminderActivity = reminderActivity;
		this.slideDirection = slideDirection;
	}
	
	@Override
	public void execute() {
		reminderActivity.wizardReady(slideDirection);
	}



}
