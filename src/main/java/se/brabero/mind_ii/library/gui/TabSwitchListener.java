/*
 * Single-method callback with no arguments and no return value, run on a tab switch.
 */
package se.brabero.mind_ii.library.gui;

public interface TabSwitchListener {
	public void onTabSwitch();
}
