/*
 * Handles a finger lifting off a menu row. The row's up colour and icon are always restored,
 * through a background task that fetches the meditation activity and applies the resources on the
 * UI thread. If the lift point is still inside the row, the row's MenuItem is also reported to the
 * listener, so lifting outside only resets the look.
 */
package se.brabero.mind_ii.library.navigation.touch;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.activity.MeditationActivity;
import se.brabero.mind_ii.library.navigation.MenuItem;
import se.brabero.mind_ii.library.navigation.listener.MenuSelectedListener;
import se.brabero.mind_ii.library.touch.TouchUpAction;

public class ColorTextArrowIconUpAction extends TouchUpAction {

	private static final long serialVersionUID = 1L;
	private final int upColor;
	private final int upIcon;
	private final MenuSelectedListener meditationSelectedListener;
	private MenuItem menuItem;
	
	public ColorTextArrowIconUpAction(
			int upColor, 
			int upIcon, 
			MenuSelectedListener meditationSelectedListener,	
			MenuItem menuItem
			) {
		this.upColor = upColor;
		this.upIcon = upIcon;
		this.meditationSelectedListener = meditationSelectedListener;
		this.menuItem = menuItem;
	}

	@Override
	public void execute( View view ) {
		// Runs before the inside check, so the look is reset whether or not the item is selected.
		setColorAndIcon( view );
		if (eventInside( view ) ) {
			meditationSelectedListener.menuSelected(menuItem);

		}
	} // execute

	public void setColorAndIcon( View view ) {
		new SetColorAndIconTask(view).execute((Void)null);
	} // setColorAndIcon
	

	private boolean eventInside(View view) {
		int[] xy = new int[2];
		view.getLocationOnScreen(xy);
		// Bounds in screen pixels so they compare with the raw event coordinates; e.g. a row at
		// (0,300) sized 480x80 spans x 0–479 and y 300–379, since Rect.contains excludes the right
		// and bottom edges.
		Rect viewRect = new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1]
				+ view.getHeight());
		MotionEvent event = getLastEvent();
		return viewRect.contains((int) event.getRawX(), (int) event.getRawY())  ;
	} // eventInside
	

	private class SetColorAndIconTask extends AsyncTask<Void, Void, MeditationActivity> {

		private final View view;

		public SetColorAndIconTask(View view) {
			this.view = view;
		} // SetColorAndIconTask

		@Override
		protected MeditationActivity doInBackground(Void... params) {
			return  GetActivityTask.getMeditationActivity();
		}

		@Override
		protected void onPostExecute(final MeditationActivity activity) {
			TextView menuText = (TextView) view.findViewById(R.id.menu_label);
			int color = activity.getApplicationContext().getResources().getColor( upColor );
			menuText.setTextColor(color);
			ImageView menuIcon = (ImageView) view.findViewById( R.id.menu_icon );
			menuIcon.setImageResource( upIcon );
		}
		
	}


} // class ColorTextArrowIconUpAction
