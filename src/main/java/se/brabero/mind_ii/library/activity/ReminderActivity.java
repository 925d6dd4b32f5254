/*
 * Hosts the reminders screen: onCreate installs a headless helper fragment, and once helperCreated
 * runs the activity loads definitions and reminders, rebuilds the reminder wizard and shows the
 * initial reminder list through a fragment switcher. Later reloads come from
 * GetAllRemindersAsyncTask and return through onAllRemindersRetrieved, so the first display and
 * every refresh share one rebuild-then-show path. A stack of MenuAction objects records back
 * steps; the back key replays the newest one, and both rebuilding the wizard and showing the init
 * state empty that stack.
 */
package se.brabero.mind_ii.library.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;
import java.util.Stack;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.db.asynch.GetAllRemindersAsyncTask;
import se.brabero.mind_ii.library.db.asynch.OnAllRemindersRetrievedCallBack;
import se.brabero.mind_ii.library.db.asynch.OnAsyncTaskFinishedCallBack;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.action.InitRemindersAction;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowReminderInitStateAction;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.notice.NoticeSelectorFragment;
import se.brabero.mind_ii.library.player.model.Definitions;
import se.brabero.mind_ii.library.reminder.ReminderFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;

public class ReminderActivity extends MActivity implements
		ActionHelperCallback, OnAsyncTaskFinishedCallBack,
		OnAllRemindersRetrievedCallBack {

	/**
	 * Back steps kept last-in-first-out, shared by onBackPressed, addToBackTrack, popBackTrack and
	 * the clears made whenever the init state is shown.
	 */
	private Stack<MenuAction> menuBackTrack = new Stack<MenuAction>();
	private static final String ACTION_HELPER_FRAGMENT = "action_helper_fragment";
	private ActionHelperFragment actionHelperFragment;
	private FragmentSwitcher fragmentSwitcher;
	private Definitions definitions;
	private Wizard reminderWizard;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_background);

		FragmentManager fragMan = getSupportFragmentManager();

		fragmentSwitcher = FragmentSwitcher.newInstance(fragMan,
				getApplicationContext());

		actionHelperFragment = (ActionHelperFragment) fragMan
				.findFragmentByTag(ACTION_HELPER_FRAGMENT);

		// The fragment manager hands back the tagged helper when the activity is recreated, so a
		// new one is added only when none is found, keeping a single helper per activity.
		if (actionHelperFragment == null) {
			actionHelperFragment = new ActionHelperFragment();
			actionHelperFragment.setAppContext(getApplicationContext());
			fragMan.beginTransaction()
					.add(actionHelperFragment, ACTION_HELPER_FRAGMENT).commit();
		}
	}

	@Override
	public void helperCreated() {
		// Runs both database reads on the calling thread, then reuses onAllRemindersRetrieved with
		// FAST_CHANGE so the first display follows the same path as asynchronous reloads.
		definitions = DbDAO.getAllDefinitions(getApplicationContext());
		List<ReminderMetaData> allReminders = DbDAO
				.getAllRemReminders(getApplicationContext());
		onAllRemindersRetrieved(allReminders,AppConstants.SlideDirection.FAST_CHANGE);
	}
	
	
		public void wizardReady(AppConstants.SlideDirection slideDirection) {
			// The task gets the helper's current activity rather than this, which must be a
			// ReminderActivity or the cast throws.
			new GetAllRemindersAsyncTask((ReminderActivity) actionHelperFragment.getMActivity(),slideDirection,actionHelperFragment).execute();
		}
		

	private void initReminderWizard(){
		
		// Old back steps belong to the previous wizard, so they are dropped before a new one is
		// built.
		clearMenuBackTrack();
		
		// Both endings return to the reminder list; cancel slides right and finishing slides left.
		MenuAction cancelAction = new InitRemindersAction(this,AppConstants.SlideDirection.SLIDE_RIGHT);
		MenuAction wizardFinishedAction = new InitRemindersAction(this,AppConstants.SlideDirection.SLIDE_LEFT);
		
		ReminderWizard reminderWizard = new ReminderWizard(actionHelperFragment);
		reminderWizard.setDefinitions(definitions);
		reminderWizard.setReminderActivity(this);
		reminderWizard.setCancelAction(cancelAction);
		reminderWizard.setWizardFinishedAction(wizardFinishedAction);
		
		this.reminderWizard = reminderWizard;
	}
	
	private void showInitState(AppConstants.SlideDirection slideDirection,List<ReminderMetaData> allReminders) {
		clearMenuBackTrack();
		
		// Needs reminderWizard already built, which onAllRemindersRetrieved ensures by calling
		// initReminderWizard first.
		new ShowReminderInitStateAction(fragmentSwitcher,
				allReminders, slideDirection,reminderWizard,getApplicationContext())
				.execute();
				
	}
	
	public void refreshReminders() {
		Fragment currContentFragment = getSupportFragmentManager()
				.findFragmentByTag("content_tag");
		
		// A missing fragment fails both instanceof tests, so nothing is refreshed.
		if(currContentFragment instanceof ReminderFragment){
			new GetAllRemindersAsyncTask(this, AppConstants.SlideDirection.FAST_CHANGE,
					actionHelperFragment).execute();	
		}
		else if(currContentFragment instanceof NoticeSelectorFragment){
			NoticeSelectorFragment noticeSelectorFragment = (NoticeSelectorFragment) currContentFragment;
			noticeSelectorFragment.refreshUserNotices();
		}
	}

	@Override
	public void onBackPressed() {
		// With no recorded step the default handling runs, which finishes the activity.
		if (!menuBackTrack.isEmpty())
			menuBackTrack.pop().execute();
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(android.R.id.content));
		System.gc();
	}
	
	@Override
	public void onAsyncTaskFinished(int taskId) {
		switch (taskId) {
		// Only task id 1 triggers a reload, sliding left; every other id is ignored.
		case 1:
			new GetAllRemindersAsyncTask(this, AppConstants.SlideDirection.SLIDE_LEFT,
					actionHelperFragment).execute();
			break;

		default:
			break;
		}

	}

	@Override
	public void onAllRemindersRetrieved(List<ReminderMetaData> allReminders,
			AppConstants.SlideDirection slideDirection) {
		// Order matters: showInitState passes the reminderWizard field to its action, so the
		// wizard must be rebuilt first.
		initReminderWizard();
		showInitState(slideDirection, allReminders);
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
		// Stack.pop throws EmptyStackException when nothing is recorded, so callers must check
		// first.
		return menuBackTrack.pop();
	}

	@Override
	public FragmentSwitcher getFragmentSwitcher() {
		return fragmentSwitcher;
	}

}
