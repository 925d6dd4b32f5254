/*
 * Opens the reminder wizard's screen for choosing time or location. execute builds a
 * SelectTimeLocFragment that is handed both the shared ReminderMetaData and the wizard. It pairs
 * that fragment with a top bar whose header depends on whether the reminder is being edited, and
 * passes both to the host's FragmentSwitcher with the slide direction given at construction. The
 * top bar offers only cancel, which is routed to the wizard's onCancel. The constructor reads the
 * string handler from the helper fragment's app context, so that context must already be available
 * when the action is created.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.SelectTimeLocFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowTimeLocationSelector implements MenuAction {

    private ActionHelperFragment actionHelperFragment;
    private ReminderMetaData rmd;
    private AppConstants.SlideDirection slideDirection;
    private ReminderWizard reminderWizard;
    private StringResourceHandler srh;

    public ShowTimeLocationSelector(ActionHelperFragment actionHelperFragment, ReminderMetaData rmd,
            AppConstants.SlideDirection slideDirection, ReminderWizard reminderWizard) {
        super();
        this.actionHelperFragment = actionHelperFragment;
        this.rmd = rmd;
        this.slideDirection = slideDirection;
        this.reminderWizard = reminderWizard;

        srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
    }
    
    @Override
    public void execute() {
        // The fragment is built through Util.newInstance with an empty parameter list, so
        // SelectTimeLocFragment must be constructible without arguments.
        final List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
        
        final SelectTimeLocFragment selectTimeLocFragment = Util.newInstance(SelectTimeLocFragment.class, cpList
                , actionHelperFragment.getAppContext());
        
        selectTimeLocFragment.setRmd(rmd);
        selectTimeLocFragment.setReminderWizard(reminderWizard);
        
        final TopBarFragment topBarFragment = new TopBarFragment();
        
        final TopBarConfig topBarConfig = new TopBarConfig();
        // The header follows the shared metadata's editing flag: an existing reminder gets
        // edit_reminder, anything else gets new_reminder.
        if (rmd.isEditing()) {
            topBarConfig.setTopBarHeaderText(srh.edit_reminder);
        } else {
            topBarConfig.setTopBarHeaderText(srh.new_reminder);
        }
        
        
        // Only the cancel button is made visible here, and no OK button is configured for this
        // screen.
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.cancel);
        // The config reaches the top bar as its arguments bundle, so every setting has to be made
        // on topBarConfig before this call.
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
        topBarFragment.setGoCallBack(getCancelCallBack());
        
        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // Without a switcher, the fragments built above are dropped and nothing changes on screen.
        // Top bar, content and direction are all supplied before switchFragments runs.
        if (fragmentSwitcher != null){
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setContentFragment(selectTimeLocFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }
    /**
     * The cancel press ends the wizard through onCancel. onGo is left empty, and this screen
     * configures no OK button.
     */
    private GoCallBack getCancelCallBack() {
        return new GoCallBack() {
            @Override
            public void onCancel() {
                reminderWizard.onCancel();
            }
            @Override
            public void onGo() {
                // Empty  
            }
        };
    }
}
