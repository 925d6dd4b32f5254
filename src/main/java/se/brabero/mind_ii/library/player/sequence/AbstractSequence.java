package se.brabero.mind_ii.library.player.sequence;

import android.os.SystemClock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 
 * An abstract implementation of play {@link Sequence}. Sub classes usually
 * communicates play meditation with the UI-components.
 * 
 */
public abstract class AbstractSequence implements Sequence {

	/** Flags indication play state of this <code>AbstractSequence</code> */
	private SequenceState sequenceState;
	
	/** Flags indication play jump-direction of this <code>AbstractSequence</code> */
	private JumpDirection jumpState;
	
	/** Stores play <code>SequenceState</code> sequenceStateBeforeJumping prepare for a jump */
	private SequenceState sequenceStateBeforeJumping;
	
	/** Time of pause for this <code>AbstractSequence</code> */
	private long pauseStartTime; 

	/** Time of sequence start for this <code>AbstractSequence</code> */
	private long startTime;
	
	/** Listener for {@link AbstractSequence} completion */
	protected SequenceCompletedListener sequenceCompletedListener;
	
	/**
	 * Every method, getters included, takes the write lock, so all access is exclusive and callers
	 * are served in order (the lock is fair). The lock is reentrant, so hooks and listeners that
	 * call getSequenceState() or fire methods on the same thread do not block.
	 */
	private ReentrantReadWriteLock lock;

	/**
	 * Construct play <code>AbstractSequence</code>.
	 */
	public AbstractSequence() {
		// Jump direction and the pre-jump state stay null until the first prepareForJumping().
		sequenceState = SequenceState.NOT_STARTED;
		lock = new ReentrantReadWriteLock(true);
	}

