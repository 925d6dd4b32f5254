/*
 * Hosts the "more" tab: on creation it finds or adds its own tagged ActionHelperFragment, builds a
 * MenuDisplayHandler, and adds the menu read from the "xml/more_menu_def" resource once an
 * AsyncTask completes. Menu selections push the item's back action onto a stack before running the
 * forward action. The back key pops and executes from that stack, falling back to default back
 * handling when it is empty.
 */
package se.brabero.mind_ii.library.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.Stack;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.ActionHelperFragment;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.MenuDef;
import se.brabero.mind_ii.library.navigation.MenuDisplayHandler;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.navigation.MenuRepo;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.xml.XmlUtil;

public class MoreActivity extends MActivity implements MenuSelectedListener, MenuRepo {

    private static final String ACTION_HELPER_FRAGMENT = "action_helper_fragment_more";

    private MenuDef currentMenuDef;
    private ActionHelperFragment actionHelperFragment;
    private FragmentSwitcher fragmentSwitcher;

    private Stack<MenuAction> menuBackTrack = new Stack<MenuAction>();
    private MenuDisplayHandler menuDisplayHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_background);
        fragmentSwitcher = FragmentSwitcher.newInstance(getSupportFragmentManager(), getApplicationContext());

        // Looked up first because the fragment manager restores added fragments after recreation;
        // it is created and added only when absent.
        actionHelperFragment = (ActionHelperFragment) getSupportFragmentManager().findFragmentByTag
                (ACTION_HELPER_FRAGMENT);

        if (actionHelperFragment == null) {
            actionHelperFragment = new ActionHelperFragment();
            actionHelperFragment.setAppContext(getApplicationContext());
            getSupportFragmentManager().beginTransaction().add(actionHelperFragment,
                    ACTION_HELPER_FRAGMENT).commit();

        }

        menuDisplayHandler = new MenuDisplayHandler(actionHelperFragment, this);

        AddMenuTask addMenuTask = new AddMenuTask();
        // The single null parameter is ignored; onPostExecute then runs on the main thread, so the
        // menu is added after onCreate has returned.
        addMenuTask.execute(new Void[]{null});

    }

    @Override
    public void onBackPressed() {
        if (menuBackTrack.empty()) {
            super.onBackPressed();
        } else {

            MenuAction menuBackAction = menuBackTrack.pop();
            menuBackAction.execute();
        }
    }


    private void addMainMenu() {
        // Definitions, the seventh argument and the wizard are passed as null. Unlike the
        // meditation tab, the result is not checked for null before it is added.
        MenuDef moreMenuDef = XmlUtil.getMenuDefinition(this, getPackageName(),
                getPackageName() + ":xml/more_menu_def", null,
                menuDisplayHandler, actionHelperFragment, null, null);

        menuDisplayHandler.addMenuFragment(moreMenuDef);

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
        // Unlike the meditation tab's version, this throws EmptyStackException when the stack is
        // empty.
        return menuBackTrack.pop();

    }

    @Override
    public void menuSelected(MenuItem menuItem) {
        MenuAction menuAction = menuItem.getAction();
        MenuAction menuBackAction = menuItem.getBackAction();

        // The back action is pushed before the forward action runs, and only when both are
        // present.
        if (menuAction != null && menuBackAction != null) {

            addToBackTrack(menuBackAction);
        }

        if (menuAction != null) {

            menuAction.execute();
        }

    }

    // Does no background work; only defers adding the main menu until after onCreate.
    public class AddMenuTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            addMainMenu();
        }

    }

    @Override
    public FragmentSwitcher getFragmentSwitcher() {
        return fragmentSwitcher;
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
