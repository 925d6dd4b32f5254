// Small stand-in for the kankan Android wheel widget, written for this project from its callers.
package kankan.wheel.widget;

/**
 * Told when a wheel starts moving (drag or animated setCurrentItem) and when it has come to rest.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
