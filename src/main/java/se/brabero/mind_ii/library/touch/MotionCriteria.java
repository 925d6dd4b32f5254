/*
 * Serializable predicate deciding whether a touch action reacts to a motion event.
 */
package se.brabero.mind_ii.library.touch;

import android.view.MotionEvent;

import java.io.Serializable;

public interface MotionCriteria extends Serializable {
	
	public boolean accept(MotionEvent motionEvent);
	
}
