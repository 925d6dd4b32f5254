package se.brabero.mind_ii.library.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.action.MenuAction;

/**
 * Base of the tab activities: a back track of menu actions, which Back replays newest first, and
 * the FragmentSwitcher that shows their fragments.
 */
public abstract class MActivity extends FragmentActivity {

	public abstract void addToBackTrack(MenuAction menuAction);

	public abstract MenuAction popBackTrack();

	public abstract void clearMenuBackTrack();

	public abstract FragmentSwitcher getFragmentSwitcher();

	/**
	 * Walks the tree depth-first, clearing background callbacks before the children are removed.
	 */
	protected void unbindDrawables(View view) {
		if (view != null && view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view != null && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
