/*
 * Matches a motion event only when its full action value equals ACTION_DOWN; used as a touch
 * action's filter.
 */
package se.brabero.mind_ii.library.touch;

import android.view.MotionEvent;

public class MotionDownCriteria implements MotionCriteria {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean accept(MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_DOWN;
	}

}
