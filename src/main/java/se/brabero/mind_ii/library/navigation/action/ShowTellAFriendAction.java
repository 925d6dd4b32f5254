/*
 * A MenuAction whose execute builds a plain-text ACTION_SEND intent and starts it from the helper
 * fragment's current activity. It adds nothing to the back track.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.content.Intent;

import se.brabero.mind_ii.library.activity.MActivity;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.res.StringResourceHandler;

/**
 * Opens a chooser for sharing the tell-a-friend message, as the top bar logo does. It switches no
 * fragments.
 */
public class ShowTellAFriendAction implements MenuAction {
	private final ActionHelperFragment actionHelperFragment;

	public ShowTellAFriendAction(ActionHelperFragment actionHelperFragment) {
		this.actionHelperFragment = actionHelperFragment;
	}

	@Override
	public void execute() {
		// Without an attached activity nothing is shared.
		MActivity activity = actionHelperFragment.getMActivity();
		if (activity != null) {
			StringResourceHandler srh = StringResourceHandler.getInstance(activity.getApplicationContext());
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The share text and the chooser title both come from StringResourceHandler.
			shareIntent.putExtra(Intent.EXTRA_TEXT, srh.tell_a_friend_msg);
			// createChooser makes the system show its app picker rather than going straight to a
			// saved default app.
			activity.startActivity(Intent.createChooser(shareIntent, srh.tell_a_friend));
		}
	}
}
