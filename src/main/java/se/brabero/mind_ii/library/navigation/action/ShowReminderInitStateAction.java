/*
 * Shows the reminder list as the starting screen of the reminders flow. execute creates a
 * ReminderFragment with all reminders and the wizard. It builds a top bar with a header, a plus
 * button and a cancel button labelled edit, and passes both to the switcher given in the
 * constructor. The top bar's callback sends go to the wizard's add-reminder step. Cancel switches
 * the list between its editor modes, so the callback reads the fragment that execute stored.
 */
package se.brabero.mind_ii.library.navigation.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.reminder.ReminderFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.GoCallBackAdapter;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowReminderInitStateAction implements MenuAction {

    private List<ReminderMetaData> allReminders;
    /**
     * Set by execute and read later by the top bar callback; it stays null until execute has run.
     */
    private ReminderFragment reminderFragment;
    private Wizard reminderWizard;
    private FragmentSwitcher fragmentSwitcher;
    private AppConstants.SlideDirection slideDirection;
    private final Context context;
    private StringResourceHandler srh;

    public ShowReminderInitStateAction(FragmentSwitcher fragmentSwitcher,
                                       List<ReminderMetaData> allReminders,
                                       AppConstants.SlideDirection slideDirection,
                                       Wizard reminderWizard,
                                       Context context) {
        // Unlike the actions that get the switcher from a helper fragment, this one keeps the
        // switcher it is given, and execute uses it without a null check.
        this.fragmentSwitcher = fragmentSwitcher;
        this.allReminders = allReminders;
        this.slideDirection = slideDirection;
        this.reminderWizard = reminderWizard;
        this.context = context;
        srh = StringResourceHandler.getInstance(context);
    }



    public void execute() {
        List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
        this.reminderFragment = Util.newInstance(ReminderFragment.class, cpList, context);
        this.reminderFragment.setAllReminders(allReminders);
        this.reminderFragment.setReminderWizard(reminderWizard);

        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(srh.reminders);
        topBarConfig.setPlusBtnVisible();
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.edit);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
        topBarFragment.setGoCallBack(getChooseReminderCallBack());

        // The list fragment is given the same top bar instance that the switcher will show.
        this.reminderFragment.setTopBarFragment(topBarFragment);

        fragmentSwitcher.setTopBarFragment(topBarFragment);
        fragmentSwitcher.setContentFragment(this.reminderFragment);
        fragmentSwitcher.setSlideDirection(this.slideDirection);
        fragmentSwitcher.switchFragments();
    }

    private GoCallBack getChooseReminderCallBack() {
        return new GoCallBackAdapter() {
            public void onGo() {
                //perform the same action as when plus button pressed
                reminderWizard.onAddReminder();
            }
            public void onCancel() {
                // The edit button toggles modes: from REMINDER_ON_OFF it calls initDeleteMode,
                // from EDIT it calls initOnOffMode, and any other mode leaves the list unchanged.
                if (reminderFragment.getEditorMode() == ReminderFragment.EditorMode.REMINDER_ON_OFF) {
                    reminderFragment.initDeleteMode();
                }
                else if (reminderFragment.getEditorMode() == ReminderFragment.EditorMode.EDIT) {
                    reminderFragment.initOnOffMode();
                }
            }
        };
    }
}
