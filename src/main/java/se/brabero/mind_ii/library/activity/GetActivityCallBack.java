/*
 * Receives the result of GetActivityTask on the UI thread, and the activity may be null.
 */
package se.brabero.mind_ii.library.activity;

import android.app.Activity;

public interface GetActivityCallBack {
	void activityRetrieved(Activity activity);
}
