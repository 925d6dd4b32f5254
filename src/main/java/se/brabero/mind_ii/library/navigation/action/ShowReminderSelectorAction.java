/*
 * Shows a list of meditations to pick from for a reminder. execute creates a
 * SelectReminderFragment and gives it the meditation definitions, the helper fragment, the
 * reminder wizard and the reminder metadata. It then builds a top bar with a header and a cancel
 * button whose press hands control back to the wizard. Both fragments go to the helper's fragment
 * switcher when one exists; otherwise nothing is shown.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.reminder.SelectReminderFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.GoCallBackAdapter;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowReminderSelectorAction implements MenuAction {

    private ActionHelperFragment actionHelperFragment;
    private AppConstants.SlideDirection slideDirection;
    private Wizard reminderWizard;
    private ReminderMetaData rmd;
    private StringResourceHandler srh;
    /**
     * Only its meditation definitions are used, and execute calls getMeditationDefinitions on it,
     * so it must not be null by then.
     */
    private Definitions definitions;

    public ShowReminderSelectorAction(ActionHelperFragment actionHelperFragment,
                                      Definitions definitions,
                                      AppConstants.SlideDirection slideDirection,
                                      Wizard reminderWizard,
                                      ReminderMetaData rmd) {

        this.actionHelperFragment = actionHelperFragment;
        this.definitions = definitions;
        this.slideDirection = slideDirection;
        this.reminderWizard = reminderWizard;
        this.rmd = rmd;
        this.srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
    }



    public void execute() {
        List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
        SelectReminderFragment selectReminderFragment =
                Util.newInstance(SelectReminderFragment.class, cpList, actionHelperFragment.getAppContext());
        selectReminderFragment.setMeditationDefinitions(definitions.getMeditationDefinitions());
        // The selection fragment receives the helper fragment as well as the wizard and metadata
        // that this action holds.
        selectReminderFragment.setActionHelperFragment(actionHelperFragment);
        selectReminderFragment.setReminderWizard(reminderWizard);
        selectReminderFragment.setRmd(rmd);

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(srh.meditations);
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.cancel);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
        topBarFragment.setGoCallBack(getChooseMeditationCallBack());

        FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // Here the top bar is set before the content, the reverse of the personalized editor
        // actions; both are set before switchFragments.
        if (fragmentSwitcher != null) {
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setContentFragment(selectReminderFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }

    /**
     * Only onCancel is overridden. onGo keeps whatever GoCallBackAdapter does, and this top bar
     * shows no OK button.
     */
    private GoCallBack getChooseMeditationCallBack() {
        return new GoCallBackAdapter() {
            public void onCancel() {
                reminderWizard.onCancel();
            }
        };
    }
}
