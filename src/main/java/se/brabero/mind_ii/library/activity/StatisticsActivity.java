/*
 * Shows a statistics screen made of a top bar and a statistics fragment, added once after onCreate
 * returns and then found again by the tag "content_tag". Info display, stats refresh and the back
 * key all go through that fragment. The inherited back-track methods do nothing here, and asking
 * for a fragment switcher throws.
 */
package se.brabero.mind_ii.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.statistics.StatisticsFragment;
import se.brabero.mind_ii.library.topbar.TopBarConfig;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class StatisticsActivity extends MActivity {

	private Handler handler;
	private StringResourceHandler srh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_background);
		handler = new Handler();
		srh = StringResourceHandler.getInstance(getApplicationContext());
		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState == null) {
			init();
		}
	}

	private void initFragments() {
		TopBarFragment topBarFragment = new TopBarFragment();
		TopBarConfig topBarConfig = new TopBarConfig();
		// Header text and link come from the string resource handler set in onCreate, so srh must
		// exist before this runs.
		topBarConfig.setTopBarHeaderText(srh.statistics);
		topBarConfig.setTopBarLinkUrl(srh.mind_apps_url);
		topBarConfig.setInfoIconVisible();
		topBarFragment.setArguments(TopBarConfig.getBundle(topBarConfig));

		List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
		StatisticsFragment statisticsFragment = Util.newInstance(StatisticsFragment.class, cpList,
				getApplicationContext());

		FragmentManager fragMan = getSupportFragmentManager();
		FragmentTransaction ft = fragMan.beginTransaction();
		// Both fragments go into the same container, top bar first.
		ft.add(R.id.tab_detail, topBarFragment, "top_bar_tag");
		ft.add(R.id.tab_detail, statisticsFragment, "content_tag");
		// This runs later from a posted runnable, when the state may already be saved; this commit
		// does not throw in that case, at the cost of losing the change if that saved state is
		// restored.
		ft.commitAllowingStateLoss();

	}
	
	public void showInfo(){
		StatisticsFragment statisticsFragment = (StatisticsFragment) getSupportFragmentManager()
				.findFragmentByTag("content_tag");
		// Assumes the fragment was added; until the posted initFragments has run, the lookup
		// returns null.
		statisticsFragment.showInfo();
	}
	
	public void refreshStats(){
		StatisticsFragment statisticsFragment = (StatisticsFragment) getSupportFragmentManager()
				.findFragmentByTag("content_tag");
		statisticsFragment.refreshStats();
	}
	
	@Override
	public void onBackPressed() {

		StatisticsFragment statisticsFragment = (StatisticsFragment) getSupportFragmentManager()
				.findFragmentByTag("content_tag");

		// An open info view is closed first; only when none is showing does back leave the screen.
		if (statisticsFragment.isInfoVisible())
			statisticsFragment.hideInfo();

		else
			super.onBackPressed();
	}

	private void init() {
		Runnable fragmentDisplayer = new Runnable() {
			@Override
			public void run() {
				initFragments();
			}
		};
		// The handler was created on the main thread, so initFragments runs there after the
		// current message, including onCreate, has finished.
		handler.post(fragmentDisplayer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(android.R.id.content));
		System.gc();
	}

	@Override
	public void addToBackTrack(MenuAction menuAction) {
		// not applicable
	}

	@Override
	public MenuAction popBackTrack() {
		return null; // not applicable
	}

	@Override
	public void clearMenuBackTrack() {
		// not applicable
	}

	@Override
	public FragmentSwitcher getFragmentSwitcher() {
		throw new UnsupportedOperationException(
				"This activity do not hav a FragmentSwitcher");
	}

}
