/*
 * Shows the more-apps screen. execute reads the localized title, puts it in a top bar, and hands
 * that bar, a new MoreAppsFragment and the stored slide direction to the FragmentSwitcher.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.moreapps.MoreAppsFragment;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.Util;

public class ShowMoreAppsAction implements MenuAction {
    private SlideDirection slideDirection;
    private final ActionHelperFragment actionHelperFragment;


    public ShowMoreAppsAction(SlideDirection slideDirection, ActionHelperFragment actionHelperFragment) {
        this.actionHelperFragment = actionHelperFragment;
        this.slideDirection = slideDirection;
    }

    @Override
    public void execute() {
        String title = Util.getResourceString("more_apps", actionHelperFragment.getAppContext());

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        // A null title becomes an empty header text, so the config never receives null.
        topBarConfig.setTopBarHeaderText(title == null ? "" : title); //$NON-NLS-1$
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));

        MoreAppsFragment moreAppsFragment = new MoreAppsFragment();

        // Only content, top bar and direction are set here, with no header fragment. If the helper
        // has no switcher, the fragments are built but nothing is shown.
        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        if(fragmentSwitcher != null) {
            fragmentSwitcher.setContentFragment(moreAppsFragment);
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }
}
