/*
 * A sequence that also reports its passed time in milliseconds, used to place other sequences
 * after a jump.
 */
package se.brabero.mind_ii.library.player.sequence;

public interface PhaseSequence extends Sequence {
	int getPassedTime();
}
