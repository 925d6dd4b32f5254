/*
 * Plays a list of sequences one after another, registering itself as each one's listener as it
 * becomes current and forwarding pause, resume, reset and jump steps to it. A completion advances
 * the index and starts the next sequence, or during a jump only prepares it so the jump carries
 * on; a rollback steps to the previous one. A partial wake lock is held while playing and released
 * on pause, on running off either end, and in resetAllSequences. An index of -1 together with a
 * null current sequence marks that none is active.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a reusable player that plays its sequences one after another.
 * <p>
 * Player keeps a record of current sequence, and makes all public actions to be
 * forwarded to that sequence.
 */
public class SerialSequencePlayer extends AbstractSequence implements SequenceCompletedListener {
	private List<Sequence> sequenceList = new ArrayList<Sequence>();
	private Sequence currSequence;
	/**
	 * Position of currSequence in sequenceList; set to -1 after running off either end or after
	 * resetAllSequences.
	 */
	private int currentSequenceIndex;
	private final Fragment fragment;

	// keeps the CPU running during playback
	private PowerManager.WakeLock wakeLock;

	public SerialSequencePlayer(Fragment fragment) {
		this.fragment = fragment;
		initWakeLock();
	}

	private void initWakeLock() {
		PowerManager powerManager = (PowerManager) fragment.getActivity().getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, getClass().getName());
	}

	@SuppressLint("Wakelock")
	private void stayAwake(boolean doLock) {
		// Checking isHeld keeps acquire and release paired, so repeated calls in the same
		// direction do nothing.
		if (wakeLock != null) {
			if (doLock && !wakeLock.isHeld()) {
				wakeLock.acquire();
			} else if (!doLock && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	@Override
	public void onStart() {
		stayAwake(true);
		// With an empty list nothing becomes current, so the forwarding methods skip their calls.
		if (sequenceList.size() > 0) {
			this.currentSequenceIndex = 0;
			startCurrentSequence();
		}
	}

	@Override
	public void onPause() {
		stayAwake(false);
		if (currSequence != null) {
			currSequence.pause();
		}
	}

	@Override
	public void onResume() {
		stayAwake(true);
		if (currSequence != null) {
			currSequence.resume();
		}
	}

	@Override
	public void onReset() {
		if (currSequence != null) {
			currSequence.reset();
		}
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpState, SequenceState initialState) {
		if (sequenceList == null || sequenceList.size() == 0) {
			// no sequences, do nothing
		} else {
			// When the jump starts before playback, a forward jump enters at the first sequence
			// and a backward one at the last.
			if (shouldInitiateFirstSequence(jumpState, initialState)) {
				currentSequenceIndex = 0;
				initCurrSequence();
			}

			if (shouldInitiateLastSequence(jumpState, initialState)) {
				currentSequenceIndex = sequenceList.size() - 1;
				initCurrSequence();
			}

			if (currSequence != null) {
				currSequence.prepareForJumping(jumpState, initialState);
			}
		}
	}

	private boolean shouldInitiateLastSequence(JumpDirection jumpState, SequenceState initialState) {
		return initialState == SequenceState.NOT_STARTED && jumpState == JumpDirection.BACKWARD;
	}

	private boolean shouldInitiateFirstSequence(JumpDirection jumpState, SequenceState initialState) {
		return initialState == SequenceState.NOT_STARTED && jumpState == JumpDirection.FORWARD;
	}

	@Override
	public void onJumpForward(int millis) {
		if (currSequence != null) {
			currSequence.jumpForward(millis);
		}
	}

	@Override
	public void onJumpBackward(int millis) {
		if (currSequence != null) {
			currSequence.jumpBackward(millis);
		}
	}

	@Override
	public void onResumeFromJumping(SequenceState jumpInitialState) {
		if (currSequence != null) {
			currSequence.resumeFromJumping(jumpInitialState);
		}
	}

	@Override
	public int getDurationMillis() {
		// Sum of every child's duration; zero-length steps add nothing.
		int sum = 0;
		for (Sequence playSequence : sequenceList) {
			sum += playSequence.getDurationMillis();
		}
		return sum;
	}

	public void add(Sequence sequence) {
		sequenceList.add(sequence);
	}

	@Override
	public void sequenceCompleted() {
		// Example with three sequences: when index 1 finishes it becomes 2 and the third runs;
		// when the third finishes, index 3 is not below size 3, so the player ends.
		currentSequenceIndex++;
		if (sequenceList.size() > currentSequenceIndex) {
			// While jumping, the next sequence is only prepared, so further jump steps reach it
			// instead of it starting to play.
			if (getSequenceState() == SequenceState.JUMPING) {
				initCurrSequence();
				currSequence.prepareForJumping(getJumpState(), getJumpInitialSequenceState());
			} else {
				startCurrentSequence();
			}
		} else {
			currentSequenceIndex = -1;
			currSequence = null;
			stayAwake(false);
			fireSequenceCompleted();
		}
	}

	@Override
	public void sequenceRolledBack() {
		// Steps back one sequence and prepares it for the backward jump; before index 0 it reports
		// the rollback to its own listener.
		currentSequenceIndex--;
		if (currentSequenceIndex >= 0) {
			initCurrSequence();
			currSequence.prepareForJumping(getJumpState(), getJumpInitialSequenceState());
		} else {
			currentSequenceIndex = -1;
			currSequence = null;
			stayAwake(false);
			fireSequenceRolledBack();
		}
	}

	public void resetAllSequences() {
		// reset handles the current sequence first; the loop then resets every sequence, including
		// any left mid-jump.
		reset();
		for (Sequence playSequence : sequenceList) {
			playSequence.reset();
		}
		currentSequenceIndex = -1;
		currSequence = null;
		stayAwake(false);
	}

	private void startCurrentSequence() {
		initCurrSequence();
		currSequence.start();
	}

	private void initCurrSequence() {
		Sequence sequence = sequenceList.get(currentSequenceIndex);
		sequence.setSequenceCompletedListener(this);
		currSequence = sequence;
	}

	@Override
	protected void finalize() throws Throwable {
		// to make sure that the lock is released
		stayAwake(false);
		wakeLock = null;
		super.finalize();
	}

	@Override
	public void onStandBy() {
		// While playing, if the current sequence is a DudeAndBtnFadeOutSequence or
		// ShowPauseBtnSequence, it is stood by, the sequence at index 2 is started in its place,
		// and that one is then stood by as well.
		if (getSequenceState() == SequenceState.PLAYING) {
			if (currSequence instanceof DudeAndBtnFadeOutSequence
					|| currSequence instanceof ShowPauseBtnSequence) {
				currSequence.standBy();
				this.currentSequenceIndex = 2;
				startCurrentSequence();
			}
			currSequence.standBy();
		}
	}

	@Override
	public void onStandByResume() {
		if (getSequenceState() == SequenceState.PLAYING) {
			currSequence.standByResume();
		}
	}
}
