/*
 * Hosts the meditation tab. On creation it loads all definitions from the database, builds the
 * menu display handler and the reminder wizard, and then chooses once what to show first. That is
 * a meditation or notice dialog for a reminder id passed in the intent extras, the default
 * reminder when that setting is on, or else the main menu read from an XML menu definition.
 * Navigation uses a stack of MenuAction objects: menu selections and meditation starts push back
 * actions, and the back key pops and runs them. Meditations are started through a Handler post,
 * and the latest ShowMeditationAction is kept for next/previous stepping.
 */
package se.brabero.mind_ii.library.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

import se.brabero.mind_ii.library.AppConstants.SlideDirection;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.db.asynch.DefinitionCallBack;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.fragment.UserDefinedNoticesFragment;
import se.brabero.mind_ii.library.gui.TabSwitchListener;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.navigation.MenuRepo;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMainMenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowMeditationAction;
import se.brabero.mind_ii.library.navigation.action.ShowPersonalizedWizardAction;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.navigation.meditation.NullMenuDef;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.notice.NoticeSelectorFragment;
import se.brabero.mind_ii.library.personalized.PlayPersonalizedCallBack;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.MeditationType;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.reminder.dialog.NoticeReminderDisplayDialog;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.util.Util;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class MeditationActivity extends MActivity implements
        MenuSelectedListener, DefinitionCallBack, PlayPersonalizedCallBack,
        TabSwitchListener, MenuRepo, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned in every onCreate, so getInstance returns null until the first onCreate has run and
     * afterwards the most recently created activity.
     */
    private static MeditationActivity instance;

    private static final String ACTION_HELPER_FRAGMENT = "action_helper_fragment";
    private static final String GET_DEFINITIONS_FRAGMENT = "get_definitions_fragment";
    /**
     * Bundle key that carries initDone across recreation, so a recreated activity does not repeat
     * the start-up choice.
     */
    private static final String INIT_DONE = "init_done";

    private Handler handler;

    private Wizard reminderWizard;
    private MenuDef currentMenuDef;
    private FragmentSwitcher fragmentSwitcher;
    private StringResourceHandler srh;
    private MenuDisplayHandler menuDisplayHandler;

    private ActionHelperFragment actionHelperFragment;

    private Definitions definitions;

    /**
     * Back navigation stack; the top action runs on a back press. Pushed by menu selections,
     * reminder starts, playPersonalized and addToBackTrack.
     */
    private Stack<MenuAction> menuBackTrack = new Stack<MenuAction>();

    /**
     * Becomes true after onDefinitionsRetrieved has run once; while it is true the start-up branch
     * there is skipped.
     */
    private boolean initDone = false;

    private SettingsDAO settingsDAO;

    /**
     * Meditation action that next/previous act on; it is set by showMeditation or by selecting a
     * ShowMeditationAction item, and while it is null those calls do nothing.
     */
    private ShowMeditationAction currShowMeditationAction;

    public static MeditationActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tab_background);

        // Restores the start-up flag only when the saved state holds it, so a fresh launch keeps
        // the false default.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(INIT_DONE)) {
            initDone = savedInstanceState.getBoolean(INIT_DONE);
            Log.d("Mindfulness", "Got init done from saved state.");
        }

        handler = new Handler();
        FragmentManager fragMan = getSupportFragmentManager();

        fragmentSwitcher = FragmentSwitcher.newInstance(fragMan,
                getApplicationContext());

        srh = StringResourceHandler.getInstance(getApplicationContext());

        instance = this;

        // The fragment manager restores added fragments after recreation, so the helper is looked
        // up by tag first and only created, given the app context and added when absent, which
        // keeps a single helper per activity.
        actionHelperFragment = (ActionHelperFragment) fragMan
                .findFragmentByTag(ACTION_HELPER_FRAGMENT);
        if (actionHelperFragment == null) {
            actionHelperFragment = new ActionHelperFragment();
            actionHelperFragment.setAppContext(getApplicationContext());
            fragMan.beginTransaction()
                    .add(actionHelperFragment, ACTION_HELPER_FRAGMENT).commit();

        }

        // Definitions are read synchronously here and handed straight to this activity's own
        // DefinitionCallBack method, so all start-up work finishes inside onCreate.
        Definitions allDefinitions = DbDAO
                .getAllDefinitions(getApplicationContext());
        onDefinitionsRetrieved(allDefinitions);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putBoolean(INIT_DONE, initDone);
    }

    /**
     * Both wizard exits lead to a ShowMainMenuAction: cancel slides right, finishing slides left.
     * The actions capture menuDisplayHandler and definitions when built, so this must run after
     * those are set, as onDefinitionsRetrieved does.
     */
    public void initReminderWizard() {
        ReminderWizard reminderWizardImpl = new ReminderWizard(
                actionHelperFragment);
        MenuAction cancelAction = new ShowMainMenuAction(this,
                menuDisplayHandler, SlideDirection.SLIDE_RIGHT, definitions,
                this, reminderWizardImpl, actionHelperFragment);
        MenuAction wizardFinishedAction = new ShowMainMenuAction(this,
                menuDisplayHandler, SlideDirection.SLIDE_LEFT, definitions,
                this, reminderWizardImpl, actionHelperFragment);
        reminderWizardImpl.setCancelAction(cancelAction);
        reminderWizardImpl.setWizardFinishedAction(wizardFinishedAction);
        this.reminderWizard = reminderWizardImpl;
    }

    /**
     * Acts only when the fragment tagged "content_tag" is a NoticeSelectorFragment; any other
     * content, or none, leaves this a no-op.
     */
    public void refresh() {
        Fragment currContentFragment = getSupportFragmentManager()
                .findFragmentByTag("content_tag");
        if (currContentFragment instanceof NoticeSelectorFragment) {
            NoticeSelectorFragment noticeSelectorFragment = (NoticeSelectorFragment) currContentFragment;
            noticeSelectorFragment.refreshUserNotices();
        }

    }

    /**
     * True only when the launching intent has extras containing "reminder_start_id".
     */
    private boolean shouldStartReminderMeditation() {
        return getIntent().getExtras() != null
                && getIntent().getExtras().containsKey(
                "reminder_start_id");
    }

    private boolean shouldStartDefaultMeditation() {
        // settingsDAO is assigned in onDefinitionsRetrieved, so this may only be called after that
        // point.
        return settingsDAO.isDefaultMedOn();
    }

    private void startReminderMeditation() {
        // The id is read as a long and passed to getReminder cast to int.
        long remId = getIntent().getExtras().getLong(
                "reminder_start_id");
        ReminderMetaData rmd = DbDAO.getReminder((int) remId,
                getApplicationContext());
        // An unknown id shows a toast naming it and falls back to the main menu, so the tab still
        // gets content.
        if (rmd == null) {
            Util.showLongMsgToast("Unfortunately the reminder could not be found in the database for id: "
                    + remId + ".", getApplicationContext());
            addMainMenu();
        } else {
            startMeditation(rmd);
        }
    }

    private void startDefaultMeditation() {
        ReminderMetaData rmd = DbDAO
                .getDefaultReminder(getApplicationContext());
        startMeditation(rmd);
    }

    /**
     * Meditation reminders, regular or default, start a predefined or personalized meditation
     * according to their meditation type. Notice reminders, regular or default, open the notice
     * flow. Any other combination shows nothing.
     */
    private void startMeditation(ReminderMetaData rmd) {
        if (rmd.getReminderType() == ReminderType.REM_MEDITATION
                || rmd.getReminderType() == ReminderType.DEFAULT_MEDITATION) {
            if (rmd.getMeditationType() == MeditationType.PREDEFINED) {
                startReminderPredefinedMeditation(rmd.getMeditationDefinition());
            } else if (rmd.getMeditationType() == MeditationType.PERSONALIZED) {
                startReminderPersonalizedMeditation(rmd);
            }
        } else if (rmd.getReminderType() == ReminderType.REM_NOTICE
                || rmd.getReminderType() == ReminderType.DEFAULT_NOTICE) {

            showNoticeDialog(rmd);
        }
    }

    /**
     * Adds a view-less fragment carrying the reminder under the tag "userDefinedNoticesFragment";
     * noticesRetrieved finds the fragment by that same tag and removes it.
     */
    private void showNoticeDialog(ReminderMetaData rmd) {
        UserDefinedNoticesFragment userDefinedNoticesFragment = new UserDefinedNoticesFragment();
        userDefinedNoticesFragment.setRmd(rmd);
        getSupportFragmentManager()
                .beginTransaction()
                .add(userDefinedNoticesFragment, "userDefinedNoticesFragment")
                .commit();
    }

    /**
     * Removes the notice helper fragment, shows the notice dialog with the reminder and its
     * notices, and returns to the main menu when the dialog is dismissed.
     */
    public void noticesRetrieved(List<String> allNotices, ReminderMetaData rmd) {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "userDefinedNoticesFragment");
        getSupportFragmentManager().beginTransaction().remove(fragment)
                .commit();
        NoticeReminderDisplayDialog noticeDisplayDialog = new NoticeReminderDisplayDialog();
        noticeDisplayDialog.setActivity(this);
        noticeDisplayDialog.setSrh(srh);
        noticeDisplayDialog.show(getSupportFragmentManager(),
                "notice_display_dialog");
        noticeDisplayDialog.setRmd(rmd);
        noticeDisplayDialog.setAllNotices(allNotices);
        // show only commits a transaction; running pending transactions now creates the dialog so
        // getDialog is non-null when the dismiss listener is attached.
        getSupportFragmentManager().executePendingTransactions();
        noticeDisplayDialog.getDialog().setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        addMainMenu();
                    }
                });
    }

    /**
     * Pushes a main-menu back action first so that back from the meditation returns to the main
     * menu. The display is then posted to the handler, so it runs on a later pass of the message
     * loop rather than inside the current start-up call.
     */
    private void startReminderPredefinedMeditation(
            final MeditationDefinition medDef) {

        MenuAction menuBackAction = new ShowMainMenuAction(this,
                menuDisplayHandler, SlideDirection.SLIDE_RIGHT, definitions,
                this, reminderWizard, actionHelperFragment);

        menuBackTrack.push(menuBackAction);

        handler.post(new Runnable() {
            @Override
            public void run() {
                showMeditation(medDef, SlideDirection.SLIDE_NONE);
            }
        });

    }

    private void startReminderPersonalizedMeditation(ReminderMetaData rmd) {
        // Builds a one-off definition from the reminder's bell interval and silent duration. Its
        // index argument is the current definition count, for example 12 when 12 definitions
        // exist. The reminder's own definition is passed as a guided intro only when isGuidedIntro
        // is set; otherwise null is passed.
        final MeditationDefinition personalizedMedDef = MeditationDefinition
                .createPersonalizedMeditationDefinition(
                        srh.personalized_header, rmd.getBellInterval(),
                        srh.category_personalized,
                        definitions.getMeditationDefinitions().size(),
                        rmd.isGuidedIntro() ? rmd.getMeditationDefinition()
                                : null, rmd.getSilentDuration());
        // Without a guided intro, the description title, description and teacher are filled from
        // string resources.
        if (!rmd.isGuidedIntro()) {
            String descriptionTitle = getResources().getString(
                    R.string.personalized_description_title);
            personalizedMedDef.setDescriptionTitle(descriptionTitle);
            String description = getResources().getString(
                    R.string.personalized_description);

            personalizedMedDef.setDescription(description);
            String teacher = getResources().getString(R.string.silent_teacher);
            personalizedMedDef.setTeacher(teacher);
        }

        // Same back behaviour as a predefined reminder meditation: back returns to the main menu,
        // sliding right.
        MenuAction menuBackAction = new ShowMainMenuAction(this,
                menuDisplayHandler, SlideDirection.SLIDE_RIGHT, definitions,
                this, reminderWizard, actionHelperFragment);

        menuBackTrack.push(menuBackAction);

        handler.post(new Runnable() {
            @Override
            public void run() {
                showMeditation(personalizedMedDef, SlideDirection.SLIDE_NONE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // With an empty stack the default back handling runs; otherwise the top back action is
        // popped and executed.
        if (menuBackTrack.empty()) {
            super.onBackPressed();
        } else {

            MenuAction menuBackAction = menuBackTrack.pop();
            menuBackAction.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(android.R.id.content));
        System.gc();

    }

    @Override
    public void addToBackTrack(MenuAction menuAction) {
        menuBackTrack.push(menuAction);
    }

    @Override
    public void clearMenuBackTrack() {
        menuBackTrack.clear();
    }

    @Override
    public MenuAction popBackTrack() {
        // Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
        return !menuBackTrack.isEmpty() ? menuBackTrack.pop() : null;

    }

    /**
     * settingsDAO, menuDisplayHandler and the reminder wizard are set before the start-up branch
     * because every start path uses them. A reminder id in the intent wins over the default
     * meditation, which wins over the main menu. initDone is set whichever branch ran, and also
     * when the branch was skipped.
     */
    @Override
    public void onDefinitionsRetrieved(Definitions defs) {
        Log.d("Mindfulness", "onDefinitionsRetrieved");

        definitions = defs;
        settingsDAO = SettingsDAO.getInstance(getApplicationContext());
        menuDisplayHandler = new MenuDisplayHandler(actionHelperFragment, this);
        initReminderWizard();
        if (!initDone) {
            if (shouldStartReminderMeditation()) {
                startReminderMeditation();
            } else if (shouldStartDefaultMeditation()) {
                startDefaultMeditation();
            } else {
                addMainMenu();
            }
        }
        initDone = true;
    }

    /**
     * Does nothing until a meditation has been shown or selected.
     */
    public void showNextMeditation() {
        if (currShowMeditationAction != null) {

            currShowMeditationAction.showNext();
        }
    }

    public void showPreviousMeditation() {
        if (currShowMeditationAction != null) {
            currShowMeditationAction.showPrevious();
        }
    }

    /**
     * Reads the "xml/main_menu_def" resource of the app's own package. A null or NullMenuDef
     * result throws a RuntimeException instead of leaving the tab empty.
     */
    private void addMainMenu() {
        MenuDef meditationMainMenuDef = XmlUtil.getMenuDefinition(this,
                getPackageName(), getPackageName() + ":xml/main_menu_def",
                definitions, menuDisplayHandler, actionHelperFragment, this,
                reminderWizard);

        if (meditationMainMenuDef == null
                || meditationMainMenuDef instanceof NullMenuDef) {

            throw new RuntimeException(
                    "Could not retrieve meditation menu definition");

        }
        menuDisplayHandler.addMenuFragment(meditationMainMenuDef);

    }

    @Override
    public void playPersonalized(final MeditationDefinition medDef) {

        // Back from this meditation leads to the personalized wizard, sliding right, while the
        // meditation itself slides in from the left.
        menuBackTrack.add(new ShowPersonalizedWizardAction(definitions,
                SlideDirection.SLIDE_RIGHT, this, actionHelperFragment));

        postPersonalizedMeditation(medDef);

    }

    private void postPersonalizedMeditation(final MeditationDefinition medDef) {

        Runnable showRunner = new Runnable() {
            @Override
            public void run() {
                showMeditation(medDef, SlideDirection.SLIDE_LEFT);
            }
        };

        handler.post(showRunner);
    }

    /**
     * Every call builds a new action, keeps it as the current one for next/previous, and executes
     * it immediately.
     */
    private void showMeditation(final MeditationDefinition medDef,
                               SlideDirection slideDirection) {
        currShowMeditationAction = ShowMeditationAction.builder()
                .meditationDefinition(medDef).definitions(definitions)
                .actionHelperFragment(actionHelperFragment)
                .slideDirection(slideDirection).build();
        currShowMeditationAction.execute();

    }

    @Override
    public void menuSelected(MenuItem menuItem) {

        // A selected item's action runs first; its back action is pushed only when both exist, so
        // items without an action never add a back step.
        MenuAction menuAction = menuItem.getAction();
        MenuAction menuBackAction = menuItem.getBackAction();

        if (menuAction != null) {
            menuAction.execute();
        }

        if (menuAction != null && menuBackAction != null) {
            menuBackTrack.push(menuBackAction);
        }

        // A selected meditation becomes the target of next/previous stepping.
        if (menuAction instanceof ShowMeditationAction) {
            currShowMeditationAction = (ShowMeditationAction) menuAction;
        }

    }

    @Override
    public void onTabSwitch() {

        // Forwards the tab switch only to a content fragment that itself implements
        // TabSwitchListener.
        Fragment currContentFragment = getSupportFragmentManager()
                .findFragmentByTag("content_tag");

        if (currContentFragment instanceof TabSwitchListener) {
            TabSwitchListener tabSwitchListener = (TabSwitchListener) currContentFragment;
            tabSwitchListener.onTabSwitch();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public FragmentSwitcher getFragmentSwitcher() {
        return fragmentSwitcher;
    }

    public ActionHelperFragment getActionHelperFragment() {
        return actionHelperFragment;
    }

    @Override
    public MenuDef getCurrentMenuDef() {

        return currentMenuDef;
    }

    @Override
    public void setCurrentMenuDef(MenuDef menuDef) {
        currentMenuDef = menuDef;

    }

}
