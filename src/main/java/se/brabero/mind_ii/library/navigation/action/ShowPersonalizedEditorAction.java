/*
 * Shows an editor for a personalized session that belongs to a reminder. execute builds a top bar
 * with a header plus done and cancel buttons, then creates a PersonalizedEditorFragment. It gives
 * that editor the definitions and the reminder metadata with its wizard, and makes the editor the
 * top bar's go callback. The fragment switcher is read from the helper fragment when execute runs,
 * not when the action is built, and every call makes fresh fragments.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.personalized.PersonalizedEditorFragment;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowPersonalizedEditorAction implements MenuAction {

    private ReminderMetaData rmd;
    private ActionHelperFragment actionHelperFragment;
    private AppConstants.SlideDirection slideDirection;
    private Wizard reminderWizard;
    private StringResourceHandler srh;
    private Definitions definitions;

    public ShowPersonalizedEditorAction(ActionHelperFragment actionHelperFragment,
                                        Definitions definitions,
                                        ReminderMetaData rmd,
                                        AppConstants.SlideDirection slideDirection,
                                        Wizard reminderWizard) {

        this.actionHelperFragment = actionHelperFragment;
        this.definitions = definitions;
        this.rmd = rmd;
        this.slideDirection = slideDirection;
        this.reminderWizard = reminderWizard;
        // The string handler is fetched once, here, from the helper's app context, so that context
        // must be available when the action is constructed.
        this.srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
    }



    public void execute() {

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(srh.personalized);
        topBarConfig.setOkBtnVisible();
        topBarConfig.setOkBtnText(srh.done);
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.cancel);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));

        // The constructor parameter list stays empty; the editor receives all its data through the
        // setters that follow.
        List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
        PersonalizedEditorFragment personalizedEditorFragment =
                Util.newInstance(PersonalizedEditorFragment.class, cpList, actionHelperFragment.getAppContext());
        personalizedEditorFragment.setDefinitions(definitions);
        personalizedEditorFragment.setReminderMetaData(rmd, reminderWizard);
        // The editor is the top bar's go callback, so done and cancel presses reach the editor and
        // not this action.
        topBarFragment.setGoCallBack(personalizedEditorFragment);

        FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // When the helper has no switcher, nothing is shown and the fragments built above are
        // dropped.
        if (fragmentSwitcher != null) {
            // Content, top bar and slide direction are all set before switchFragments, which is
            // called last.
            fragmentSwitcher.setContentFragment(personalizedEditorFragment);
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }
}
