/*
 * Forwards each lifecycle hook to every added sequence in insertion order, so the children start,
 * pause, jump, reset and stand by together. The children are driven through their public methods,
 * such as start and pause, not their on-hooks.
 */
package se.brabero.mind_ii.library.player.sequence;

import java.util.ArrayList;
import java.util.List;

public class ParallelSequencePlayer extends AbstractSequence {

	/**
	 * Nothing checks for duplicates, so a sequence added twice receives every call twice.
	 */
	List<Sequence> sequences = new ArrayList<Sequence>();

	public void addSequence(Sequence sequence) {
		sequences.add(sequence);
	}

	@Override
	public int getDurationMillis() {
		// Reports 0 whatever the children's durations are.
		return 0;
	}

	@Override
	public void onStart() {
		for (Sequence sequence : sequences) {
			// Children are started one after another on the calling thread. An exception from one
			// stops the loop before the children after it.
			sequence.start();
		}
	}

	@Override
	public void onPause() {
		for (Sequence sequence : sequences) {
			sequence.pause();
		}
	}

	@Override
	public void onResume() {
		for (Sequence sequence : sequences) {
			sequence.resume();
		}
	}

	@Override
	public void onReset() {
		for (Sequence sequence : sequences) {
			sequence.reset();
		}
	}

	@Override
	public void onPrepareForJumping(JumpDirection jumpState, SequenceState initialState) {
		for (Sequence sequence : sequences) {
			sequence.prepareForJumping(jumpState, initialState);
		}
	}

	@Override
	public void onJumpForward(int millis) {
		for (Sequence sequence : sequences) {
			sequence.jumpForward(millis);
		}
	}

	@Override
	public void onJumpBackward(int millis) {
		for (Sequence sequence : sequences) {
			sequence.jumpBackward(millis);
		}
	}

	@Override
	public void onResumeFromJumping(SequenceState initialState) {
		for (Sequence sequence : sequences) {
			sequence.resumeFromJumping(initialState);
		}
	}

	@Override
	public void onStandBy() {
		for (Sequence sequence : sequences) {
			sequence.standBy();
		}	}

	@Override
	public void onStandByResume() {
		for (Sequence sequence : sequences) {
			sequence.standByResume();
		}	
	}
}
