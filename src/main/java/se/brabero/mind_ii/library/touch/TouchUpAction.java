/*
 * Base for actions that run only on up events; the criteria are fixed in the constructor.
 */
package se.brabero.mind_ii.library.touch;

public abstract class TouchUpAction extends TouchAction {

	private static final long serialVersionUID = 1L;

	public TouchUpAction() {
		super(new MotionUpCriteria());
	}
}
