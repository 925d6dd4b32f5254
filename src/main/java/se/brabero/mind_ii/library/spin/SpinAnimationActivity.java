/*
 * Shows an intro screen with a styled headline and a SpinView, runs a fade-in, a spin and a
 * fade-out task through one MultiTaskExecutor, and then opens MainTabActivity. The executor is
 * built with the callback from getNextActivityCallBack. That callback marks spinState FINISHED but
 * navigates only while activityState is ACTIVE. onResume runs the callback again when it finds
 * FINISHED, so a finish reached while paused still leads on once the screen returns. The
 * back-track overrides do nothing, and getFragmentSwitcher always throws.
 */
package se.brabero.mind_ii.library.spin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.MActivity;
import se.brabero.mind_ii.library.activity.MainTabActivity;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.spin.task.FadeInViewTask;
import se.brabero.mind_ii.library.spin.task.FadeOutViewTask;
import se.brabero.mind_ii.library.spin.task.MultiTaskExecutor;
import se.brabero.mind_ii.library.spin.task.SpinViewAnimationTask;
import se.brabero.mind_ii.library.util.Util;

public class SpinAnimationActivity extends MActivity {

	protected ActivityState activityState;

	public enum ActivityState {
		ACTIVE, PAUSED
	};

	@Override
	public void addToBackTrack(MenuAction menuAction) {		
	}
	
	@Override
	public MenuAction popBackTrack() {
		return null;
	}
	
	@Override
	public void clearMenuBackTrack() {
	}

	@Override
	public FragmentSwitcher getFragmentSwitcher() {
		// Callers of the base-class API must not ask this screen for a switcher; any call fails
		// with UnsupportedOperationException.
		throw new UnsupportedOperationException("This activity do not hav a FragmentSwitcher");
	}
	
	public enum SpinState {
		NOT_STARTED, STARTED, FINISHED
	};

	private static final long SPIN_POINT_ANIMATION_INITIAL_DELAY = 300;
	private static final long HEADER_FADE_IN_ANIMATION_DURATION = 1000;
	/**
	 * Works out to 1000 - 1 = 999, one less than the fade-in duration.
	 */
	private static final long HEADER_FADE_IN_ANIMATION_INITIAL_DELAY = HEADER_FADE_IN_ANIMATION_DURATION - 1;
	private static final int FADE_OUT_DURATION = 1000;
	protected SpinState spinState;
	private TextView headline;
	private SpinView spinView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spinState = SpinState.NOT_STARTED;
		activityState = ActivityState.ACTIVE;

		// Passing 0 for both animations suppresses the window transition into this screen.
		overridePendingTransition(0, 0);
		
		setContentView(R.layout.start_animation);
		// init must run before startViewAnimations, because the tasks are built from the headline
		// and spinView fields it fills in.
		init();
		startViewAnimations();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityState = ActivityState.PAUSED;
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityState = ActivityState.ACTIVE;

		if (spinState == SpinState.FINISHED) {
			// The tasks finished while the screen was paused, so the navigation skipped then is
			// done now.
			getNextActivityCallBack().run();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	private void init() {
		headline = (TextView) findViewById(R.id.header_view_text);
		spinView = (SpinView) findViewById(R.id.spin_view);

		String spinAnimationFont = getApplicationContext().getString(
				R.string.spin_animation_font);

		FontManager.setFont(headline, spinAnimationFont, this);

		String headlineHtml = StringResourceHandler.getInstance(
				getApplicationContext()).take_a_deep_breath_header;

		headline.setText(Html.fromHtml(headlineHtml));

		// TODO: Magic number
		Util.adjustToLineLimit(getApplicationContext(), headline, headlineHtml,
				240);
	}

	private void startViewAnimations() {
		MultiTaskExecutor multiTaskExecutor = new MultiTaskExecutor(
				getNextActivityCallBack());

		FadeInViewTask fadeInViewTask = new FadeInViewTask(headline,
				HEADER_FADE_IN_ANIMATION_DURATION,
				HEADER_FADE_IN_ANIMATION_INITIAL_DELAY);

		SpinViewAnimationTask spinAnimationTask = new SpinViewAnimationTask(
				spinView, SPIN_POINT_ANIMATION_INITIAL_DELAY);

		FadeOutViewTask fadeOutViewTask = new FadeOutViewTask(FADE_OUT_DURATION, 1,
				headline, spinView);

		multiTaskExecutor.addTask(fadeInViewTask);
		multiTaskExecutor.addTask(spinAnimationTask);
		multiTaskExecutor.addTask(fadeOutViewTask);

		multiTaskExecutor.execute();
		spinState = SpinState.STARTED;
	}

	protected Runnable getNextActivityCallBack() {
		return new Runnable() {
			@Override
			public void run() {
				// Set before the ACTIVE check so that, if the screen is paused, onResume can see
				// FINISHED and call this callback again.
				spinState = SpinState.FINISHED;

				if (activityState == ActivityState.ACTIVE) {
					Intent myIntent = new Intent(getApplicationContext(),
							MainTabActivity.class);
					startActivity(myIntent);
					overridePendingTransition(R.anim.fade_in_one_sec,
							R.anim.fade_out_one_sec);
					// Finishing removes this screen, so going back from the main screen does not
					// return to the animation.
					finish();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unbindDrawables(findViewById(android.R.id.content));
		// System.gc only requests a collection; it does not force one.
		System.gc();
	}
}
