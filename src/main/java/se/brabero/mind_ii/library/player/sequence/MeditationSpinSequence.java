/*
 * Plays a spin animation by cross-fading the drawables sp0, sp1, … through an ImageSwitcher,
 * giving each frame an equal share of the total duration. onStart shows the first frame, and the
 * end of each fade-in calls the inner controller, which shows the next frame. After the last
 * frame, closeAnimation clears the switcher, fades the meditatingDude view in and reports
 * completion. The jump, pause and stand-by hooks replace or shorten the shared inAnimation and
 * outAnimation fields and move currentFrameIndex. Many of these steps are posted to a Handler, so
 * they run later on the thread that created it.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import se.brabero.mind_ii.library.animation.AnimationAdapter;
import se.brabero.mind_ii.library.animation.AnimationDelegate;
import se.brabero.mind_ii.library.animation.PausableAlphaAnimation;
import se.brabero.mind_ii.library.animation.SpinInterpolator;

public class MeditationSpinSequence extends AbstractSequence implements ViewSwitcher.ViewFactory, PhaseSequence {

	/**
	 * Fade-time thresholds in milliseconds, used by getFadeTime and repeated inline in
	 * onStandByResume.
	 */
	private static final int FADE_DIFF = 100;
	private static final int MIN_FADE_TIME = 1;
	private static final int MIN_SWITCH_INTERVAL = 200;
	private static final int DEFAULT_FADE_TIME = 3000; // must be greater than MIN_FADE_TIME!

	private final Context context;
	private final ImageSwitcher imageSwitcher;
	private int[] spinImgIds;
	/**
	 * Normally the index of the next frame to show, because switchSpinImage post-increments it.
	 * closeAnimation sets it to -1, which makes later switches do nothing.
	 */
	private int currentFrameIndex;
	private final SpinImageAnimationController spinImageAnimationController;
	private PausableAlphaAnimation inAnimation;
	private PausableAlphaAnimation outAnimation;
	/**
	 * Set by closeAnimation so that onReset does not start a second close fade on top of a running
	 * one.
	 */
	private boolean runningCloseAnimation;

	/**
	 * This is a fair lock, held only while currentFrameIndex is written. Reads of the index
	 * elsewhere do not take it.
	 */
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
	private final int totalDuration;
	private final int TOTAL_FRAME_COUNT;
	private final long switchInterval;
	private final ImageView meditatingDude;
	private SpinInterpolator spinInterpolator;
	private final Handler handler;

	public MeditationSpinSequence(final Context context, final ImageSwitcher imageSwitcher,
			final ImageView meditatingDude, final int totalDuration) {
		this.context = context;
		this.imageSwitcher = imageSwitcher;
		this.meditatingDude = meditatingDude;
		this.totalDuration = totalDuration;
		this.spinImageAnimationController = new SpinImageAnimationController();
		// count the consecutive spin drawables sp0, sp1, ...
		int n = 0;
		// Probes sp0, sp1, … until getIdentifier returns 0, so the numbering must have no gaps. A
		// missing sp3 would cut the sequence off after sp2.
		while (true) {
			int test = context.getResources().getIdentifier("sp" + n, "drawable", context.getPackageName());
			if (test == 0) {
				break;
			}
			++n;
		}
		spinImgIds = new int[n];
		for (int i = 0; i < n; ++i) {
			spinImgIds[i] = context.getResources().getIdentifier("sp" + i, "drawable", context.getPackageName());
		}
		this.TOTAL_FRAME_COUNT = n;
		// Uses integer division. For example, 60000 ms over 30 frames gives 2000 ms per frame, and
		// any remainder is dropped.
		this.switchInterval = totalDuration / TOTAL_FRAME_COUNT; // milliseconds
		this.spinInterpolator = getSpinInterpolator();
		this.handler = new Handler();
		initImageSwitcherFactory();
	}

	private SpinInterpolator getSpinInterpolator() {
		int fadeTime = getFadeTime();
		return new SpinInterpolator((int) switchInterval, fadeTime);
	}

	private int getFadeTime() {
		// Fades for 3000 ms when the interval exceeds 3100, for the interval minus 100 when it
		// exceeds 200, and otherwise for 1 ms. An interval of 2000 gives 1900.
		return switchInterval > FADE_DIFF + DEFAULT_FADE_TIME ? DEFAULT_FADE_TIME
				: switchInterval > MIN_SWITCH_INTERVAL ? (int) switchInterval - FADE_DIFF : MIN_FADE_TIME;
	}

	private void initImageSwitcherFactory() {
		// A ViewSwitcher accepts only two children, so the factory is set only on a switcher that
		// does not already have them.
		if (imageSwitcher.getChildCount() < 2) {
			imageSwitcher.setFactory(this);
		}
	}

	@Override
	public int getDurationMillis() {
		return totalDuration;
	}

	@Override
	public void onStart() {
		this.runningCloseAnimation = false;
		// Index 0 plus the switch below shows sp0 and leaves the index at 1. From then on the
		// fade-in listener installed by prepareDefaultAnimation drives each later frame.
		setFrameIndex(0);
		prepareDefaultAnimation();
		switchSpinImage();
	}

	@Override
	public void onPause() {
		// Only an animation that has started and not yet ended is paused, so an idle or finished
		// fade is left alone.
		if (outAnimation.hasStarted() && !outAnimation.hasEnded()) {
			outAnimation.pause();
		}
		if (inAnimation.hasStarted() && !inAnimation.hasEnded()) {
			inAnimation.pause();
		}
	}

	@Override
	public void onResume() {
		if (outAnimation.hasStarted() && !outAnimation.hasEnded()) {
			outAnimation.resume();
		}
		if (inAnimation.hasStarted() && !inAnimation.hasEnded()) {
			inAnimation.resume();
		}
	}

	@Override
	public void onReset() {
		// Let the currently running spin animation end immediately:
		if (inAnimation != null) {
			// The listener is detached first, so the forced end does not advance to another frame.
			inAnimation.setAnimationListener(null);
			if (inAnimation.hasStarted() && !inAnimation.hasEnded()) {
				// A 1 ms duration makes the running fade finish almost at once instead of being
				// cut off partway.
				inAnimation.setDuration(1);
			}
		}
		if (outAnimation != null) {
			if (outAnimation.hasStarted() && !outAnimation.hasEnded()) {
				outAnimation.setDuration(1);
			}
		}
		if (!runningCloseAnimation) {
			// Closes without firing completion, so a reset leaves the meditatingDude view visible
			// and the switcher empty.
			closeAnimation(1, false);
		}
	}

	@Override
	public void onPrepareForJumping(final JumpDirection jumpDirection, final SequenceState initialState) {
		// When the index has run past the last frame and the jump is forward, there is nothing
		// left to jump through, so only a reset is posted.
		if (currentFrameIndex >= TOTAL_FRAME_COUNT && jumpDirection == JumpDirection.FORWARD) {
			Runnable resetRunner = new Runnable() {
				@Override
				public void run() {
					onReset();
				}
			};
			handler.post(resetRunner);
		} else {
			if (getSequenceState() == SequenceState.NOT_STARTED) {
				this.runningCloseAnimation = false;
				// 1 ms fades without the advancing listener, so frames shown during the jump
				// appear at once and do not chain onward.
				this.inAnimation = AnimationDelegate.getFadeInAnimation(1);
				this.outAnimation = AnimationDelegate.getFadeOutAnimation(1);
				imageSwitcher.setInAnimation(inAnimation);
				imageSwitcher.setOutAnimation(outAnimation);
				inAnimation.setAnimationListener(null);

				if (jumpDirection == JumpDirection.FORWARD) {
					setFrameIndex(0);
				} else if (jumpDirection == JumpDirection.BACKWARD) {
					Runnable backwardInitRunner = new Runnable() {
						@Override
						public void run() {
							// This runs after the synchronous decrement further down, so the last
							// frame replaces whatever that decrement produced.
							setFrameIndex(TOTAL_FRAME_COUNT - 1);// go back to
																	// last spin
																	// image!
							imageSwitcher.setImageResource(spinImgIds[currentFrameIndex]);
							meditatingDude.setVisibility(View.INVISIBLE);
						}
					};
					handler.postDelayed(backwardInitRunner, 0);
				}

			} else if (getSequenceState() == SequenceState.PLAYING) {
				// While playing, the listener is removed and both fades are shortened, so the
				// current frame ends without triggering the next one.
				inAnimation.setAnimationListener(null);
				outAnimation.setDuration(1);
				inAnimation.setDuration(1);
			} else if (getSequenceState() == SequenceState.PAUSED) {
				inAnimation.setAnimationListener(null);
				// Paused animations are resumed before being shortened, because a paused fade
				// would otherwise never reach its end.
				outAnimation.resume();
				inAnimation.resume();
				outAnimation.setDuration(1);
				inAnimation.setDuration(1);
			}

			if (jumpDirection == JumpDirection.BACKWARD) {
				// Pulls the index back from next-to-show to the shown frame. For example, showing
				// frame 4 leaves the index at 5, and this sets it to 4, so the following
				// onJumpBackward lands on frame 3.
				decrementFrameIndex();
			}
		}
	}

	@Override
	public void onJumpForward(final int millis) {
		Runnable forwardRunner = new Runnable() {
			@Override
			public void run() {
				if (currentFrameIndex < TOTAL_FRAME_COUNT) {
					// Zero-length fades make each forward step switch the frame instantly.
					outAnimation.setDuration(0);
					inAnimation.setDuration(0);
					imageSwitcher.setInAnimation(inAnimation);
					imageSwitcher.setOutAnimation(outAnimation);
					switchSpinImage();
				} else {
					// Past the last frame, the jump ends the sequence with a 100 ms close and a
					// completion event.
					closeAnimation(100, true);
				}
			}
		};
		handler.post(forwardRunner);
	}

	@Override
	public void onJumpBackward(final int millis) {
		decrementFrameIndex();
		// While the index is still non-negative, the shown frame steps back one. Going below frame
		// 0 instead empties the switcher and reports a rollback.
		if (currentFrameIndex >= 0) {
			Runnable backwardRunner = new Runnable() {
				@Override
				public void run() {
					outAnimation.setDuration(0);
					inAnimation.setDuration(0);
					imageSwitcher.setInAnimation(inAnimation);
					imageSwitcher.setOutAnimation(outAnimation);
					imageSwitcher.setImageResource(spinImgIds[currentFrameIndex]);
				}
			};
			handler.post(backwardRunner);
		} else {
			Runnable backwardRunner = new Runnable() {
				@Override
				public void run() {
					imageSwitcher.setImageDrawable(null);
				}
			};
			handler.postDelayed(backwardRunner, 0);
			fireSequenceRolledBack();
		}
	}

	@Override
	public void onResumeFromJumping(final SequenceState initialState) {
		Runnable resumeRunner = new Runnable() {
			@Override
			public void run() {
				// Restores the frame-length fades and the advancing listener that the jump setup
				// replaced with 1 ms fades.
				prepareDefaultAnimation();
				if (currentFrameIndex < TOTAL_FRAME_COUNT) {
					switchSpinImage();
				} else {
					// TODO why needed/ is it ok?
					inAnimation.setAnimationListener(null);
					closeAnimation(2000, true);
				}
				// If the sequence was not playing before the jump, the fresh animations are paused
				// right after they are started.
				if (initialState == SequenceState.PAUSED || initialState == SequenceState.NOT_STARTED) {
					imageSwitcher.postDelayed(new Runnable() {
						public void run() {
							onPause();
						}
					}, 0);
				}
			}
		};
		handler.post(resumeRunner);
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(context);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return i;
	}

	@Override
	public int getPassedTime() {
		// During play the index is one past the shown frame. With 2000 ms frames and frame 0 on
		// screen, this gives 2000.
		return (int) (currentFrameIndex * switchInterval);
	}

	private void prepareDefaultAnimation() {
		// New animations are built each time and share spinInterpolator. Only the fade-in carries
		// the listener, so each frame advances exactly once.
		this.inAnimation = AnimationDelegate.getFadeInAnimation(switchInterval);
		this.outAnimation = AnimationDelegate.getFadeOutAnimation(switchInterval);
		inAnimation.setInterpolator(spinInterpolator);
		outAnimation.setInterpolator(spinInterpolator);
		imageSwitcher.setInAnimation(inAnimation);
		imageSwitcher.setOutAnimation(outAnimation);
		inAnimation.setAnimationListener(spinImageAnimationController);

	}

	private void closeAnimation(final int closeDuration, boolean fireCompleted) {
		runningCloseAnimation = true;
		// Only the outgoing switcher image uses the new fade-out. The matching fade-in is applied
		// to the meditatingDude view instead.
		this.outAnimation = AnimationDelegate.getFadeOutAnimation(closeDuration);
		this.inAnimation = AnimationDelegate.getFadeInAnimation(closeDuration);
		imageSwitcher.setOutAnimation(outAnimation);
		if (fireCompleted) {
			// When requested, completion is fired when the switcher's fade-out ends, not
			// immediately.
			outAnimation.setAnimationListener(new AnimationAdapter() {
				@Override
				public void onAnimationEnd(Animation animation) {
					fireSequenceCompleted();
				}
			});
		}
		imageSwitcher.setImageDrawable(null);
		meditatingDude.startAnimation(inAnimation);
		meditatingDude.setVisibility(View.VISIBLE);
		currentFrameIndex = -1;
	}

	// TODO fix to always fade old image out!
	private void switchSpinImage() {
		lock.writeLock().lock();
		try {
			// Outside 0 to frame count − 1 nothing is shown. This covers the -1 left by
			// closeAnimation and the index past the last frame.
			if (currentFrameIndex >= 0 && currentFrameIndex < TOTAL_FRAME_COUNT) {
				imageSwitcher.setImageResource(spinImgIds[currentFrameIndex++]);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	private void setFrameIndex(int x) {
		lock.writeLock().lock();
		try {
			currentFrameIndex = x;
		} finally {
			lock.writeLock().unlock();
		}
	}

	private void decrementFrameIndex() {
		lock.writeLock().lock();
		try {
			currentFrameIndex--;
		} finally {
			lock.writeLock().unlock();
		}
	}

	private class SpinImageAnimationController extends AnimationAdapter {
		@Override
		public void onAnimationEnd(Animation animation) {
			// TODO examine concurrency issues...
			if (currentFrameIndex < TOTAL_FRAME_COUNT) {
				switchSpinImage();
			} else {
				// TODO why needed/ is it ok?
				inAnimation.setAnimationListener(null);
				closeAnimation(2000, true);
			}
		}
	}

	@Override
	public void onStandBy() {
		if (getSequenceState() == SequenceState.PLAYING) {
			// The listener is detached before cancelling, so any end callback that cancel delivers
			// cannot advance a frame.
			inAnimation.setAnimationListener(null);
			outAnimation.cancel();
			inAnimation.cancel();
		}
	}

	@Override
	public void onStandByResume() {
		if (getSequenceState() == SequenceState.PLAYING) {
			long currentProgressMillis = getCurrentProgressMillis();
			// If the stand-by outlasted the whole duration, the final state is shown directly and
			// completion is fired.
			if (currentProgressMillis >= totalDuration) {
				imageSwitcher.setImageDrawable(null);
				meditatingDude.setVisibility(View.VISIBLE);
				fireSequenceCompleted();
			} else {
				// Rebuilds the frame from elapsed time. Example: 5500 ms of progress at 2000 ms
				// per frame gives frameD 2.75, so frame 2 is shown with 0.75 already done and 500
				// ms left.
				double frameD = currentProgressMillis / (double) switchInterval;
				int frameIndex = (int) Math.floor(frameD);
				// The index can reach the frame count when integer division left a remainder. For
				// example, 60001 ms over 30 frames gives an interval of 2000, and 60000 ms of
				// progress maps to index 30.
				if (frameIndex < TOTAL_FRAME_COUNT) {
					double donePartOnFrame = frameD - frameIndex;
					double doneMillisD = donePartOnFrame * switchInterval;
					long doneMillis = (int) Math.floor(doneMillisD);
					long remainingMillis = switchInterval - doneMillis;

					setFrameIndex(frameIndex);
					// The fade-in starts at the alpha already reached and the fade-out at its
					// complement, both lasting only the remaining time.
					inAnimation = AnimationDelegate.getFadeInAnimationWithAlphaStart((float) donePartOnFrame,
							remainingMillis);
					outAnimation = AnimationDelegate.getFadeOutAnimationWithAlphaStart(1 - (float) donePartOnFrame,
							remainingMillis);
					
					// Uses the same thresholds as getFadeTime, applied to the remaining time. 500
					// ms left gives a 400 ms fade.
					int fadeTime = remainingMillis > FADE_DIFF + DEFAULT_FADE_TIME ? DEFAULT_FADE_TIME
							: remainingMillis > MIN_SWITCH_INTERVAL ? (int) remainingMillis - FADE_DIFF : MIN_FADE_TIME;
					SpinInterpolator frameInterpolator = new SpinInterpolator((int) remainingMillis, fadeTime);
					
					inAnimation.setInterpolator(frameInterpolator);
					outAnimation.setInterpolator(frameInterpolator);
					imageSwitcher.setInAnimation(inAnimation);
					imageSwitcher.setOutAnimation(outAnimation);

					inAnimation.setAnimationListener(new AnimationAdapter() {
						@Override
						public void onAnimationEnd(Animation animation) {
							// After this shortened frame, the normal frame-length animations and
							// listener take over again.
							prepareDefaultAnimation();
							switchSpinImage();
						}
					});

					imageSwitcher.setImageResource(spinImgIds[currentFrameIndex++]);
				} else {
					closeAnimation(100, true);
				}
			}
		}
	}
}
