/*
 * Shows the reminder wizard's time-setting step. execute creates a SetTimeReminderFragment bound
 * to the shared ReminderMetaData and builds a top bar with a new or edit header plus save and
 * cancel buttons. It then swaps both in through the host's FragmentSwitcher using the stored slide
 * direction. The top bar callback passes the same rmd instance the fragment was given to the
 * wizard's onTimeSet, and cancel calls the wizard's onCancel, so values the fragment sets on rmd
 * are what the wizard receives.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.reminder.SetTimeReminderFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowTimeReminderSetterAction implements MenuAction {

    private ActionHelperFragment actionHelperFragment;
    private ReminderMetaData rmd;
    private AppConstants.SlideDirection slideDirection;
    /**
     * Only onCancel and onTimeSet are called on this wizard, through the top bar callback.
     */
    private Wizard reminderWizard;
    private StringResourceHandler srh;

    public ShowTimeReminderSetterAction(ActionHelperFragment actionHelperFragment, ReminderMetaData rmd,
            AppConstants.SlideDirection slideDirection, Wizard reminderWizard) {
        super();
        this.actionHelperFragment = actionHelperFragment;
        this.rmd = rmd;
        this.slideDirection = slideDirection;
        this.reminderWizard = reminderWizard;

        srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());
    }
    
    @Override
    public void execute() {
        // The fragment is created through Util.newInstance with no constructor parameters.
        // SetTimeReminderFragment must be constructible that way.
        final List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();

        final SetTimeReminderFragment setReminderFragment = Util.newInstance(SetTimeReminderFragment.class, cpList
                , actionHelperFragment.getAppContext());
        
        // The fragment gets only the metadata, not the wizard, so finishing this step goes through
        // the top bar callback below.
        setReminderFragment.setReminderMetaData(rmd);
        
        final TopBarFragment topBarFragment = new TopBarFragment();
        
        final TopBarConfig topBarConfig = new TopBarConfig();
        // Editing an existing reminder shows edit_reminder in the header, and any other case shows
        // new_reminder.
        if (rmd.isEditing()) {
            topBarConfig.setTopBarHeaderText(srh.edit_reminder);
        } else {
            topBarConfig.setTopBarHeaderText(srh.new_reminder);
        }
        
        
        // Both buttons are shown here, with the OK button labelled with the save string.
        topBarConfig.setOkBtnVisible();
        topBarConfig.setOkBtnText(srh.save);
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.cancel);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
        topBarFragment.setGoCallBack(getSetReminderCallBack());
        
        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // If the helper has no switcher, nothing is shown and the fragments built above are
        // discarded.
        if (fragmentSwitcher != null){
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setContentFragment(setReminderFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }

    /**
     * onGo hands the shared metadata to the wizard's onTimeSet, and onCancel hands control to the
     * wizard's onCancel.
     */
    private GoCallBack getSetReminderCallBack() {
        return new GoCallBack() {
            @Override
            public void onCancel() {
                reminderWizard.onCancel();
            }

            @Override
            public void onGo() {
                reminderWizard.onTimeSet(rmd);
            }
        };
    }
    
}
