/*
 * Base for actions that run only on move events; the criteria are fixed in the constructor.
 */
package se.brabero.mind_ii.library.touch;

public abstract class TouchMoveAction extends TouchAction {

	private static final long serialVersionUID = 1L;

	public TouchMoveAction() {
		super(new MotionMoveCriteria());
	}

}
