/*
 * Holds values shared across the library: the ways a fragment change is animated, the activity
 * names GetActivityTask switches on, the frame drawables of the spin animation and the timings of
 * the reminder vibration.
 */
package se.brabero.mind_ii.library;

/**
 * Constants shared by the library.
 */
public class AppConstants {

	/**
	 * How one fragment replaces another: sliding in from the right (SLIDE_LEFT) or from the left
	 * (SLIDE_RIGHT), a near instant fade (FAST_CHANGE) or a one second fade (SLIDE_NONE).
	 */
	public enum SlideDirection {
		SLIDE_LEFT, SLIDE_RIGHT, SLIDE_NONE, FAST_CHANGE
	}

	/**
	 * GetActivityTask returns an activity only for MEDITATION_ACTIVITY, and any other name gives
	 * null.
	 */
	public enum ActivityName {
		MEDITATION_ACTIVITY
	}

	/**
	 * The frames of the spin animation.
	 */
	public static final int[] spinImgIds = new int[] { R.drawable.sp0, R.drawable.sp1, R.drawable.sp2,
			R.drawable.sp3, R.drawable.sp4, R.drawable.sp5, R.drawable.sp6, R.drawable.sp7 };

	/**
	 * The vibration of a reminder, also played as its preview.
	 */
	public static final long[] vibraPattern = new long[] { 0L, 300L, 100L, 300L, 100L, 300L, 100L, 800L, 300L,
			300L, 100L, 300L, 100L, 300L, 100L, 800L, 0L };
}
