/*
 * Handles touch-up on the play button: it starts the sequence it was given, which in the player
 * fragment is the whole meditation player.
 */
package se.brabero.mind_ii.library.player.action;

import android.view.View;

import se.brabero.mind_ii.library.player.sequence.Sequence;
import se.brabero.mind_ii.library.touch.TouchUpAction;

public class PlayBtnUpAction extends TouchUpAction {
	private static final long serialVersionUID = 1L;
	
	private Sequence sequence;

	public PlayBtnUpAction(Sequence sequence) {
		super();
		this.sequence = sequence;
	}

	@Override
	public void execute(View v) {
		sequence.start();
	}
}
