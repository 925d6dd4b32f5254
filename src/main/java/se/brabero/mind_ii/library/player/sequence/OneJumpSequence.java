/*
 * Adds to Sequence a setter for where a jump starts.
 */
package se.brabero.mind_ii.library.player.sequence;

public interface OneJumpSequence extends Sequence {
	void setJumpStartTime(int startTime);
}
