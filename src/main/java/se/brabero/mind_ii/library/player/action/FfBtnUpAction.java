/*
 * Handles touch-up on the forward button: it restores the normal icon and stops the JumpTicker. A
 * release before the ticker's first tick counts as a tap and switches to the next meditation, by
 * fetching the meditation activity through GetActivityTask, which calls back activityRetrieved.
 */
package se.brabero.mind_ii.library.player.action;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.GetActivityCallBack;
import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.activity.MeditationActivity;
import se.brabero.mind_ii.library.touch.TouchUpAction;

public class FfBtnUpAction extends TouchUpAction implements GetActivityCallBack {
	private static final long serialVersionUID = 1L;

	private final JumpTicker jumpTicker;
	private final ImageView ffBtn;

	public FfBtnUpAction(JumpTicker jumpTicker, ImageView ffBtn) {
		super();
		this.jumpTicker = jumpTicker;
		this.ffBtn = ffBtn;
	}

	@Override
	public void execute(View v) {
		ffBtn.setImageResource(R.drawable.ff);

		// Without a scheduled timer there is nothing to stop, and the release only restores the
		// icon.
		if (jumpTicker.isTimerScheduled()) {
			jumpTicker.stop();
			// No lap forward has been done; only one up action executed.
			if (!jumpTicker.hadTickerStarted()) {
				new GetActivityTask(this).execute(AppConstants.ActivityName.MEDITATION_ACTIVITY);
			}
		}
	}

	@Override
	public void activityRetrieved(Activity activity) {
		// With a null activity, the tap has no effect.
		if (activity != null) {
			MeditationActivity a = (MeditationActivity) activity;
			a.showNextMeditation();
		}
	}
}
