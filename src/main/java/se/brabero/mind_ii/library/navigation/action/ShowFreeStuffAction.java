/*
 * Menu action that replaces the current screen with a free-stuff content fragment under a top bar
 * titled with the free_stuff string resource. Each execute builds new fragments and hands them,
 * with the stored slide direction, to the helper fragment's switcher, which then switches.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.free.FreeStuffFragment;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.Util;

public class ShowFreeStuffAction implements MenuAction {
	
	private final ActionHelperFragment actionHelperFragment;
	private AppConstants.SlideDirection slideDirection;
	
	public ShowFreeStuffAction(AppConstants.SlideDirection slideDirection, ActionHelperFragment actionHelperFragment) {
		this.slideDirection = slideDirection;
		this.actionHelperFragment = actionHelperFragment;
	}

	@Override
	public void execute() {
		final String freeStuff = Util.getResourceString("free_stuff", actionHelperFragment.getAppContext());
		final TopBarFragment topBarFragment = new TopBarFragment();
		final TopBarConfig topBarConfig = new TopBarConfig();
		// A missing free_stuff string falls back to an empty header instead of passing null into
		// the config.
		topBarConfig.setTopBarHeaderText(freeStuff==null?"":freeStuff);
		topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
		
		final FreeStuffFragment freeStuffFragment = new FreeStuffFragment();
		
		FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
		// With no switcher available, the new fragments are discarded and nothing changes on
		// screen.
		if (fragmentSwitcher != null) {
			
			fragmentSwitcher.setContentFragment(freeStuffFragment);
			fragmentSwitcher.setTopBarFragment(topBarFragment);
			
			fragmentSwitcher.setSlideDirection(slideDirection);
			fragmentSwitcher.switchFragments();
		}
	}

}
