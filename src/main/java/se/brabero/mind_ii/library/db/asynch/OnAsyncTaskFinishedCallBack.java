/*
 * Notified with a task's numeric id when that background task finishes.
 */
package se.brabero.mind_ii.library.db.asynch;

public interface OnAsyncTaskFinishedCallBack {
    
    void onAsyncTaskFinished(int taskId);
}
