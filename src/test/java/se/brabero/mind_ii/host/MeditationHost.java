/*
 * Drives the Meditation tab under Robolectric the way a user and a phone would. The constructor
 * starts a fresh app process, gives the four raw sounds their lengths and records every media
 * player shadow the app creates, so that sound() and position() can later find the one that is
 * playing. launch() and start() pause the Choreographer, so frames are drawn only as play() moves
 * the clock in FRAME steps, and fades and the spin keep pace with the test. Every lookup and tap
 * goes through med() on main, so rotate() has to replace main before any of them is used again.
 */
package se.brabero.mind_ii.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.MeditationActivity;

/**
 * The phone as the Meditation tab needs it: the sounds with their lengths, a screen drawn frame by
 * frame so the player's fades and spin run on the host's clock, and a finger.
 */
public class MeditationHost {

	/** Frames are drawn every FRAME ms of the clock. */
	public static final int FRAME = 100;

	/**
	 * Every player shadow created since construction, in creation order. Entries are only ever
	 * added, so players that have finished stay in the list and playing() has to skip them.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * The tab activity on show. launch, start and rotate replace it, and every view lookup reaches
	 * the screen through it.
	 */
	public TabActivity main;

	public MeditationHost() {
		AppHost.newProcess();
		// Registered before any activity starts, so no player the app creates is missed.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// MediaPlayer.create(context, resId) opens android.resource://<package>/<id>.
		sound(R.raw.bell, 9408);
		sound(R.raw.bells, 23904);
		sound(R.raw.breathing_space, 180000);
		sound(R.raw.body_scan, 300000);
	}

	/**
	 * Gives ShadowMediaPlayer the length of the resource's URI in milliseconds, with a preparation
	 * delay of 0, so the app's players can prepare and play it.
	 */
	private static void sound(int resId, int millis) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ AppHost.app().getPackageName() + "/" + resId), new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	/** Starts the app from the launcher, then draws frame by frame. */
	public MeditationHost launch() {
		// The app is launched first and the clock is paused after that. start() below does it the
		// other way round, so that even its first frames follow the clock.
		main = (TabActivity) AppHost.launch();
		frameByFrame();
		return this;
	}

	/** Starts the app with this intent, drawing frame by frame from the start. */
	public MeditationHost start(Intent intent) {
		frameByFrame();
		main = (TabActivity) AppHost.start(intent);
		return this;
	}

	private static void frameByFrame() {
		// While the Choreographer is paused, frames come only as the clock moves past the frame
		// delay, so each AppHost.pass(FRAME) in play draws one frame.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME));
	}

	/** Turns the phone: the tabs and their activities are made anew, as the system does on a rotation. */
	public void rotate() {
		// The test holds only the activity, so the controller is read by reflection from the field
		// named controller on the activity's shadow.
		ActivityController<?> controller = ReflectionHelpers.getField(Shadow.extract(main), "controller");
		try {
			controller.recreate();
		} catch (NullPointerException e) {
			// The controller's last steps need the new window drawn, which here comes with the next frame.
			AppHost.pass(FRAME);
			controller.windowFocusChanged(true).topActivityResumed(true);
		}
		// The controller now holds the new instance. Without this line, later calls would reach
		// the destroyed activity.
		main = (TabActivity) controller.get();
		// Fifteen frames, so the rebuilt screen is laid out and its fades have run before the test
		// looks at it.
		play(1500);
	}

	public MeditationActivity med() {
		// Looked up by its tag in the tab activity's local activity manager. The result is null if
		// that tab's activity has not been made.
		return (MeditationActivity) main.getLocalActivityManager().getActivity("Meditations");
	}

	/** Lets time pass frame by frame. */
	public static void play(long millis) {
		// Rounds up to whole frames: play(150) passes two frames (200 ms), and play(0) passes
		// none.
		for (long t = 0; t < millis; t += FRAME) {
			AppHost.pass(FRAME);
		}
	}

	public List<String> texts() {
		return AppHost.texts(med().getWindow().getDecorView());
	}

	public View view(int id) {
		return med().findViewById(id);
	}

	public View view(String text) {
		return find(med().getWindow().getDecorView(), text);
	}

	public static View find(View view, String text) {
		// Depth-first search in child order. A TextView counts only when its text is exactly equal
		// and it is shown, so hidden copies of the same text are skipped and the first shown match
		// wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when no shown TextView in this subtree has the text.
		return null;
	}

	/** A finger at the middle of the view, moved by dy, on the window the view is in. */
	public void touch(int action, View view, float dy) {
		// The view's top-left corner on screen. The event is sent to the root view, so it travels
		// down the whole hierarchy as a real touch does; dy shifts it vertically for drags.
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
				xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f + dy, 0));
	}

	public void tap(View view) {
		touch(MotionEvent.ACTION_DOWN, view, 0);
		// Runs the queued main-looper work between down and up, so anything the press posts
		// happens before the release.
		AppHost.idle();
		touch(MotionEvent.ACTION_UP, view, 0);
		// Fifteen frames after the release, so a screen that slides in has finished before the
		// next view lookup.
		play(1500);
	}

	public void tap(String text) {
		tap(view(text));
	}

	public void back() {
		med().onBackPressed();
		play(1500);
	}

	/** Opens a meditation from the menus and starts it; its first sound begins 3 s later. */
	public void startMeditation(String menu, String item) {
		tap(menu);
		tap(item);
		// Each tap is followed by 1500 ms of frames, so the item's screen and the play button are
		// already shown when the next tap looks for them.
		tap(view(R.id.play_btn));
	}

	/** The sound playing now, or "" when none plays. */
	public String sound() {
		ShadowMediaPlayer player = playing();
		// The entry name of the player's source resource, for example "bell" for R.raw.bell.
		return player == null ? "" : AppHost.app().getResources().getResourceEntryName(player.getSourceResId());
	}

	public int position() {
		// A sound must be playing: playing() returns null when none is.
		return playing().getCurrentPositionRaw();
	}

	private ShadowMediaPlayer playing() {
		for (ShadowMediaPlayer player : players) {
			// The first player in creation order whose shadow reports that it is playing.
			if (player.isReallyPlaying()) {
				return player;
			}
		}
		return null;
	}

	/** The spin frame on show, e.g. "sp3", or "" when none. */
	public String frame() {
		// The switcher's current child. The resource its drawable was created from names the spin
		// frame.
		ImageView current = (ImageView) ((ImageSwitcher) view(R.id.player_spin_image_switcher)).getCurrentView();
		if (current == null || current.getDrawable() == null) {
			return "";
		}
		return AppHost.app().getResources().getResourceEntryName(shadowOf(current.getDrawable()).getCreatedFromResId());
	}

	public Intent startedBy(Activity activity) {
		// Takes the next intent off the shadow's queue, so a second call gives the intent started
		// after that one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}
}
