/*
 * Handles touch-up on the pause button: it pauses the sequence, hides the touched button and shows
 * the resume button with the play icon.
 */
package se.brabero.mind_ii.library.player.action;

import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.sequence.Sequence;
import se.brabero.mind_ii.library.touch.TouchUpAction;

public class PauseBtnUpAction extends TouchUpAction {
	private static final long serialVersionUID = 1L;

	private final Sequence sequence;
	private final ImageView resumeBtn;

	public PauseBtnUpAction(Sequence sequence, ImageView resumeBtn) {
		super();
		this.sequence = sequence;
		this.resumeBtn = resumeBtn;
	}

	@Override
	public void execute(View v) {
		sequence.pause();
		// v is the touched view, which is the pause button both for a tap and when onTabSwitch
		// replays this action.
		v.setVisibility(View.INVISIBLE);
		resumeBtn.setImageResource(R.drawable.play);
		resumeBtn.setVisibility(View.VISIBLE);
	}
}
