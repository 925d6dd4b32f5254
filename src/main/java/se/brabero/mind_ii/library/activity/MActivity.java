/*
 * Declares the navigation contract of the tab activities, while subclasses keep the back track
 * itself. The one concrete member is view cleanup, which delegates to the static helper of
 * MainTabActivity.
 */
package se.brabero.mind_ii.library.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.action.MenuAction;

/**
 * Base of the tab activities: a back track of menu actions, which Back replays newest first, and
 * the FragmentSwitcher that shows their fragments.
 */
public abstract class MActivity extends FragmentActivity {

	public abstract void addToBackTrack(MenuAction menuAction);

	public abstract MenuAction popBackTrack();

	/**
	 * Empties the whole back track at once, whereas popBackTrack removes one action.
	 */
	public abstract void clearMenuBackTrack();

	public abstract FragmentSwitcher getFragmentSwitcher();

	/**
	 * Clears the tree's background callbacks and children, as MainTabActivity does with its own.
	 */
	protected void unbindDrawables(View view) {
		MainTabActivity.unbindDrawables(view);
	}
}
