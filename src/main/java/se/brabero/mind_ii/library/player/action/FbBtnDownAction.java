/*
 * Handles touch-down on the back button. It swaps in the pressed icon and starts the JumpTicker
 * backward, using an interval read from resources once, in the constructor, as both the tick
 * period and the jump amount.
 */
package se.brabero.mind_ii.library.player.action;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.sequence.Sequence;
import se.brabero.mind_ii.library.touch.TouchDownAction;

public class FbBtnDownAction extends TouchDownAction {
	private static final long serialVersionUID = 1L;

	private final JumpTicker jumpTicker;
	private final ImageView fbBtn;
	private final int jumpRepeatInterval;

	public FbBtnDownAction(Context context, JumpTicker jumpTicker, ImageView fbBtn) {
		super();
		this.jumpTicker = jumpTicker;
		this.fbBtn = fbBtn;
		this.jumpRepeatInterval = context.getResources().getInteger(R.integer.jump_repeat_interval);
	}

	@Override
	public void execute(View v) {
		fbBtn.setImageResource(R.drawable.fb_fuzz);
		// JumpTicker.start ignores this call while its timer already exists.
		jumpTicker.start(jumpRepeatInterval, Sequence.JumpDirection.BACKWARD);
	}
}
