/*
 * Receives loaded reminders together with the slide direction the requester passed when starting
 * the load.
 */
package se.brabero.mind_ii.library.db.asynch;

import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

public interface OnAllRemindersRetrievedCallBack {
    
    void onAllRemindersRetrieved(List<ReminderMetaData> rmds, AppConstants.SlideDirection slideDirection);
}
