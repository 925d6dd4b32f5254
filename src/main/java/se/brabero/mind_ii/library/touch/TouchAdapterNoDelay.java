/*
 * Touch listener that hands each motion event straight to the down, move, up and cancel actions in
 * that order; each action runs only if its criteria accept the event. Here the down action runs at
 * once, with no delay. The setters replace null with a do-nothing action, so only cancelAction may
 * be null.
 */
package se.brabero.mind_ii.library.touch;

import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;

public class TouchAdapterNoDelay implements View.OnTouchListener, Serializable {

	private static final long serialVersionUID = 1L;
	private TouchAction downAction;
	private TouchAction moveAction;
	private TouchAction upAction;
	private TouchAction cancelAction;

	public TouchAdapterNoDelay(){
		setDownAction(null);
		setMoveAction(null);
		setUpAction(null);
	}

	public TouchAdapterNoDelay(TouchDownAction downAction, TouchMoveAction moveAction, TouchUpAction upAction) {
		setDownAction(downAction);
		setMoveAction(moveAction);
		setUpAction(upAction);
	}

	public boolean onTouch(View view, MotionEvent event) {
		downAction.execute(view, event);
		moveAction.execute(view, event);
		upAction.execute(view, event);
		// Neither constructor sets the cancel action, so it stays null unless setCancelAction was
		// called.
		if(cancelAction != null){
			cancelAction.execute(view, event);
		}
		// Returning true consumes the event, so the rest of the gesture keeps coming to this
		// listener.
		return true;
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
