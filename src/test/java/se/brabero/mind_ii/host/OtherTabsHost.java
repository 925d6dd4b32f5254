/*
 * Static helpers for tests of the Statistics, Settings and More tabs. openTab opens a tab by the
 * text on its indicator and returns that tab's activity, with the tab activity set as its parent.
 * row and text then read views from that activity, and screen flattens the activity's texts into
 * one string for contains checks.
 */
package se.brabero.mind_ii.host;

import android.app.Activity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;



/**
 * A user's finger on the Statistics, Settings and More tabs: touches a view where it shows,
 * opens a tab by its indicator, finds a row by its text.
 */
public final class OtherTabsHost {

	private OtherTabsHost() {
	}

	/**
	 * Touches the tab's indicator and returns the activity the tab shows, whose parent is the tab
	 * activity as on a phone (Robolectric's activity shadow keeps a parent of its own).
	 */
	public static Activity openTab(TabActivity main, String tag) {
		for (int i = 0; i < main.getTabWidget().getTabCount(); i++) {
			View indicator = main.getTabWidget().getChildTabViewAt(i);
			// Every indicator that shows the tag is touched; the loop does not stop at the first
			// one.
			if (AppHost.texts(indicator).contains(tag)) {
				AppHost.touch(indicator);
			}
		}
		// Read after the touch, because the manager has an activity only for a tab that has been
		// opened.
		Activity tab = main.getLocalActivityManager().getActivity(tag);
		shadowOf(tab).setParent(main);
		return tab;
	}

	/** The shown view whose texts include the given text, the deepest row of its parent list. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Only direct children are checked. A row matches when the text is one of its texts,
			// so rows with more text also match, and rows that are invisible or gone are skipped.
			if (child.getVisibility() == View.VISIBLE && AppHost.texts(child).contains(text)) {
				return child;
			}
		}
		// The message lists the texts that were there, so a failed lookup shows what the list
		// held.
		throw new AssertionError("No row " + text + " in " + AppHost.texts(list));
	}

	public static View row(Activity activity, int listId, String text) {
		return row((ViewGroup) activity.findViewById(listId), text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts on screen, in one line each. */
	public static String screen(Activity activity) {
		// For example, the texts "Reminder text" and "a\nb" give "Reminder text|a b".
		return String.join("|", AppHost.texts(activity.getWindow().getDecorView())).replace('\n', ' ');
	}
}
