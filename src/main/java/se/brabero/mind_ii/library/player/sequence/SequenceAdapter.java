package se.brabero.mind_ii.library.player.sequence;

/**
 * Subclass of {@link AbstractSequence} with all functionality that a sequence
 * that does nothing should implement.
 */
public class SequenceAdapter extends AbstractSequence {

	/**
	 * Zero, so this sequence adds nothing to a serial player's total.
	 */
	@Override
	public int getDurationMillis() {
		return 0;
	}

	@Override
	public void onStart() {
		// nothing to do
	}

	@Override
	public void onPause() {
		// nothing to do
	}

	@Override
	public void onResume() {
		// nothing to do
	}

	@Override
	public void onReset() {
		// nothing to do
	}

	/**
	 * These jumps do nothing and report nothing. A subclass that must pass a jump on to its
	 * neighbour overrides them to report completion or rollback, as ShowPauseBtnSequence does.
	 */
	@Override
	public void onJumpForward(int millis) {
		// nothing to do
	}

	@Override
	public void onJumpBackward(int millis) {
		// nothing to do
	}

	@Override
	public void onResumeFromJumping(SequenceState jumpInitialSequenceState) {
		// nothing to do
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpState,
			SequenceState initialState) {
		// nothing to do
	}

	@Override
	public void onStandBy() {
		// nothing to do
	}

	@Override
	public void onStandByResume() {
		// nothing to do
	}
}
