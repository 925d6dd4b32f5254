package se.brabero.mind_ii.library.player.sequence;

/**
 * A playable part: start, pause, resume, reset, standby, and a jump that prepareForJumping starts
 * and resumeFromJumping ends.
 */
public interface Sequence {
	enum SequenceState {
		NOT_STARTED, PLAYING, PAUSED, COMPLETED, JUMPING;
	}

	enum PhoneState {
		CALL,
		APP_RUNNING,
		WAKE_LOCK_ACTIVE;
	}

	enum JumpDirection {
		FORWARD, BACKWARD;
	}

	void setSequenceCompletedListener(SequenceCompletedListener sequenceCompletedListener);

	/**
	 * Durations, positions and jump amounts are in milliseconds.
	 */
	int getDurationMillis();

	SequenceState getSequenceState();

	SequenceState getJumpInitialSequenceState();

	JumpDirection getJumpState();

	void start();

	void pause();

	void resume();

	void reset();

	/**
	 *
	 * @param jumpDirection
	 *            the direction of the jump
	 * @param initialSequenceState
	 *            the sequence state before the jump was started
	 */
	void prepareForJumping(JumpDirection jumpDirection, SequenceState initialSequenceState);

	void jumpForward(int millis);

	void jumpBackward(int millis);

	/**
	 * @param jumpInitialSequenceState
	 *            the sequence state before the jump was started
	 */
	void resumeFromJumping(SequenceState jumpInitialSequenceState);

	long getCurrentProgressMillis();

	void standBy();

	void standByResume();

}
