/*
 * Drives press-and-hold seeking on a Sequence with a java.util.Timer. The first tick puts the
 * sequence into jumping, each later tick jumps by jumpTime, and stop cancels the timer and returns
 * the sequence to its pre-jump state. One lock guards the fields that the touch thread and the
 * timer thread share.
 */
package se.brabero.mind_ii.library.player.action;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import se.brabero.mind_ii.library.player.sequence.Sequence;

public class JumpTicker {
	// Delay before the first tick
	private static final long TICK_START_DETECT_TIME = 300;
	private Timer timer;
	private final Sequence sequence;
	private Sequence.JumpDirection jumpDirection;
	private boolean tickerStarted;
	private int jumpTime;
	private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
	private boolean timerScheduled;

	private class Tick extends TimerTask {

		@Override
		public void run() {
			lock.writeLock().lock();
			try {
				// With a jumpTime of 500, ticks run at 300 ms to prepare, then at 800 and 1300 ms
				// to jump by 500 each, so a release at 1000 ms gives one jump.
				if (!tickerStarted) {
					sequence.prepareForJumping(jumpDirection,
							sequence.getSequenceState());
					tickerStarted = true;
				} else {
					if (jumpDirection == Sequence.JumpDirection.FORWARD) {
						sequence.jumpForward(jumpTime);
					} else {
						sequence.jumpBackward(jumpTime);
					}
				}
			} finally {
				lock.writeLock().unlock();
			}
		}
	}

	public JumpTicker(Sequence sequence) {
		this.sequence = sequence;
		timerScheduled = false;
	}

	public boolean isTimerScheduled() {
		lock.writeLock().lock();
		try {
			return timerScheduled;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void start(long jumpTime, Sequence.JumpDirection jumpDirection) {
		lock.writeLock().lock();
		try {
			// A second start while a timer exists is ignored, so the direction and jump time of
			// the first press stay in force.
			if (timer == null) {
				tickerStarted = false;
				this.jumpDirection = jumpDirection;
				this.jumpTime = (int) jumpTime;

				timer = new Timer();
				timer.scheduleAtFixedRate(new Tick(), TICK_START_DETECT_TIME,
						jumpTime);
				timerScheduled = true;
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void stop() {
		lock.writeLock().lock();
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
				timerScheduled = false;
			}

			// Only a ticker that reached its first tick has put the sequence into jumping, so only
			// then is the sequence resumed; an early release leaves it untouched.
			if (tickerStarted
					&& sequence.getSequenceState() == Sequence.SequenceState.JUMPING) {
				sequence.resumeFromJumping(sequence.getJumpInitialSequenceState());
			}
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Which means that the jump timer's scheduled job has started executing.
	 */
	public boolean hadTickerStarted() {
		lock.writeLock().lock();
		try {
			return tickerStarted;
		} finally {
			lock.writeLock().unlock();
		}
	}
}
