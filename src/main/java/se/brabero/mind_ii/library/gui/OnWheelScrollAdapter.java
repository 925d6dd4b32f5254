/*
 * Empty OnWheelScrollListener implementation, so a subclass overrides only the wheel scroll
 * callback it needs.
 */
package se.brabero.mind_ii.library.gui;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class OnWheelScrollAdapter implements OnWheelScrollListener {
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
	}
}
