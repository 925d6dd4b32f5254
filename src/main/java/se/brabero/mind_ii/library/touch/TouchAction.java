package se.brabero.mind_ii.library.touch;

import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;

public abstract class TouchAction implements Serializable {
	
	private static final long serialVersionUID = 2061242529887853617L;
	private final MotionCriteria motionEventCriteria;
	private transient MotionEvent lastEvent;
	
	public TouchAction(MotionCriteria motionEventCriteria){
		this.motionEventCriteria = motionEventCriteria;
	}
	
	/**
	 * Runs execute(view) only when the criteria accepts the event. The event is stored first, so
	 * execute can read it through getLastEvent.
	 */
	public void execute(View view, MotionEvent event) {
		if(motionEventCriteria.accept(event)){
			lastEvent = event;
			execute(view);
		}
	}
	
	/**
	 * Stays null until an accepted event has arrived. It is not serialized, since a MotionEvent is
	 * not serializable.
	 */
	public MotionEvent getLastEvent() {
		return lastEvent;
	}
	
	public abstract void execute(View view);
}
