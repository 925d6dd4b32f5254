/*
 * Shows the notice-selection step of the reminder wizard in two stages. execute asks NoticeDAO for
 * the user-defined notices and passes this object as the listener. asynchResultRetrieved then
 * builds the selector fragment and its top bar from the delivered list and switches to them. The
 * top bar's callback either reports the selection to the wizard or toggles the fragment between
 * selection and edit mode. Instances come from the Builder, which creates them through
 * Util.newInstance with a list ordered like the four-argument constructor.
 */
package se.brabero.mind_ii.library.navigation.action;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.db.asynch.AsynchResultListener;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.notice.NoticeDAO;
import se.brabero.mind_ii.library.notice.NoticeSelectorFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class ShowNoticeSelectorAction implements MenuAction, AsynchResultListener<List<String>> {
    /**
     * Final, so the no-argument constructor must assign it, and it stays null for that object's
     * whole life.
     */
    protected final ReminderMetaData rmd;
    protected SlideDirection slideDirection;
    protected Wizard reminderWizard;
    protected ActionHelperFragment actionHelperFragment;
    protected StringResourceHandler srh;

    /**
     * Pairs each argument with its type in the four-argument constructor's order. The helper's app
     * context is read here, so a null helper fails before any instance is made.
     */
    private static ShowNoticeSelectorAction newInstance(SlideDirection slideDirection, ReminderMetaData rmd, Wizard reminderWizard, ActionHelperFragment actionHelperFragment) {
        List<ConstructorParam<?>> constructorParams = new ArrayList<ConstructorParam<?>>();
        constructorParams.add(new ConstructorParam<>(SlideDirection.class, slideDirection));
        constructorParams.add(new ConstructorParam<>(ReminderMetaData.class, rmd));
        constructorParams.add(new ConstructorParam<>(Wizard.class, reminderWizard));
        constructorParams.add(new ConstructorParam<>(ActionHelperFragment.class, actionHelperFragment));

        return Util.newInstance(ShowNoticeSelectorAction.class, constructorParams,  actionHelperFragment.getAppContext());
    }

    public static class Builder {
        private ActionHelperFragment actionHelperFragment;
        private SlideDirection slideDirection;
        private ReminderMetaData rmd;
        private Wizard reminderWizard;

        public Builder actionHelperFragment(ActionHelperFragment actionHelperFragment) {
            this.actionHelperFragment = actionHelperFragment;
            return this;
        }

        public Builder slideDirection(SlideDirection slideDirection) {
            this.slideDirection = slideDirection;
            return this;
        }

        public Builder reminderMetaData(ReminderMetaData rmd) {
            this.rmd = rmd;
            return this;
        }

        public Builder wizard(Wizard reminderWizard) {
            this.reminderWizard = reminderWizard;
            return this;
        }

        /**
         * Only the slide direction is checked. The reminder data, wizard and helper are passed
         * through as given, and a null helper fails in newInstance.
         */
        public ShowNoticeSelectorAction build() {
            if(slideDirection == null) {
                throw new NullPointerException("SlideDirection is null");
            }
            return ShowNoticeSelectorAction.newInstance(slideDirection, rmd, reminderWizard, actionHelperFragment);
        }


    }

    public static Builder builder() {
        return new Builder();
    }

    public ShowNoticeSelectorAction(SlideDirection slideDirection, ReminderMetaData rmd, Wizard reminderWizard, ActionHelperFragment actionHelperFragment) {
        this.slideDirection = slideDirection;
        this.rmd = rmd;
        this.reminderWizard = reminderWizard;
        this.actionHelperFragment = actionHelperFragment;
        // The string handler supplies the top bar texts used later in asynchResultRetrieved, so it
        // is set up here from the helper's app context.
        srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());

    }

    /**
     * Leaves every field null, including the string handler that asynchResultRetrieved reads.
     */
    public ShowNoticeSelectorAction() {
        rmd = null;
    }

    @Override
    public void execute() {
        // Shows nothing by itself; the screen is built only when the notice list arrives through
        // asynchResultRetrieved.
        NoticeDAO.getInstance(actionHelperFragment.getAppContext()).getUserDefinedNotices(this);
    }

    /**
     * Go selects the notice; cancel toggles between selection and edit mode.
     */
    private GoCallBack getGoCallBack(final NoticeSelectorFragment noticeSelectorFragment) {
        return new GoCallBack() {
            @Override
            public void onGo() {
                // The selector fragment was given this same rmd through setReminderMetaData, so
                // the wizard receives the object the fragment worked on.
                reminderWizard.onNoticeSelected(rmd);

            }

            @Override
            public void onCancel() {
                // The fragment's own mode flag decides which way to switch, so repeated presses
                // alternate between the two modes.
                if (noticeSelectorFragment.isInSelectorMode()) {
                    noticeSelectorFragment.initEditMode();
                } else {
                    noticeSelectorFragment.initSelectorMode();
                }
            }
        };
    }

    @Override
    public void asynchResultRetrieved(List<String> userNotices) {
        NoticeSelectorFragment noticeSelectorFragment = new NoticeSelectorFragment();
        noticeSelectorFragment.setReminderMetaData(rmd);
        noticeSelectorFragment.setReminderWizard(reminderWizard);
        noticeSelectorFragment.setUserNotices(userNotices);
        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(srh.mindfulness_notices);
        // No OK button is made visible. The cancel slot, labelled with the edit text, is the only
        // button set here, so each press of it goes to onCancel.
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.edit);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
        topBarFragment.setGoCallBack(getGoCallBack(noticeSelectorFragment));
        // The fragment keeps a reference to its top bar, and the switcher receives the same bar
        // below, so both work on one instance.
        noticeSelectorFragment.setTopBarFragment(topBarFragment);

        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        if(fragmentSwitcher != null) {
            fragmentSwitcher.setContentFragment(noticeSelectorFragment);
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }

}
