/*
 * Base for actions that run only on down events; the criteria are fixed in the constructor.
 */
package se.brabero.mind_ii.library.touch;

public abstract class TouchDownAction extends TouchAction {

	private static final long serialVersionUID = 1L;

	public TouchDownAction() {
		super(new MotionDownCriteria());
	}
}
