/*
 * Shows the silent meditation menu. Each execute builds a new SilentMenuDef from the listener,
 * definitions, display handler and helper fragment. It then asks the display handler to replace
 * the current menu fragment with it, sliding in the given direction. Unlike the other actions
 * here, it uses no fragment switcher or top bar.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.navigation.meditation.SilentMenuDef;
import se.brabero.mind_ii.library.player.model.Definitions;

public class ShowSilentMenuAction implements MenuAction {

    private final ActionHelperFragment actionHelperFragment;
    private MenuSelectedListener menuSelectedListener;
    private Definitions definitions;
    private MenuDisplayHandler menuDisplayHandler;
    private AppConstants.SlideDirection slideDirection;

    public ShowSilentMenuAction(Definitions definitions,
                                MenuSelectedListener menuSelectedListener,
                                MenuDisplayHandler menuDisplayHandler,
                                AppConstants.SlideDirection slideDirection,
                                ActionHelperFragment actionHelperFragment) {
        this.actionHelperFragment = actionHelperFragment;
        this.definitions = definitions;
        this.menuSelectedListener= menuSelectedListener;
        this.menuDisplayHandler = menuDisplayHandler;
        this.slideDirection = slideDirection;
    }

    public void execute() {
        // The display handler is both passed into the menu definition and used to show it.
        MenuDef silentMenuDef = new SilentMenuDef(menuSelectedListener,
                definitions,
                menuDisplayHandler,
                actionHelperFragment);

        // There is no null check, so menuDisplayHandler must be set when execute runs.
        menuDisplayHandler.replaceMenuFragment(silentMenuDef, slideDirection);
    }
}
