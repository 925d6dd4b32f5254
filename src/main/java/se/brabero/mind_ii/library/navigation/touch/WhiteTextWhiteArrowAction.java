/*
 * Gives a touched menu row a white label and a white arrow icon: execute passes the view to a new
 * background task that fetches the meditation activity, and its onPostExecute resolves the
 * selected-text colour through that activity and sets the white arrow drawable.
 */
package se.brabero.mind_ii.library.navigation.touch;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.GetActivityTask;
import se.brabero.mind_ii.library.touch.TouchDownAction;

public class WhiteTextWhiteArrowAction extends TouchDownAction implements Serializable{

	private static final long serialVersionUID = 1L;

	@Override
	public void execute( View view ) {
		setWhiteTextWhiteArrow( view );
	}

	/**
	 * Static, so callers can apply the look without an action instance.
	 */
	public static void setWhiteTextWhiteArrow(View view) {
		// an AsyncTask instance can only be executed once
		new SetTextAndIconTask().execute( view );
	}
	
	/**
	 * SetTextAndIconTask AsyncTask.<br/>
	 * 
	 */
	private static class SetTextAndIconTask extends AsyncTask<View, Void, Activity> {
	
		private View view;
	
		@Override
		protected Activity doInBackground( View... params ) {
			// Stored so onPostExecute, which runs afterwards on the UI thread, can reach the view.
			view = params[0];
			return GetActivityTask.getMeditationActivity();
		}
		
		@Override
		protected void onPostExecute( Activity activity ) {
			TextView menuText = (TextView) view.findViewById( R.id.menu_label );
			int color = activity
							.getApplicationContext()
							.getResources()
							.getColor( R.color.menu_text_selected );
			menuText.setTextColor(color);
			ImageView menuIcon = (ImageView) view.findViewById( R.id.menu_icon );
			menuIcon.setImageResource( R.drawable.cell_arrow_white );
		}
		
	} // SetTextAndIconTask
		
} // class WhiteTextWhiteArrowAction
