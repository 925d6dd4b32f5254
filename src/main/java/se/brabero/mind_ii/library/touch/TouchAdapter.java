/*
 * Touch listener that passes each motion event of a view to the move, up and cancel actions at
 * once, and each of these actions runs only if its criteria accept the event. The down action is
 * deferred to a background task and runs only if the shared lastActionEvent field still holds
 * ACTION_DOWN once the delay has passed. The setters replace null with a do-nothing action, so
 * only the cancel action can stay null, until setCancelAction is called.
 */
package se.brabero.mind_ii.library.touch;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;

public class TouchAdapter implements View.OnTouchListener, Serializable {

	private static final long serialVersionUID = 1L;
	private TouchAction downAction;
	private TouchAction moveAction;
	private TouchAction upAction;
	private TouchAction cancelAction;
	/**
	 * Action value of the most recent event, written on every touch; the delay task reads it after
	 * its sleep to decide whether the down action still runs.
	 */
	private int lastActionEvent;
	
	public TouchAdapter(){
		setDownAction(null);
		setMoveAction(null);
		setUpAction(null);
	}

	public TouchAdapter(TouchDownAction downAction, TouchMoveAction moveAction, TouchUpAction upAction) {
		setDownAction(downAction);
		setMoveAction(moveAction);
		setUpAction(upAction);
	}

	public boolean onTouch(View view, MotionEvent event) {
		int actionEvent = event.getAction();
		lastActionEvent = actionEvent;
		// The down action is run after a short delay in the background, and only if no
		// other event has arrived in the meantime.
		if(actionEvent == MotionEvent.ACTION_DOWN){
			// A new task per down event; a down, move and up inside the delay leaves
			// lastActionEvent at ACTION_UP, so the down action is skipped.
			new DownActionDelayTask().execute(view);
		}
		moveAction.execute(view, event);
		upAction.execute(view, event);
		// Neither constructor sets the cancel action, so it is null until setCancelAction is
		// called.
		if(cancelAction != null){
			cancelAction.execute(view, event);
		}
		// Returning true consumes the event, so the rest of the gesture keeps coming to this
		// listener.
		return true;
	}
	
	public class DownActionDelayTask extends AsyncTask<View, Void, Void> {

		private View view;
		/**
		 * Delay in milliseconds, as used by Thread.sleep.
		 */
		private static final int DELAY = 70;
		
		@Override
		protected Void doInBackground(View... params) {
			view = params[0];
			try {
				Thread.sleep(DELAY);
			} catch (InterruptedException e) {
				// An interrupted sleep still returns normally, so onPostExecute makes its check
				// anyway.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if(lastActionEvent == MotionEvent.ACTION_DOWN){
				// Runs on the UI thread and calls the one-argument execute directly, so the down
				// criteria are not checked and the action's last event is not updated.
				downAction.execute(view);
			}
		}
				
	}

	public void setDownAction(TouchDownAction downAction) {
		if(downAction == null){
			this.downAction = new NullAction(new MotionDownCriteria());
		} else {
			this.downAction = downAction;
		}
	}

	public void setMoveAction(TouchMoveAction moveAction) {
		if(moveAction == null){
			this.moveAction = new NullAction(new MotionMoveCriteria());
		} else {
			this.moveAction = moveAction;
		}
	}

	public void setUpAction(TouchUpAction upAction) {
		if(upAction == null){
			this.upAction = new NullAction(new MotionUpCriteria());
		} else {
			this.upAction = upAction;
		}
	}

	public void setCancelAction(TouchCancelAction cancelAction) {
		if(cancelAction == null){
			this.cancelAction = new NullAction(new CancelCriteria());
		} else {
			this.cancelAction = cancelAction;
		}
	}
}
