/*
 * Touch action whose work does nothing; the adapters use it so they can dispatch events without
 * null checks.
 */
package se.brabero.mind_ii.library.touch;

import android.view.View;

public class NullAction extends TouchAction {

	private static final long serialVersionUID = 1L;

	public NullAction(MotionCriteria motionEventCriteria) {
		super(motionEventCriteria);
	}

	@Override
	public void execute(View view) {}
}
