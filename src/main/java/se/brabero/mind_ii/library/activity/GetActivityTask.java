/*
 * Wraps a static lookup in an AsyncTask. It is executed with one ActivityName, the lookup runs in
 * doInBackground, and onPostExecute passes the result to the callback given to the constructor.
 */
package se.brabero.mind_ii.library.activity;

import android.app.Activity;
import android.os.AsyncTask;

import se.brabero.mind_ii.library.AppConstants.ActivityName;

/**
 * Looks up the running activity of the given name and hands it to the callback on the UI thread.
 * The result is null when no such activity has been created.
 */
public class GetActivityTask extends AsyncTask<ActivityName, Void, Activity> {

	private final GetActivityCallBack callBack;

	public GetActivityTask(GetActivityCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * The newest MeditationActivity, or null before the first one is created.
	 */
	public static MeditationActivity getMeditationActivity() {
		return MeditationActivity.getInstance();
	}

	@Override
	protected Activity doInBackground(ActivityName... params) {
		// execute() needs at least one non-null name, and only the first is read.
		switch (params[0]) {
		case MEDITATION_ACTIVITY:
			return getMeditationActivity();
		default:
			return null;
		}
	}

	@Override
	protected void onPostExecute(Activity activity) {
		callBack.activityRetrieved(activity);
	}
}
