/*
 * When a touch-down is reported for a view, swaps the view's picture to one fixed drawable
 * resource. An ImageView gets it as its image, and any other view gets it as its background. The
 * activity is fetched off the UI thread, and the view is changed afterwards on the UI thread.
 */
package se.brabero.mind_ii.library.player.action;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.touch.TouchDownAction;

public class SetTouchDownIconAction extends TouchDownAction {

	private static final long serialVersionUID = 1L;

	private final int downImgId;

	public SetTouchDownIconAction(final int downImgId) {
		this.downImgId = downImgId;
	}

	@Override
	public void execute(final View view) {
		new SetImageTask().execute(view);
	}

	private class SetImageTask extends AsyncTask<View, Void, Activity> {
		private View view;

		@Override
		protected Activity doInBackground(final View... params) {
			view = params[0];
			// The activity is only needed to reach resources in the non-ImageView branch of
			// onPostExecute.
			return GetActivityTask.getMeditationActivity();
		}

		@Override
		protected void onPostExecute(final Activity activity) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(downImgId);
			} else {
				final Drawable drawable = activity.getApplicationContext()
						.getResources().getDrawable(downImgId);
				view.setBackgroundDrawable(drawable);
			}
		}
	};
}
