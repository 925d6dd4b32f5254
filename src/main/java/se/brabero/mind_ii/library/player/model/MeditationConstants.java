/*
 * String constants shared by the model: the meditation keys, the three type names compared against
 * a definition's type, and NONE. A definition whose statistics category is NONE is left out by
 * getMeditationsOfType.
 */
package se.brabero.mind_ii.library.player.model;

import java.io.Serializable;

public interface MeditationConstants extends Serializable {
	String NONE = "none";

	String WELCOME = "welcome";
	String SILENT_10 = "silent_10";
	String SILENT_20 = "silent_20";
	String SILENT_40 = "silent_40";
	String SILENT_60 = "silent_60";
	String INTRO = "introduction";
	String STANDING = "standing";
	String BODY_SCAN = "body_scan";
	String WALKING = "walking";
	String LAKE = "lake";
	String MOUNTAIN = "mountain";
	String LOVING_KINDNESS = "loving";
	String TYPE_PERSONALIZED = "Personalized";
	String TYPE_SILENT = "Silent";
	String TYPE_GUIDED = "Guided";
}