	@Override
	public void start() {
		lock.writeLock().lock();
		try {
			// Only the first start() counts; later calls do nothing until reset() or a rollback.
			// PLAYING is written after onStart() returns, so the hook sees NOT_STARTED and any
			// state it sets is replaced.
			if (sequenceState == SequenceState.NOT_STARTED) {
				startTime = SystemClock.elapsedRealtime();
				onStart();
				sequenceState = SequenceState.PLAYING;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public void pause() {
		lock.writeLock().lock();
		try {
			if (sequenceState == SequenceState.PLAYING) {
				// Pausing only stores the pause moment; the progress clock is corrected on
				// resume().
				pauseStartTime = SystemClock.elapsedRealtime();
				onPause();
				sequenceState = SequenceState.PAUSED;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public void resume() {
		lock.writeLock().lock();
		try {
			if (sequenceState == SequenceState.PAUSED) {
				long pausedTime = SystemClock.elapsedRealtime()
						- pauseStartTime;
				// Shifts the start by the paused span so pauses don't count as progress. Example:
				// start 1000, pause 5000, resume 8000 gives startTime 4000, so at 9000 progress is
				// 5000.
				startTime += pausedTime;
				onResume();
				sequenceState = SequenceState.PLAYING;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	/**{@inheritDoc}*/
	@Override
	public void standBy() {
		// Runs without the lock and changes no state.
		onStandBy();
	}
	
	/**{@inheritDoc}*/
	@Override
	public void standByResume() {
		onStandByResume();
	}
	
	@Override
	public void reset() {
		lock.writeLock().lock();
		try {
			// -1 is not a clock value, so progress is only meaningful after the next start().
			startTime = -1;
			pauseStartTime = -1;
			onReset();
			sequenceState = SequenceState.NOT_STARTED;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void prepareForJumping(JumpDirection jumpDirection, SequenceState initialState) {
		lock.writeLock().lock();
		try {
			// A forward jump is ignored while already jumping or completed. A backward jump is
			// always accepted, even from COMPLETED.
			if (jumpDirection == JumpDirection.FORWARD &&
					(sequenceState == SequenceState.JUMPING || sequenceState == SequenceState.COMPLETED)) {
				return;
			}
			jumpState = jumpDirection;
			// Stores the caller's initial state, not the current one, for resumeFromJumping().
			sequenceStateBeforeJumping = initialState;
			onPrepareForJumping(jumpDirection, initialState);
			sequenceState = SequenceState.JUMPING;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void jumpForward(int millis) {
		lock.writeLock().lock();
		try {
			if (sequenceState == SequenceState.JUMPING
					&& jumpState == JumpDirection.FORWARD) {
				// Moving the start earlier advances progress by millis. Jumps only apply while
				// JUMPING in the matching direction.
				startTime -= millis;
				onJumpForward(millis);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void jumpBackward(int millis) {
		lock.writeLock().lock();
		try {
			if (sequenceState == SequenceState.JUMPING
					&& jumpState == JumpDirection.BACKWARD) {
				startTime += millis;
				onJumpBackward(millis);
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void resumeFromJumping(SequenceState jumpInitialState) {
		lock.writeLock().lock();
		try {
			// A completed sequence stays completed after a jump.
			if (sequenceState == SequenceState.COMPLETED) {
				return;
			}
			onResumeFromJumping(jumpInitialState);
			if (jumpInitialState == SequenceState.NOT_STARTED) {
				// NOT_STARTED becomes PAUSED so start() is skipped and resume() plays on from the
				// jumped position.
				sequenceState = SequenceState.PAUSED;
			} else {
				sequenceState = jumpInitialState;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	@Override
	public long getCurrentProgressMillis() {
		lock.writeLock().lock();
		try {
			// While paused, time since the pause is subtracted. The result is clamped to
			// 0..getDurationMillis(). Example: startTime 4000, now 12000, duration 5000 returns
			// 5000.
			long passedTime = SystemClock.elapsedRealtime() - startTime;
			if (sequenceState == SequenceState.PAUSED) {
				long pausedTime = SystemClock.elapsedRealtime() - pauseStartTime;
				passedTime = passedTime - pausedTime;
			}
			long duration = getDurationMillis();
			if (passedTime > duration) {
				return duration;
			} else if (passedTime < 0) {
				return 0;
			} else {
				return passedTime;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	@Override
	public SequenceState getSequenceState() {
		lock.writeLock().lock();
		try {
			return sequenceState;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Set state of <code>AbstractSequence</code>.
	 * 
	 * @param sequenceState
	 *            SequenceState to set
	 */
	protected void setSequenceState(SequenceState sequenceState) {
		lock.writeLock().lock();
		try {
			this.sequenceState = sequenceState;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public SequenceState getJumpInitialSequenceState() {
		lock.writeLock().lock();
		try {
			return sequenceStateBeforeJumping;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public JumpDirection getJumpState() {
		lock.writeLock().lock();
		try {
			return jumpState;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**{@inheritDoc}*/
	@Override
	public void setSequenceCompletedListener(SequenceCompletedListener listener) {
		lock.writeLock().lock();
		try {
			sequenceCompletedListener = listener;
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Get pause start time relative to SystemClock.elapsedRealtime
	 * 
	 * @return pause start time
	 */
	protected long getPauseStartTime() {
		lock.writeLock().lock();
		try {
			return pauseStartTime;
		} finally {
			lock.writeLock().unlock();
		}
	}


	/**
	 * Fire <code>sequenceCompleted()</code> on listener of this
	 * <code>AbstractSequence</code>.
	 */
	protected void fireSequenceCompleted() {
		lock.writeLock().lock();
		try {
			// The state is set before the listener runs, and the listener runs with the lock held.
			sequenceState = SequenceState.COMPLETED;
			if (sequenceCompletedListener != null) {
				sequenceCompletedListener.sequenceCompleted();
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Fire <code>sequenceRolledBack()</code> on listener of this
	 * <code>AbstractSequence</code>.
	 */
	protected void fireSequenceRolledBack() {
		lock.writeLock().lock();
		try {
			// Back to NOT_STARTED so start() can run again.
			sequenceState = SequenceState.NOT_STARTED;
			if (sequenceCompletedListener != null) {
				sequenceCompletedListener.sequenceRolledBack();
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	// ==================== ABSTRACT TEMPLATE METHODS=====================
	/**
	 * Called if sequence started.
	 */
	public abstract void onStart();

	/**
	 * Called when sequence paused.
	 */
	public abstract void onPause();

	/**
	 * Called when sequence resumed from pause.
	 */
	public abstract void onResume();
	
	/**
	 * Called when sequence is going to stand by.
	 */
	public abstract void onStandBy();
	
	/**
	 * Called when sequence resumed from stand by.
	 */
	public abstract void onStandByResume();

	/**
	 * Called when sequence reset.
	 */
	public abstract void onReset();

	/**
	 * Prepare for jump forward or backward. Prepare for jump depending on
	 * {@link JumpDirection}.
	 * 
	 * @param jumpState
	 *            Prepare for jump undertake in jumpState direction.
	 * @param initialSequenceState
	 *            The {@link SequenceState} of the sequence before jumping
	 *            started. Method must accept
	 *            {@link SequenceState#NOT_STARTED},
	 *            {@link SequenceState#PLAYING} and {@link SequenceState#PAUSED}.
	 */
	public abstract void onPrepareForJumping(JumpDirection jumpState,
			SequenceState initialSequenceState);

	/**
	 * Called when sequence jumps forward.
	 */
	public abstract void onJumpForward(int millis);

	/**
	 * Called when sequence jumps backward.
	 */
	public abstract void onJumpBackward(int millis);
	
	/**
	 * Called when sequence resumes from jumping sequence.
	 */
	public abstract void onResumeFromJumping(SequenceState initialSequenceStateBeforeJumping);

}
