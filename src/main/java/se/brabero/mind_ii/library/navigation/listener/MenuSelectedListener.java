/*
 * Callback for a chosen menu item. Each item's touch-up action in the guided and silent menus
 * receives it.
 */
package se.brabero.mind_ii.library.navigation.listener;

import se.brabero.mind_ii.library.navigation.MenuItem;

public interface MenuSelectedListener {

	public void menuSelected(MenuItem menuItem);

}
