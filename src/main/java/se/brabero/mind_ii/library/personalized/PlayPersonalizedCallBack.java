/*
 * Hands a finished meditation definition over to be played.
 */
package se.brabero.mind_ii.library.personalized;

import se.brabero.mind_ii.library.player.model.MeditationDefinition;

public interface PlayPersonalizedCallBack {
	public void playPersonalized(MeditationDefinition medDef);
}
