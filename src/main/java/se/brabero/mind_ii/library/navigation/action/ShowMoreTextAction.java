/*
 * Shows one numbered text page. execute looks up a header string and an HTML body string by the
 * number given at construction, puts the header in a top bar and the body in a MoreFragment, then
 * switches to them with the stored slide direction.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.content.Context;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.more.MoreFragment;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;

public class ShowMoreTextAction implements MenuAction {
    private int moreTextId;
    private SlideDirection slideDirection;
    private final ActionHelperFragment actionHelperFragment;

    public ShowMoreTextAction(int moreTextId, SlideDirection slideDirection, ActionHelperFragment actionHelperFragment) {
        this.moreTextId = moreTextId;
        this.slideDirection = slideDirection;
        this.actionHelperFragment = actionHelperFragment;
    }

    @Override
    public void execute() {
        Context context = actionHelperFragment.getAppContext();
        // Resource names are built from the number: 3 gives more_item_3 for the header and
        // more_text_3 for the body. getIdentifier returns 0 when no such string exists, and
        // getString with 0 then throws Resources.NotFoundException. Every number used here
        // therefore needs both strings.
        int headerId = context.getResources().getIdentifier("more_item_" + moreTextId, "string", context.getPackageName()); //$NON-NLS-1$ //$NON-NLS-2$
        int textId = context.getResources().getIdentifier("more_text_" + moreTextId, "string", context.getPackageName()); //$NON-NLS-1$ //$NON-NLS-2$
        String header = context.getString(headerId);
        String htmlText = context.getString(textId);

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(header);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));

        MoreFragment moreFragment = new MoreFragment();

        moreFragment.setArguments(MoreFragment.getBundle(htmlText));

        // With no switcher, the fragments are built but never shown.
        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        if(fragmentSwitcher != null) {
            fragmentSwitcher.setContentFragment(moreFragment);
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }
}
