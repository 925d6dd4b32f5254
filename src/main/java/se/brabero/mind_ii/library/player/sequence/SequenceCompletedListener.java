/*
 * Callbacks a child sequence makes to its owner when it completes or rolls back.
 */
package se.brabero.mind_ii.library.player.sequence;

public interface SequenceCompletedListener {
	void sequenceCompleted();

	void sequenceRolledBack();
}
