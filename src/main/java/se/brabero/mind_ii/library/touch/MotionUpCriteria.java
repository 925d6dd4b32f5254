/*
 * Matches a motion event only when its full action value equals ACTION_UP; used as a touch
 * action's filter.
 */
package se.brabero.mind_ii.library.touch;

import android.view.MotionEvent;

public class MotionUpCriteria implements MotionCriteria {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean accept(MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_UP;
	}

}
