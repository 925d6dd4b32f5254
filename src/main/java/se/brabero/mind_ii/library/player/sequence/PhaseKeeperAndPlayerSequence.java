/*
 * Drives a phase sequence alongside a one-jump player and a statistics recorder, with the phase
 * sequence as the timekeeper. It alone supplies the duration, receives jump steps and is listened
 * to for completion. Start, pause, resume, reset, stand-by and jump preparation are passed to all
 * three in that order. After a jump, the other two are placed at the phase sequence's passed time
 * before they resume.
 */
package se.brabero.mind_ii.library.player.sequence;

public class PhaseKeeperAndPlayerSequence extends AbstractSequence implements SequenceCompletedListener {

	private PhaseSequence phaseSequence;
	private OneJumpSequence oneJumpSequence;
	private StatisticsRecorderSequence statisticsRecorderSequence;

	public PhaseKeeperAndPlayerSequence(PhaseSequence phaseSequence,
			OneJumpSequence oneJumpSequence, StatisticsRecorderSequence statisticsRecorderSequence) {
		this.phaseSequence = phaseSequence;
		this.oneJumpSequence = oneJumpSequence;
		this.statisticsRecorderSequence = statisticsRecorderSequence;
		// Only the phase sequence reports to this object, so its end decides when the whole ends.
		this.phaseSequence.setSequenceCompletedListener(this);
	}

	@Override
	public int getDurationMillis() {
		return phaseSequence.getDurationMillis();
	}

	@Override
	public void onStart() {
		phaseSequence.start();
		oneJumpSequence.start();
		statisticsRecorderSequence.start();
	}

	@Override
	public void onPause() {
		phaseSequence.pause();
		oneJumpSequence.pause();
		statisticsRecorderSequence.pause();
	}

	@Override
	public void onResume() {
		phaseSequence.resume();
		oneJumpSequence.resume();
		statisticsRecorderSequence.resume();
	}

	@Override
	public void onReset() {
		phaseSequence.reset();
		oneJumpSequence.reset();
		statisticsRecorderSequence.reset();
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpDirection, SequenceState initialState) {
		phaseSequence.prepareForJumping(jumpDirection, initialState);
		oneJumpSequence.prepareForJumping(jumpDirection, initialState);
		statisticsRecorderSequence.prepareForJumping(jumpDirection, initialState);
	}

	@Override
	public void onJumpForward(int millis) {
		phaseSequence.jumpForward(millis);
	}

	@Override
	public void onJumpBackward(int millis) {
		phaseSequence.jumpBackward(millis);
	}

	@Override
	public void onResumeFromJumping(SequenceState initialState) {
		phaseSequence.resumeFromJumping(initialState);
		// Read after the phase sequence resumes, so it reflects where the jump landed; each
		// follower is given it before it resumes.
		int passedTime = phaseSequence.getPassedTime();
		oneJumpSequence.setJumpStartTime(passedTime);
		statisticsRecorderSequence.setJumpStartTime(passedTime);
		oneJumpSequence.resumeFromJumping(initialState);
		statisticsRecorderSequence.resumeFromJumping(initialState);
	}

	@Override
	public void sequenceCompleted() {
		oneJumpSequence.reset();
		statisticsRecorderSequence.sequenceCompleted();
		statisticsRecorderSequence.reset();
		fireSequenceCompleted();
	}

	@Override
	public void sequenceRolledBack() {
		oneJumpSequence.reset();
		statisticsRecorderSequence.reset();
		fireSequenceRolledBack();
	}

	@Override
	public void onStandBy() {
		// Stand-by and its resume are passed on only while playing; in any other state they do
		// nothing.
		if (getSequenceState() == SequenceState.PLAYING) {
			phaseSequence.standBy();
			oneJumpSequence.standBy();
			statisticsRecorderSequence.standBy();
		}
	}

	@Override
	public void onStandByResume() {
		if (getSequenceState() == SequenceState.PLAYING) {
			phaseSequence.standByResume();
			oneJumpSequence.standByResume();
			statisticsRecorderSequence.standByResume();
		}
	}
}
