/*
 * Test support that drives the main looper and the activity controllers of Robolectric. newProcess
 * resets state before each test. launch and start walk the chain of started activities. idle and
 * pass move the paused main looper, and texts and screenshot read what is shown. Everything runs
 * on the test thread, and posted work runs only when idle or pass is called.
 */
package se.brabero.mind_ii.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import se.brabero.mind_ii.library.activity.MeditationActivity;
import se.brabero.mind_ii.library.notice.NoticeDAO;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.settings.SettingsDAO;

/**
 * The phone, as far as the app needs one: it starts activities the way the launcher and the
 * system would, lets time pass, and shows what is on screen.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A fresh start of the app's process. Robolectric keeps the app's static fields from one test
	 * to the next, so the singletons that hold preferences, strings or a context are forgotten.
	 * AsyncTasks run their background part at once, their result comes with the next idle().
	 */
	public static void newProcess() {
		for (Class<?> type : List.of(SettingsDAO.class, NoticeDAO.class, StringResourceHandler.class,
				MeditationActivity.class)) {
			// Each listed class must have a static field named instance, or setStaticField throws.
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		// Running the executor inline makes doInBackground happen on the calling thread inside
		// execute(), while onPostExecute still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main thread's clock, running what falls due. */
	public static void pass(long millis) {
		// The looper's clock advances too, so delayed messages due within the span run in time
		// order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Presses and lifts a finger on the middle of the view, then lets the screen settle. */
	public static void touch(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		// Centre in screen coordinates: for example, a 100 by 40 view at (20, 300) is touched at
		// (70, 320).
		float x = xy[0] + view.getWidth() / 2f;
		float y = xy[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger lifts 80 ms after it goes down, well short of a long press, so the gesture
		// counts as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		pass(2000);
	}

	/** Long-presses the view and picks the item'th entry of its context menu, then lets the screen settle. */
	public static void contextMenu(View view, int item) {
		view.performLongClick();
		idle();
		// Assumes the long click opened an AlertDialog with a list. Only the newest dialog is
		// used, and item counts from 0.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
		pass(2000);
	}

	/** Starts the app as the launcher does. */
	public static Activity launch() {
		// getLaunchIntentForPackage gives the activity with the MAIN and LAUNCHER filter, which
		// for this package is LanguageAdapterActivity.
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** Starts an activity and then each activity it starts in turn, returning the last one. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		Activity activity = null;
		while (intent != null) {
			try {
				// The class is read from the explicit component, so every intent in the chain must
				// name its target class.
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				activity = Robolectric.buildActivity(type, intent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			// Runs posted work, so starts made from handlers or AsyncTask results are recorded
			// before the check below.
			idle();
			intent = shadowOf(activity).getNextStartedActivity();
			// The splash starts the tabs only once its animations have run.
			if (intent == null && !activity.isFinishing()) {
				// Ten seconds covers the splash. An activity that still starts nothing ends the
				// loop and is returned, as the tab screen is.
				pass(10000);
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		return activity;
	}

	/** The texts of the shown TextViews, top to bottom as the tree has them. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden or gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews are left out, and buttons count because they extend TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Needs a laid-out window, since a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality value has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
