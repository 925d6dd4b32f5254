/*
 * On each finger move, checks every row in the view's parent container against the latest raw
 * touch point and resets each row the point lies outside of to its up colour and icon. It then
 * tells the container's grandparent not to intercept the rest of the gesture.
 */
package se.brabero.mind_ii.library.navigation.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import se.brabero.mind_ii.library.touch.TouchMoveAction;

public class ColorMoveColorChangeAction extends TouchMoveAction {

	private static final long serialVersionUID = 1L;

	private List<ColorTextArrowIconDownAction> downs;
	/**
	 * Indexed by child position, so row i of the container uses ups.get(i).
	 */
	private List<ColorTextArrowIconUpAction> ups;

	public ColorMoveColorChangeAction(
			List<ColorTextArrowIconDownAction> downs,
			List<ColorTextArrowIconUpAction> ups) {
		this.downs = downs;
		this.ups = ups;
	}

	@Override
	public void execute(View view) {
			int[] xy = new int[2];
			int n;
			// container holding all menu items
			ViewGroup menuContainer = (ViewGroup) view.getParent();
			n = menuContainer.getChildCount();
			// loop over the menu items
			for (int i = 0; i < n; i++) {
				View menuItem = menuContainer.getChildAt(i);
				menuItem.getLocationOnScreen(xy);
				// Screen coordinates, matching getRawX/getRawY; e.g. a row at y 300 with height 80
				// contains y 300 to 379.
				Rect viewRect = new Rect(xy[0], xy[1],
						xy[0] + menuItem.getWidth(), xy[1]
								+ menuItem.getHeight());
				MotionEvent event = getLastEvent();
				// check if finger is outside view
				if (!viewRect
						.contains((int) event.getRawX(), (int) event.getRawY())) {
					setUpColor(menuItem, i);
				}

			}
			// Skipped when the container has no grandparent.
			if (menuContainer.getParent() != null
					&& menuContainer.getParent().getParent() != null) {
				menuContainer.getParent().getParent()
						.requestDisallowInterceptTouchEvent(true);
			}
	} // execute

	private void setUpColor(View view, int index) {
		ups.get(index).setColorAndIcon(view);
	} // setUpColor

	private void setDownColor(View view, int index) {
		downs.get(index).setColorAndIcon(view);
	} // setDownColor

}
