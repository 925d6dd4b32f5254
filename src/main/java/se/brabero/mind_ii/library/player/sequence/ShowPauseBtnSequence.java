/*
 * A zero-length step that shows the pause button and at once reports completion, so an owning
 * serial player moves straight on. During jumps it only adjusts which button shows: forward steps
 * pass through it as a completion and backward steps as a rollback. Visibility changes in jump
 * preparation are posted to a Handler, so they run on that handler's looper after the current work
 * instead of inside the call.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class ShowPauseBtnSequence extends SequenceAdapter {
	private final ImageView pauseBtn;
	private final ImageView resumeBtn;
	private final ImageView playBtn;
	private final Handler handler;

	@Override
	public int getDurationMillis() {
		return 0;
	}

	public ShowPauseBtnSequence(ImageView pauseBtn, ImageView resumeBtn, ImageView playBtn) {
		this.pauseBtn = pauseBtn;
		this.resumeBtn = resumeBtn;
		this.playBtn = playBtn;
		handler = new Handler();
	}

	@Override
	public void onStart() {
		pauseBtn.setVisibility(View.VISIBLE);
		fireSequenceCompleted();
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpDirection, SequenceState initialState) {
		// A forward jump from playing shows pause and one from not started shows resume; a
		// backward jump hides both and shows play; a forward jump from any other state changes
		// nothing.
		if (jumpDirection == JumpDirection.FORWARD) {
			if (initialState == SequenceState.PLAYING) {
				Runnable showPauseBtnRunner = new Runnable() {
					@Override
					public void run() {
						pauseBtn.setVisibility(View.VISIBLE);
					}
				};
				handler.postDelayed(showPauseBtnRunner, 0);
			} else if (initialState == SequenceState.NOT_STARTED) {
				Runnable showResumeBtnRunner = new Runnable() {
					@Override
					public void run() {
						resumeBtn.setVisibility(View.VISIBLE);
					}
				};
				handler.postDelayed(showResumeBtnRunner, 0);
			}
		} else if (jumpDirection == JumpDirection.BACKWARD) {
			Runnable backwardRunner = new Runnable() {
				@Override
				public void run() {
					pauseBtn.setVisibility(View.INVISIBLE);
					resumeBtn.setVisibility(View.INVISIBLE);
					playBtn.setVisibility(View.VISIBLE);
				}
			};
			handler.postDelayed(backwardRunner, 0);
		}
	}

	@Override
	public void onJumpForward(int millis) {
		fireSequenceCompleted();
	}

	@Override
	public void onJumpBackward(int millis) {
		fireSequenceRolledBack();
	}
}
