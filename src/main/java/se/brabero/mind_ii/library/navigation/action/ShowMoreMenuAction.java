/*
 * Replaces the current menu with the more menu. execute loads a menu definition from the app's
 * more_menu_def XML resource and asks the MenuDisplayHandler to show it with the stored slide
 * direction. Unlike the screen-switching actions, it goes through the menu handler rather than a
 * FragmentSwitcher.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.content.Context;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class ShowMoreMenuAction implements MenuAction {
    private MenuDisplayHandler menuDisplayHandler;
    private SlideDirection slideDirection;
    private MenuSelectedListener menuSelectedListener;
    private ActionHelperFragment actionHelperFragment;

    public ShowMoreMenuAction(MenuDisplayHandler menuDisplayHandler,
                              SlideDirection slideDirection,
                              MenuSelectedListener menuSelectedListener,
                              ActionHelperFragment actionHelperFragment) {
        this.menuDisplayHandler = menuDisplayHandler;
        this.slideDirection = slideDirection;
        this.menuSelectedListener = menuSelectedListener;
        this.actionHelperFragment = actionHelperFragment;
    }

    @Override
    public void execute() {
        Context context = actionHelperFragment.getAppContext();

        // The resource name is prefixed with the running app's package name, so it is looked up in
        // that package. The listener, menu handler and helper given to this action are passed on
        // with it.
        MenuDef moreMenuDef = XmlUtil.getMenuDefinition(
                menuSelectedListener,
                context.getPackageName(),
                context.getPackageName()+":xml/more_menu_def",//$NON-NLS-1$
                null,
                menuDisplayHandler, actionHelperFragment, null, null);
        menuDisplayHandler.replaceMenuFragment(moreMenuDef, slideDirection);
    }
}
