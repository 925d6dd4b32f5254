/*
 * Hosts the app's five screens (meditations, reminders, statistics, settings, more) as embedded
 * activities in a TabHost, each with an inflated indicator view. One shared touch listener on
 * every indicator spots a real tab change when the finger lifts. It then calls refresh on the
 * target tab's activity and notifies the meditation tab when it is left. onStop records the stop
 * time in settings, and onStart relaunches the start activity when that time is over an hour old.
 * initDone is kept in the saved state, so a reminder id from the launching intent reaches the
 * meditation tab only on the first creation.
 */
package se.brabero.mind_ii.library.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.gui.TabSwitchListener;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;

public class MainTabActivity extends TabActivity
{
	/**
	 * Still false while the first createTabViews runs, because getMainMenuIntent reads it there
	 * and it is set true only afterwards.
	 */
	private boolean initDone = false;
	private static final String INIT_DONE = "init_done";
	protected StringResourceHandler srh;
	private TouchTabSwitchListener tabSwitchListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tab_l);
		
		// After recreation this restores true, so getMainMenuIntent no longer forwards the
		// reminder id.
		if(savedInstanceState != null && savedInstanceState.containsKey(INIT_DONE))
		{
			this.initDone = savedInstanceState.getBoolean(INIT_DONE);
		}
		
		srh = StringResourceHandler.getInstance(getApplicationContext());
		
		tabSwitchListener = new TouchTabSwitchListener();
		
		// Must follow the srh and tabSwitchListener assignments: tab tags and labels come from
		// srh, and each indicator is given the listener.
		createTabViews();
		
		initDone = true;
		
		// Runs after the tabs exist because it reads the first indicator of the tab widget.
		configureScreenOn();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		outState.putBoolean(INIT_DONE, initDone);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		SettingsDAO sdao = SettingsDAO.getInstance(getApplicationContext());
		
		long lastStopTime = sdao.getLastAppStopTime();
		long curTime = System.currentTimeMillis();
		long diff = curTime - lastStopTime;
		
		// Example: a stop at time t and a start at t + 3,600,001 ms gives a diff just over one
		// hour, so the app restarts.
		if(shouldRestart(lastStopTime, diff))
		{
			prepareRestart();
			finish();
		}
		else
		{
			DbDAO.setAppOn(true, getApplicationContext());
		}
	}

	private void prepareRestart() 
	{
		// The class name is built from the running package name, so each package that uses this
		// library resolves its own start activity.
		String startActivity = new StringBuilder(getApplicationContext().getPackageName()).
		append(".LanguageAdapterActivity").
		toString();
		
		try 
		{
			Class<?> clazz = Class.forName(startActivity);
			
			Intent intent = new Intent(getApplicationContext(), clazz);
			
			// Storing -1 marks "no recorded stop", which shouldRestart never treats as a reason to
			// restart.
			SettingsDAO.getInstance(getApplicationContext()).setLastAppStopTime(-1);
			
			startActivity(intent);
			
		} 
		catch (ClassNotFoundException e) 
		{
			// The launch is skipped here, but onStart still finishes this activity.
			Log.e("Mindfulness", "Could not get class for start activity");
		}
	}

	// Restart from the start activity if the app was stopped for more than an hour
	private boolean shouldRestart(long lastStopTime, long diff) 
	{
		// 1000 * 60 * 60 = 3,600,000 ms; -1 is the "no stop recorded" marker written after restart
		// preparation and in onDestroy.
		return diff > (1000 * 60 * 60) && (lastStopTime != -1);
	}
	
	@Override
	public void onStop()
	{
		DbDAO.setAppOn(false, getApplicationContext());
		long now = System.currentTimeMillis();
		// onStart reads this value on the next start to measure how long the app was away.
		SettingsDAO.getInstance(getApplicationContext()).setLastAppStopTime(now);
		super.onStop();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	protected void createTabViews()
	{
		Intent mainMenuIntent = getMainMenuIntent();

		Intent remindersTabIntent = new Intent(this, ReminderActivity.class);
		
		Intent statisticsTabIntent = new Intent(this, StatisticsActivity.class);
		
		Intent settingsTabIntent = new Intent(this, SettingsActivity.class);
		
		Intent moreTabIntent = new Intent(this, MoreActivity.class);

		final TabHost host = getTabHost();


		// The tab tag is also the id that the sendRefresh methods pass to the local activity
		// manager, so these srh strings must be distinct.
		setupTab(mainMenuIntent, srh.meditations, 
				R.layout.tab_1_bg, R.id.tab1Text,
				host);
		
		setupTab(remindersTabIntent, srh.reminders, 
				R.layout.tab_2_bg, R.id.tab2Text,
				host);
		
		setupTab(statisticsTabIntent, srh.statistics, 
				R.layout.tab_3_bg, R.id.tab3Text,
				host);
		
		setupTab(settingsTabIntent, srh.settings, 
				R.layout.tab_4_bg, R.id.tab4Text,
				host);
		
		setupTab(moreTabIntent, srh.more,
				R.layout.tab_5_bg, R.id.tab5Text,
				host );
	}
	
	protected void setupTab(Intent intent, String tag, int tabLayoutId, int tabTextId, TabHost host)
	{
		View tabview = createTabView(host.getContext(), tag, tabLayoutId, tabTextId);

		// The same string serves as both the tab tag and the label shown in the indicator.
		TabHost.TabSpec tabSpec = host.newTabSpec(tag).setIndicator(tabview).setContent(intent);

		host.addTab(tabSpec);
	}
	
	private View createTabView(final Context context, final String text, final int tabBgId, final int tabTextId) 
	{
		View view = LayoutInflater.from(context).inflate(tabBgId, null);
		
		view.setOnTouchListener(tabSwitchListener);

		TextView tv = (TextView) view.findViewById(tabTextId);
		
		// Optional string resource looked up by name; a result of 0 means it is absent and the
		// default font stays.
		int tabFontId =  getResources().getIdentifier("tab_font", "string", context.getPackageName());
		
		if(tabFontId > 0)
		{
			String tabFontName = this.getString(tabFontId);
			FontManager.setFont(tv, tabFontName, getApplicationContext());
		}
		
		tv.setText(text);
		return view;
	}

	
	public void sendRefreshToStats()
	{
		// A null result, or an activity of another type, skips the refresh call.
		Activity a = getLocalActivityManager().getActivity(srh.statistics);

		if(a != null && a instanceof StatisticsActivity)
		{
			((StatisticsActivity) a).refreshStats();
		}
	}


	public void sendRefreshToReminders()
	{
		Activity a = getLocalActivityManager().getActivity(srh.reminders);

		if(a != null && a instanceof ReminderActivity)
		{
			((ReminderActivity) a).refreshReminders();
		}
	}

	public void sendRefreshToMain()
	{
		Activity a = getLocalActivityManager().getActivity(srh.meditations);

		if(a != null && a instanceof MeditationActivity)
		{
			((MeditationActivity) a).refresh();
		}
	}

	public void sendTabSwitchToMain()
	{
		Activity a = getLocalActivityManager().getActivity(srh.meditations);

		if(a != null && a instanceof TabSwitchListener)
		{
			((TabSwitchListener)a).onTabSwitch();
		}
	}

	public void sendRefreshToSettings()
	{
		Activity a = getLocalActivityManager().getActivity(srh.settings);

		if(a != null && a instanceof SettingsActivity)
		{
			((SettingsActivity) a).refresh();
		}
	}
	
	private class TouchTabSwitchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Only the lift ends a tap, so down and move events do nothing here.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				// Each test compares the touched indicator with the current tab tag. The touch
				// reaches this listener before the indicator's own handling, so the tag still
				// names the tab being left. At most one refresh runs per tap.
				if(isSwitchToStatisticsView(v)){ sendRefreshToStats(); }
				else if(isSwitchToRemindersView(v)){ sendRefreshToReminders(); }
				else if(isSwitchToMainView(v)){ sendRefreshToMain(); }
				else if(isSwitchToSettingsView(v)){ sendRefreshToSettings(); }

				// Checked separately because a tap can both leave meditations and enter another
				// tab.
				if(isSwitchFromMainView(v))
				{
					sendTabSwitchToMain();
				}
				
				configureScreenOn();
			}

			// Returning false lets the indicator handle the touch itself, which performs the
			// actual tab switch.
			return false;
		}
	}

	private boolean isSwitchToStatisticsView(View v) {
		return (v.getId() == R.id.tab3Layout) && !getTabHost().getCurrentTabTag().equals(srh.statistics);
	}

	private boolean isSwitchToMainView(View v) {
		return (v.getId() == R.id.tab1Layout) && !getTabHost().getCurrentTabTag().equals(srh.meditations);
	}
	
	private boolean isSwitchFromMainView(View v) {
		// True for a tap on any other indicator while meditations is showing.
		return (v.getId() != R.id.tab1Layout) && getTabHost().getCurrentTabTag().equals(srh.meditations);
	}

	private boolean isSwitchToRemindersView(View v) {
		return (v.getId() == R.id.tab2Layout) && !getTabHost().getCurrentTabTag().equals(srh.reminders);
	}
	
	private boolean isSwitchToSettingsView(View v) {
		return (v.getId() == R.id.tab4Layout) && !getTabHost().getCurrentTabTag().equals(srh.settings);
	}
	
	public void configureScreenOn()
	{
		SettingsDAO sdao = SettingsDAO.getInstance(getApplicationContext());
		
		// Re-read on every tab tap, so a change made in settings takes effect at the next tap.
		if(sdao.isScreenOn())
		{
			getTabHost().getTabWidget().getChildAt(0).setKeepScreenOn(true);
		}
		else
		{
			getTabHost().getTabWidget().getChildAt(0).setKeepScreenOn(false);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		unbindDrawables(findViewById(R.layout.tab_l));
		System.gc();
		
		SettingsDAO sdao = SettingsDAO.getInstance(getApplicationContext());
		
		// Clears the stop time so the next launch is not treated as a return after a long absence.
		sdao.setLastAppStopTime(-1);

		super.onDestroy();
	}
	
	static void unbindDrawables(View view) 
	{
        // Walks the tree depth-first, detaching each background drawable's callback before the
        // children are removed.
        if (view != null && view.getBackground() != null) 
        {
            view.getBackground().setCallback(null);
        }
        if (view != null && view instanceof ViewGroup) 
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
	
	protected Intent getMainMenuIntent()
	{
		Intent intent = new Intent(this, MeditationActivity.class);
		
		Bundle b = getIntent().getExtras();
		
		if(b != null)
		{
			// The id is forwarded only before initialization has finished, so a recreated activity
			// does not act on the same reminder twice.
			if(b.containsKey("reminder_start_id") && !initDone)
			{
				intent.putExtra("reminder_start_id", b.getLong("reminder_start_id"));
			}
		}
		
		return intent;
	}

}
