/*
 * Restores a menu row's released look when a touch is cancelled: a background task fetches the
 * meditation activity, and its onPostExecute, on the UI thread, resolves upColor through that
 * activity's resources for the label and sets upIcon on the icon.
 */
package se.brabero.mind_ii.library.navigation.touch;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.touch.TouchCancelAction;

public class ColorCancelAction extends TouchCancelAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Colour resource id, not a colour value; it is resolved to a colour only in onPostExecute.
	 */
	private final int upColor;
	private final int upIcon;
	
	public ColorCancelAction(int upColor, int upIcon) {
		this.upColor = upColor;
		this.upIcon = upIcon;
	}

	@Override
	public void execute( View view ) {
		setColorAndIcon( view ); 
	} // execute

	public void setColorAndIcon( View view ) {
		new SetColorAndIconTask().execute( view );
	} // setColorAndIcon
	
	private class SetColorAndIconTask extends AsyncTask<View, Void, Activity> {

		private View view;

		@Override
		protected Activity doInBackground(View... params) {
			// Kept in a field so onPostExecute, which runs afterwards on the UI thread, can reach
			// the view.
			view = params[0];
			return GetActivityTask.getMeditationActivity();
		} // doInBackground

		@Override
		protected void onPostExecute( Activity activity ) {

			TextView menuText = (TextView) view.findViewById(R.id.menu_label);
			int color = activity
					.getApplicationContext()
					.getResources()
					.getColor( upColor );
			menuText.setTextColor(color);

			ImageView menuIcon = (ImageView) view.findViewById(R.id.menu_icon);
			menuIcon.setImageResource( upIcon );

		} // onPostExecute

	} // SetColorAndIconTask
	
} // class
