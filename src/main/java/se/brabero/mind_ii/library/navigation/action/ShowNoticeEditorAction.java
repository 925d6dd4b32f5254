/*
 * Opens the editor for a user-written notice inside the reminder wizard. execute builds a
 * NoticeEditorFragment, filled in when the reminder data marks a user notice edit, and a top bar
 * with done and cancel buttons, then switches to them. The top bar's callback reports back to the
 * wizard, passing the edited notice on done and the reminder data on cancel.
 */
package se.brabero.mind_ii.library.navigation.action;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.notice.NoticeEditorFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;

public class ShowNoticeEditorAction implements MenuAction {
    /**
     * Kept as a field rather than a local because the top bar callback reads the notice from it
     * after execute returns. A later execute replaces it, and the callback then reads the new
     * fragment.
     */
    private NoticeEditorFragment noticeEditorFragment;
    private ActionHelperFragment actionHelperFragment;
    private SlideDirection slideDirection;
    private ReminderMetaData rmd;
    private Wizard reminderWizard;
    private String headerText;
    private String infoText;
    private StringResourceHandler srh;

    public ShowNoticeEditorAction(ActionHelperFragment actionHelperFragment, SlideDirection slideDirection, ReminderMetaData rmd, Wizard reminderWizard, String headerText, String infoText) {
        this.actionHelperFragment = actionHelperFragment;
        this.slideDirection = slideDirection;
        this.rmd = rmd;
        this.reminderWizard = reminderWizard;
        this.headerText = headerText;
        this.infoText = infoText;
        srh = StringResourceHandler.getInstance(actionHelperFragment.getAppContext());

    }

    @Override
    public void execute() {
        noticeEditorFragment = new NoticeEditorFragment();
        noticeEditorFragment.setReminderWizard(reminderWizard);
        noticeEditorFragment.setHeaderAndInfoText(headerText, infoText);
        // Only an edit of an existing user notice passes that notice in; otherwise no notice is
        // given to the editor.
        if (rmd.isUserNoticeEdit()) {
            noticeEditorFragment.setUserCreatedNotice(rmd.getNotice());
        }
        TopBarFragment topBarFragment = new TopBarFragment();
        TopBarConfig topBarConfig = new TopBarConfig();
        topBarConfig.setTopBarHeaderText(headerText);
        topBarConfig.setOkBtnVisible();
        topBarConfig.setOkBtnText(srh.done);
        topBarConfig.setCancelBtnVisible();
        topBarConfig.setCancelBtnText(srh.cancel);
        topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));
        topBarFragment.setGoCallBack(getNoticeEditorCallBack());

        final FragmentSwitcher fragmentSwitcher = actionHelperFragment.getFragmentSwitcher();
        // The top bar is set before the content here. As in the other actions, switchFragments
        // runs only after every part is set.
        if (fragmentSwitcher != null) {
            fragmentSwitcher.setTopBarFragment(topBarFragment);
            fragmentSwitcher.setContentFragment(noticeEditorFragment);
            fragmentSwitcher.setSlideDirection(slideDirection);
            fragmentSwitcher.switchFragments();
        }
    }

    /**
     * onGo hands the wizard whatever notice the editor holds when done is pressed. onCancel
     * returns the same reminder data this action was built with.
     */
    private GoCallBack getNoticeEditorCallBack() {
        return new GoCallBack() {

            @Override
            public void onGo() {
                reminderWizard.onUserNoticeCreated(noticeEditorFragment.getUserCreatedNotice());

            }

            @Override
            public void onCancel() {
                reminderWizard.onCancelUserNotice(rmd);

            }
        };
    }

}
