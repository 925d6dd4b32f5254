/*
 * Fades out the figure image and the play button together over 3000 ms and reports completion when
 * the figure's fade ends. Starting runs both fades and marks the views invisible at once, so they
 * stay hidden after the fades finish, while pause and resume freeze and continue the pausable
 * animations. A backward jump posts a step that shows both views again with the play image. A
 * forward jump first runs a one-shot preparation task picked by the state before the jump, then
 * onJumpForward marks the sequence completed.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.animation.AnimationAdapter;
import se.brabero.mind_ii.library.animation.AnimationDelegate;
import se.brabero.mind_ii.library.animation.PausableAlphaAnimation;

/**
 * 
 * {@link Sequence} which fades out the Dude with a
 * contextual play button.
 * 
 */
public class DudeAndBtnFadeOutSequence extends SequenceAdapter {

	/** Duration of sequence */
	private static int ANIMATION_DURATION_MILLIS = 3000;
	private ImageView meditatingDude, playBtn;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that builds this
	 * sequence; backward-jump view changes run there.
	 */
	private final Handler handler;
	/**
	 * Only this fade has an end listener (set in initCompletion), so its end alone drives
	 * completion; the button fade has no listener.
	 */
	private final PausableAlphaAnimation dudeFadeOutAnimation;	
	private final Map<SequenceState, AsyncTask<Void, Void, Void>> forwardTaskMap;
	private final PausableAlphaAnimation playBtnFadeOutAnimation;
	private final PrepareNotStartedJump prepareNotStartedJump;
	private final PreparePlayingForwardJump preparePlayingForwardJump;
	private final PreparePausedForwardJump preparePausedForwardJump;
	
	/**
	 * Construct <code>DudeAndBtnFadeOutSequence</code>.
	 * 
	 * @param meditatingDude
	 *            ImageView of the meditating Dude
	 * @param playBtn
	 *            ImageView of the play button
	 */
	public DudeAndBtnFadeOutSequence(ImageView meditatingDude, ImageView playBtn) {
		this.meditatingDude = meditatingDude;
		this.playBtn = playBtn;
		handler = new Handler();
		dudeFadeOutAnimation = AnimationDelegate
				.getFadeOutAnimation(ANIMATION_DURATION_MILLIS);
		playBtnFadeOutAnimation = AnimationDelegate
				.getFadeOutAnimation(ANIMATION_DURATION_MILLIS);
		prepareNotStartedJump = new PrepareNotStartedJump();
		preparePlayingForwardJump = new PreparePlayingForwardJump();
		preparePausedForwardJump = new PreparePausedForwardJump();

		// Maps the state before a forward jump to its preparation task. Each task is created once,
		// and an AsyncTask instance can be executed only once, so a used one is not run again.
		forwardTaskMap = new HashMap<SequenceState, AsyncTask<Void, Void, Void>>();
		forwardTaskMap.put(SequenceState.NOT_STARTED, prepareNotStartedJump);
		forwardTaskMap.put(SequenceState.PLAYING, preparePlayingForwardJump);
		forwardTaskMap.put(SequenceState.PAUSED, preparePausedForwardJump);
		// Attached once here and never replaced, so completion keeps firing on every later run of
		// the figure fade, including runs after a reset.
		initCompletion();
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onStart() {		
		meditatingDude.startAnimation(dudeFadeOutAnimation);
		playBtn.startAnimation(playBtnFadeOutAnimation);
		// The views are hidden while their fades are still running, so once a fade ends the view
		// stays hidden instead of returning to full opacity.
		meditatingDude.setVisibility(View.INVISIBLE);
		playBtn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		dudeFadeOutAnimation.pause();
		playBtnFadeOutAnimation.pause();
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onStandBy() {
		// Clears the running fades only while playing; both views were already set invisible in
		// onStart.
		if (getSequenceState() == SequenceState.PLAYING) {
			meditatingDude.clearAnimation();
			playBtn.clearAnimation();
		}
	}
	
	@Override
	public void onResume() {
		// resume() calls this before it sets the state to PLAYING, so on that path the state read
		// here is still PAUSED.
		SequenceState state = getSequenceState();
		if (state == SequenceState.PLAYING || state == SequenceState.PAUSED) {
			dudeFadeOutAnimation.resume();
			playBtnFadeOutAnimation.resume();
		}
	}

	@Override
	public void onReset() {
		dudeFadeOutAnimation.reset();
		playBtnFadeOutAnimation.reset();
		// Restores the full 3000 ms, because the forward-jump tasks shrink both durations to 1 ms.
		dudeFadeOutAnimation.setDuration(ANIMATION_DURATION_MILLIS);
		playBtnFadeOutAnimation.setDuration(ANIMATION_DURATION_MILLIS);
	}
	
	@Override
	public void onPrepareForJumping(final JumpDirection jumpDirection,
			SequenceState initialState) {
		if (jumpDirection == JumpDirection.BACKWARD) {
			Runnable backwardRunner = new Runnable() {
				@Override
				public void run() {
					meditatingDude.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.VISIBLE);
					playBtn.setImageResource(R.drawable.play);
				}
			};
			// A zero delay still queues the runnable, so the views change after this call returns,
			// not during it.
			handler.postDelayed(backwardRunner, 0);
		} else {
			AsyncTask<Void, Void, Void> prepareTask = null;
			if (jumpDirection == JumpDirection.FORWARD) {
				// Yields null for any state not put in the map, such as JUMPING, and then no
				// preparation runs.
				prepareTask = forwardTaskMap.get(initialState);
			}
			// A task runs only while PENDING, so after one forward jump from a given state, later
			// forward jumps from that state skip preparation.
			if (prepareTask != null && prepareTask.getStatus() == AsyncTask.Status.PENDING) {
				prepareTask.execute((Void) null);
				try {
					// Blocks until the background step has finished, so the shortened durations
					// are set before this method returns.
					prepareTask.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onJumpForward(int millis) {
		// The sequence completes at once, whatever the number of milliseconds.
		fireSequenceCompleted();
	}
	
	@Override
	public void onJumpBackward(int millis) {
		fireSequenceRolledBack();
	}
	
	@Override
	public int getDurationMillis() {
		// Stays 3000 even while the forward-jump tasks have cut the animation durations to 1 ms.
		return ANIMATION_DURATION_MILLIS;
	}
	
	private void initCompletion() {
		dudeFadeOutAnimation
				.setAnimationListener(new AnimationAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						fireSequenceCompleted();
					}
				});
	}
	
	private class PrepareNotStartedJump extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so the views are hidden there.
			meditatingDude.setVisibility(View.INVISIBLE);
			playBtn.setVisibility(View.INVISIBLE);
		}
	}

	private class PreparePlayingForwardJump extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// A 1 ms duration makes the running fade end almost at once, which fires the figure
			// fade's end listener.
			dudeFadeOutAnimation.setDuration(1l);
			playBtnFadeOutAnimation.setDuration(1l);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	private class PreparePausedForwardJump extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Resumes the paused fades first, so they can move on and reach their shortened end.
			dudeFadeOutAnimation.resume();
			playBtnFadeOutAnimation.resume();
			dudeFadeOutAnimation.setDuration(1l);
			playBtnFadeOutAnimation.setDuration(1l);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
}
