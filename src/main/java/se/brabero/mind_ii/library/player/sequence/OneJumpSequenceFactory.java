/*
 * Chooses one of three reusable sequence objects from the meditation definition's type string,
 * initializes it with the definition and fragment, and returns it.
 */
package se.brabero.mind_ii.library.player.sequence;

import android.support.v4.app.Fragment;

import se.brabero.mind_ii.library.player.model.MeditationDefinition;

public class OneJumpSequenceFactory {

	/**
	 * Each factory holds a single instance of each sequence kind, and every call re-initializes
	 * it. A Silent definition and a Personalized one without a guided intro share the same object.
	 */
	private final GuidedMeditationSequence GUIDED_MEDITATION_SEQUENCE = new GuidedMeditationSequence();
	private final SilentMeditationSequence SILENT_MEDITATION_SEQUENCE = new SilentMeditationSequence();
	private final PersonalizedMeditationSequence PERSONALIZED_MEDITATION_SEQUENCE = new PersonalizedMeditationSequence();

	public OneJumpSequence getOneJumpSequence(MeditationDefinition medDef, Fragment fragment) {
		OneJumpSequence sequence = null;
		// Type strings are compared exactly and case-sensitively.
		if (medDef.getType().equals("Guided")) {
			// use the constant guidedmeditationsequence
			GUIDED_MEDITATION_SEQUENCE.initialize(medDef, fragment);
			sequence = GUIDED_MEDITATION_SEQUENCE;
		} else if (medDef.getType().equals("Silent")) {
			// use the constant silentmeditationsequence
			SILENT_MEDITATION_SEQUENCE.initialize(medDef, fragment);
			sequence = SILENT_MEDITATION_SEQUENCE;
		} else if (medDef.getType().equals("Personalized")) {
			if (medDef.hasGuidedIntro()) {
				// use the personalizedmeditationsequence
				PERSONALIZED_MEDITATION_SEQUENCE.initialize(medDef, fragment);
				sequence = PERSONALIZED_MEDITATION_SEQUENCE;
			} else {
				// use the silentmeditationsequence
				SILENT_MEDITATION_SEQUENCE.initialize(medDef, fragment);
				sequence = SILENT_MEDITATION_SEQUENCE;
			}
		}
		// Null is returned for any type other than Guided, Silent or Personalized.
		return sequence;
	}
}
