/*
 * Puts the play, pause and resume buttons back to their first look, with play shown and the others
 * hidden, and completes as soon as it starts. Its duration is zero. A forward jump posts a replay
 * of the start step, and a backward jump posts a step that shows only the resume button and rolls
 * the sequence back.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;

/**
 * MeditationResetSequence
 * 
 * No animation for this {@link Sequence}. Instead the play, pause and resume
 * buttons are restored to their initial state.
 * 
 */
public class MeditationResetSequence extends SequenceAdapter {

	private ImageView playBtn, pauseBtn, resumeBtn;
	private Handler handler;

	/**
	 * Construct {@link MeditationResetSequence}.
	 * 
	 * @param sequencePlayer
	 * @param playBtn
	 * @param pauseBtn
	 * @param resumeBtn
	 */
	public MeditationResetSequence(
			SerialSequencePlayer sequencePlayer, ImageView playBtn, ImageView pauseBtn, ImageView resumeBtn) {
		// The sequencePlayer argument is not stored or used.
		this.playBtn = playBtn;
		this.pauseBtn = pauseBtn;
		this.resumeBtn = resumeBtn;
		handler = new Handler();
	}

	@Override
	public void onStart() {
		playBtn.setImageResource(R.drawable.play);
		pauseBtn.setImageResource(R.drawable.pause);
		resumeBtn.setImageResource(R.drawable.play);
		playBtn.setVisibility(View.VISIBLE);
		pauseBtn.setVisibility(View.INVISIBLE);
		resumeBtn.setVisibility(View.INVISIBLE);
		// Completes before start() returns; this works because the write lock start() holds is
		// reentrant.
		fireSequenceCompleted();
	}

	/**{@inheritDoc}*/
	@Override
	public int getDurationMillis() {
		// With zero length, progress is always clamped to 0.
		return 0;// Does not matter
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpState,
			SequenceState initialState) {
		if (jumpState == JumpDirection.FORWARD) {
			Runnable forwardInitiator = new Runnable() {
				@Override
				public void run() {
					// Runs on the handler's thread and fires completion, just like a normal start.
					onStart();
				}
			};
			handler.postDelayed(forwardInitiator, 0);
		} else if (jumpState == JumpDirection.BACKWARD) {
			Runnable backwardInitiator = new Runnable() {
				@Override
				public void run() {
					playBtn.setImageResource(R.drawable.play);
					pauseBtn.setImageResource(R.drawable.pause);
					resumeBtn.setImageResource(R.drawable.play);
					playBtn.setVisibility(View.INVISIBLE);
					pauseBtn.setVisibility(View.INVISIBLE);
					// Leaves the buttons as they look when paused, with resume shown, before
					// rolling the state back to NOT_STARTED.
					resumeBtn.setVisibility(View.VISIBLE);
					fireSequenceRolledBack();
				}
			};
			handler.postDelayed(backwardInitiator, 0);
		}
	}
	
}
