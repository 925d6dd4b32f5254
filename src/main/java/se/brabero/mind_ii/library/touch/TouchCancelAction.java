/*
 * Base for actions that run only on cancel events; the criteria are fixed in the constructor.
 */
package se.brabero.mind_ii.library.touch;

public abstract class TouchCancelAction extends TouchAction {

	private static final long serialVersionUID = 1L;

	public TouchCancelAction() {
		super(new CancelCriteria());
	}

}
