package se.brabero.mind_ii.library.player.action;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.player.sequence.Sequence;
import se.brabero.mind_ii.library.touch.TouchDownAction;

/**
 * Touch-down on the forward button. The ticker starts at once, so a quick release finds it.
 */
public class FfBtnDownAction extends TouchDownAction {
	private static final long serialVersionUID = 1L;

	private final JumpTicker jumpTicker;
	private final ImageView ffBtn;

	public FfBtnDownAction(JumpTicker jumpTicker, ImageView ffBtn) {
		super();
		this.jumpTicker = jumpTicker;
		this.ffBtn = ffBtn;
	}

	@Override
	public void execute(View v) {
		// Starts the jump at once, so that a quick release finds the ticker to stop. The interval
		// comes from the meditation activity's resources, and it is used as both tick period and
		// jump amount.
		Activity activity = GetActivityTask.getMeditationActivity();
		int jumpRepeatInterval = activity.getResources().getInteger(
				R.integer.jump_repeat_interval);
		ffBtn.setImageResource(R.drawable.ff_fuzz);
		jumpTicker.start(jumpRepeatInterval, Sequence.JumpDirection.FORWARD);
	}
}
