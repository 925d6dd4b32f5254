/*
 * Gives a menu row its pressed look on touch down: a new background task fetches the meditation
 * activity, and its onPostExecute, on the UI thread, resolves downColor through the activity's
 * resources for the label and sets downIcon on the icon.
 */
package se.brabero.mind_ii.library.navigation.touch;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.touch.TouchDownAction;

public class ColorTextArrowIconDownAction extends TouchDownAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Colour and drawable resource ids, resolved only when the task finishes.
	 */
	private int downColor;
	private int downIcon;
	
	public ColorTextArrowIconDownAction(int downColor, int downIcon) {
		this.downColor = downColor;
		this.downIcon = downIcon;

	}
	@Override
	public void execute( View view ) {
		setColorAndIcon( view );
	} // execute

	public void setColorAndIcon( View view ) {
		// A fresh task is made on each call, since an AsyncTask instance executes only once; the
		// view goes in through the constructor, so execute only gets a null placeholder.
		new SetColorAndIconTask( view ).execute((Void)null);
	}

	private class SetColorAndIconTask extends AsyncTask<Void, Void, Activity> {

		private final View view;

		private SetColorAndIconTask(View view) {
			this.view = view;
		} // SetColorAndIconTask

		@Override
		protected Activity doInBackground(Void... params) {
			return GetActivityTask.getMeditationActivity();
		} // doInBackground

		@Override
		protected void onPostExecute(final Activity activity) {

			TextView menuText = (TextView) view.findViewById(R.id.menu_label);
			int color = activity
					.getApplicationContext()
					.getResources()
					.getColor(downColor);
			menuText.setTextColor(color);

			ImageView menuIcon = (ImageView) view
					.findViewById(R.id.menu_icon);
			menuIcon.setImageResource(downIcon);

		} // onPostExecute

	}


} // class ColorTextArrowIconDownAction
