/*
 * Shows the settings screen. execute builds a top bar that carries only a header and creates a
 * SettingsFragment. It gives that fragment the wizard for editing reminder text and the wizard for
 * choosing the default meditation. Both fragments then go to the helper's switcher if it has one.
 * No go callback is set on this top bar.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.EditReminderTextWizard;
import se.brabero.mind_ii.library.navigation.wizard.SelectDefaultMeditationWizard;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsFragment;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;

public class ShowSettingsInitAction implements MenuAction {

    /**
     * The fields are protected, so a subclass can reuse the helper, direction, strings and wizards
     * when it overrides execute.
     */
    protected ActionHelperFragment actionHelperFragment;
    protected AppConstants.SlideDirection slideDirection;
    protected StringResourceHandler srh;
    protected EditReminderTextWizard editReminderTextWizard;
    protected SelectDefaultMeditationWizard selectDefaultMeditationWizard;

    public ShowSettingsInitAction(ActionHelperFragment actionHelperFragment,
                                  AppConstants.SlideDirection slideDirection,
                                  EditReminderTextWizard editReminderTextWizard,
                                  SelectDefaultMeditationWizard selectDefaultMeditationWizard) {
        this.actionHelperFragment = actionHelperFragment;
        this.slideDirection = slideDirection;
        this.editReminderTextWizard = editReminderTextWizard;
        this.selectDefaultMeditationWizard = selectDefaultMeditationWizard;
        // Strings are loaded once, here, from the helper's app context.
        this.srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
    }

    public void execute() {
        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(srh.settings);
        // The config sets no buttons, so the top bar has only the settings header.
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));

        // Unlike the other actions, this fragment is created with new directly and not through
        // Util.newInstance.
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setEditReminderTextWizard(editReminderTextWizard);
        settingsFragment.setSelectDefaultMeditationWizard(selectDefaultMeditationWizard);

        FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // If the helper has no switcher, the settings screen is not shown and the fragments built
        // above are dropped.
        if (fragmentSwitcher != null) {
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setContentFragment(settingsFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }
}
