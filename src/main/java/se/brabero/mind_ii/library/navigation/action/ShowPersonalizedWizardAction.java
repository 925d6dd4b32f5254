/*
 * Shows the personalized editor as the start of a playback flow rather than as a reminder edit.
 * execute builds a top bar with a header and an OK button labelled begin, and no cancel button. It
 * then creates a PersonalizedEditorFragment, gives it the definitions and the play callback, and
 * registers the editor as the top bar's go callback. The switcher comes from the helper fragment
 * at execute time; if it is null, nothing changes on screen.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.personalized.PersonalizedEditorFragment;
import se.brabero.mind_ii.library.personalized.PlayPersonalizedCallBack;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowPersonalizedWizardAction implements MenuAction {

    private final ActionHelperFragment actionHelperFragment;
    private AppConstants.SlideDirection slideDirection;
    private PlayPersonalizedCallBack playPersonalizedCallBack;
    private StringResourceHandler srh;
    private Definitions definitions;

    public ShowPersonalizedWizardAction(Definitions definitions,
                                        AppConstants.SlideDirection slideDirection,
                                        PlayPersonalizedCallBack playPersonalizedCallBack,
                                        ActionHelperFragment actionHelperFragment) {

        this.actionHelperFragment = actionHelperFragment;
        this.definitions = definitions;
        this.slideDirection = slideDirection;
        this.playPersonalizedCallBack = playPersonalizedCallBack;
        // Strings are resolved once, at construction, through the helper's app context.
        this.srh = StringResourceHandler.getInstance(this.actionHelperFragment.getAppContext());
    }



    public void execute() {

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(srh.personalized);
        topBarConfig.setOkBtnVisible();
        // No cancel button is made visible here, unlike the reminder editor's top bar.
        topBarConfig.setOkBtnText(srh.begin);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));

        List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
        PersonalizedEditorFragment personalizedEditorFragment =
                Util.newInstance(PersonalizedEditorFragment.class, cpList, actionHelperFragment.getAppContext());
        personalizedEditorFragment.setDefinitions(definitions);
        // The editor gets the play callback in place of the reminder metadata and wizard used by
        // the reminder editor action.
        personalizedEditorFragment.setPlayPersonalizedCallBack(playPersonalizedCallBack);
        topBarFragment.setGoCallBack(personalizedEditorFragment);

        FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // Content, top bar and slide direction are set first, and switchFragments is called last.
        if (fragmentSwitcher != null) {
            fragmentSwitcher.setContentFragment(personalizedEditorFragment);
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }

}
