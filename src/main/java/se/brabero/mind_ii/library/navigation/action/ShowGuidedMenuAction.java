/*
 * Menu action that swaps the shown menu for the guided menu, built as a GuidedMenuDef from the
 * listener, definitions, display handler and helper fragment given at construction.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.navigation.meditation.GuidedMenuDef;
import se.brabero.mind_ii.library.player.model.Definitions;

public class ShowGuidedMenuAction implements MenuAction {
	
	private final ActionHelperFragment actionHelperFragment;
	private Definitions definitions;
	private MenuSelectedListener menuSelectedListener;
	private MenuDisplayHandler menuDisplayHandler;
	private AppConstants.SlideDirection slideDirection;
	
	public ShowGuidedMenuAction(Definitions definitions, MenuSelectedListener menuSelectedListener, MenuDisplayHandler menuDisplayHandler, AppConstants.SlideDirection slideDirection, ActionHelperFragment actionHelperFragment) {
		this.definitions = definitions;
		this.menuSelectedListener = menuSelectedListener;
		this.menuDisplayHandler = menuDisplayHandler;
		this.slideDirection = slideDirection;
		this.actionHelperFragment = actionHelperFragment;
	}

	@Override
	public void execute() {
		// A new definition is built on every execute, so each click gets a fresh menu def rather
		// than one shared between calls.
		final MenuDef guidedMenuDef = new GuidedMenuDef(menuSelectedListener, definitions, menuDisplayHandler, actionHelperFragment);
		// The display handler asked to do the replacement is the same one passed into the new
		// definition.
		menuDisplayHandler.replaceMenuFragment(guidedMenuDef,slideDirection);
	}

}
