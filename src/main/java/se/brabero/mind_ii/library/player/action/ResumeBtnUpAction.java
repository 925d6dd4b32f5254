/*
 * Handles touch-up on the resume button: it resumes the sequence, hides the touched button and
 * shows the pause button with its normal pause icon, the reverse of the pause action.
 */
package se.brabero.mind_ii.library.player.action;

import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.player.sequence.Sequence;
import se.brabero.mind_ii.library.touch.TouchUpAction;

public class ResumeBtnUpAction extends TouchUpAction {
	private static final long serialVersionUID = 1L;
	
	private final Sequence sequence;
	private final ImageView pauseBtn;

	public ResumeBtnUpAction(Sequence sequence, ImageView pauseBtn) {
		super();
		this.sequence = sequence;
		this.pauseBtn = pauseBtn;
	}

	@Override
	public void execute(View v) {
		sequence.resume();
		v.setVisibility(View.INVISIBLE);
		pauseBtn.setImageResource(R.drawable.pause);
		pauseBtn.setVisibility(View.VISIBLE);
	}
}
