/*
 * Reports which guided meditation index the user picked from a list.
 */
package se.brabero.mind_ii.library.personalized;

public interface PersonalizedGuideSelectedCallBack {
	public void personalizedGuideSelected(int guideIndex);

}
