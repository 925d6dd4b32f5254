/*
 * Hosts the settings screen: onCreate installs the headless helper fragment, and helperCreated
 * then loads definitions, builds two linked wizards and runs the action that shows the initial
 * settings view. The order in helperCreated matters because each step consumes what the previous
 * one produced. A MenuAction stack records back steps that the back key replays newest first.
 */
package se.brabero.mind_ii.library.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Stack;

import se.brabero.mind_ii.library.AppConstants;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.action.ShowSettingsInitAction;
import se.brabero.mind_ii.library.navigation.wizard.EditReminderTextWizard;
import se.brabero.mind_ii.library.navigation.wizard.SelectDefaultMeditationWizard;
import se.brabero.mind_ii.library.notice.NoticeSelectorFragment;
import se.brabero.mind_ii.library.player.model.Definitions;

public class SettingsActivity extends MActivity implements
		ActionHelperCallback {

	private SelectDefaultMeditationWizard selectDefaultMeditationWizard;
	private EditReminderTextWizard editReminderTextWizard;
	private FragmentSwitcher fragmentSwitcher;
	private Stack<MenuAction> menuBackTrack = new Stack<MenuAction>();
	private static final String ACTION_HELPER_FRAGMENT = "action_helper_fragment";

	private ActionHelperFragment actionHelperFragment;
	private Definitions definitions;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_background);

		FragmentManager fragMan = getSupportFragmentManager();

		fragmentSwitcher = FragmentSwitcher.newInstance(fragMan,
				getApplicationContext());

		actionHelperFragment = (ActionHelperFragment) fragMan
				.findFragmentByTag(ACTION_HELPER_FRAGMENT);

		// A recreated activity gets the tagged helper back from the fragment manager, so a second
		// one is added only when none exists.
		if (actionHelperFragment == null) {
			actionHelperFragment = new ActionHelperFragment();
			actionHelperFragment.setAppContext(getApplicationContext());
			fragMan.beginTransaction()
					.add(actionHelperFragment, ACTION_HELPER_FRAGMENT).commit();
		}

	}

	@Override
	public void helperCreated() {
		
		definitions = DbDAO.getAllDefinitions(getApplicationContext());
		// Definitions must be loaded before the wizards are built, and the wizards before the
		// action that receives them.
		initWizards();
		initSettingsFragment();
	
	}
	
	
	@Override
	public void onBackPressed() {
		// Recorded steps are undone first; the default handling, which finishes the activity, runs
		// only on an empty stack.
		if (menuBackTrack.empty())
			super.onBackPressed();
		else
			menuBackTrack.pop().execute();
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

	public void refresh() {
		Fragment currContentFragment = getSupportFragmentManager()
				.findFragmentByTag("content_tag");
		
		// Only a notice selector is refreshed; any other fragment, or none, is left as is.
		if(currContentFragment instanceof NoticeSelectorFragment){
			NoticeSelectorFragment noticeSelectorFragment = (NoticeSelectorFragment) currContentFragment;
			noticeSelectorFragment.refreshUserNotices();
		}
	}
	
	private void initWizards() {
		editReminderTextWizard = new EditReminderTextWizard(actionHelperFragment);

		selectDefaultMeditationWizard = new SelectDefaultMeditationWizard(actionHelperFragment
				, definitions);

		// Each wizard holds a reference to the other, so both objects exist before either link is
		// set.
		editReminderTextWizard
				.setSelectDefaultMeditationWizard(selectDefaultMeditationWizard);
		selectDefaultMeditationWizard
				.setEditReminderTextWizard(editReminderTextWizard);
	}
	
	private void initSettingsFragment() {
		// Uses FAST_CHANGE for the first display, and hands over the helper rather than the
		// fragment switcher.
		new ShowSettingsInitAction(actionHelperFragment,
				AppConstants.SlideDirection.FAST_CHANGE, editReminderTextWizard,
				selectDefaultMeditationWizard).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(android.R.id.content));
		System.gc();
	}

	@Override
	public FragmentSwitcher getFragmentSwitcher() {
		return fragmentSwitcher;
	}

}
