/*
 * Shows every stored pending reminder as a touchable row, followed by a clear-all button, in a
 * title-less screen. onCreate loads the list from DbDAO before initLayout builds the rows, and
 * each row's view id holds its record's id so onTouch can find the record again. Touching a row
 * opens the app's start activity for that reminder and closes the screen. The button deletes all
 * pending reminders through ReminderManager and closes the screen.
 */
package se.brabero.mind_ii.library.reminder.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.MActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.FragmentSwitcher;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.navigation.action.MenuAction;
import se.brabero.mind_ii.library.util.Util;

public class PendingReminderActivity extends MActivity implements View.OnTouchListener, View.OnClickListener {

	private LayoutInflater inflater = null;

	private List<PendingReminder> pendingReminders;
	private ViewModel viewModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pending_reminders);
		// Set here, before initLayout inflates every row with it.
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewModel = new ViewModel(findViewById(R.id.pending_reminder_base));
		pendingReminders = DbDAO.getAllPendingReminders(getApplicationContext());
		initLayout();
	}

	private void initLayout() {
		LinearLayout base = viewModel.getLinearLayout(R.id.pending_reminder_base);
		TextView dialogTitle = (TextView) base.findViewById(R.id.title_text);
		String title = Util.getResourceString("pending_reminders_title", getApplicationContext());
		dialogTitle.setText(title);

		// Reversing the list shows the rows in the opposite of DbDAO's order; getPendingReminder
		// later searches this same reversed list.
		Collections.reverse(pendingReminders);

		for (PendingReminder pendingReminder : pendingReminders) {
			View reminderView = inflater.inflate(R.layout.notice_notification_for_dialog, null);
			// The id is narrowed to int to serve as the view id; getPendingReminder compares it
			// back against each record's long id.
			reminderView.setId((int) pendingReminder.getId());
			reminderView.setOnTouchListener(this);

			ImageView reminderImage = (ImageView) reminderView.findViewById(R.id.image);
			reminderImage.setImageResource(R.drawable.app_icon);

			TextView reminderTitle = (TextView) reminderView.findViewById(R.id.title);
			reminderTitle.setText(Util.getResourceString("the_mindfulness_app", getApplicationContext()));

			TextView reminderText = (TextView) reminderView.findViewById(R.id.text);
			reminderText.setText(pendingReminder.getReminderNotice());

			base.addView(reminderView);
		}
		
		// The button is appended after the loop, so it sits below all rows, even when the list is
		// empty.
		View clearAllBtnView = inflater.inflate(R.layout.clear_all_btn, null);
		Button clearAllBtn = (Button) clearAllBtnView.findViewById(R.id.clear_all_btn);
		clearAllBtn.setText(Util.getResourceString("clear_all_pending_reminders", getApplicationContext()));
		clearAllBtn.setOnClickListener(this);
		
		base.addView(clearAllBtnView);
		
		base.requestLayout();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Only a finger release acts. Returning true for every event, including ACTION_DOWN, keeps
		// the view receiving the gesture up to ACTION_UP.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			int pendingReminderId = v.getId();
			PendingReminder pr = getPendingReminder(pendingReminderId);

			// Uses the same extra keys as the content intent that ReminderManager puts on a
			// single-reminder notification.
			Intent notificationIntent = new Intent(getApplicationContext(), getStartActivity());
			notificationIntent.putExtra("reminder_start_id", (long) pr.getReminderId());
			notificationIntent.putExtra("pending_reminder_id", pr.getId());
			startActivity(notificationIntent);
			finish();
		}
		return true;
	}
	
	/**
	 * Just a method to be able to dynamically specify the start activity for the
	 * notification.
	 * 
	 * @return the start activity
	 */
	private Class<?> getStartActivity() {
		// The class is resolved at run time from the application's package name; if it is missing,
		// the error is logged and null is returned.
		String startActivity = getApplicationContext().getPackageName() + ".LanguageAdapterActivity";
		Class<?> startActivityClass = null;
		try {
			startActivityClass = Class.forName(startActivity);
		} catch (ClassNotFoundException ex) {
			Log.e("Mindfulness", "Could not instanciate class " + startActivity + " in ReminderOverviewAction.");
		}
		return startActivityClass;
	}

	/**
	 * Returns the record whose id equals a row's view id, or null when none matches.
	 */
	private PendingReminder getPendingReminder(int pendingReminderId) {
		for (PendingReminder pendingReminder : pendingReminders) {
			if (pendingReminderId == pendingReminder.getId()) {
				return pendingReminder;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the clear-all button registers this listener, so any click deletes every pending
		// reminder and cancels its notification.
		ReminderManager.deleteAllPendingReminders(getApplicationContext());
		finish();
	}

	@Override
	public void addToBackTrack(MenuAction menuAction) {
		// Not used
	}

	@Override
	public void clearMenuBackTrack() {
		// Not used
	}

	@Override
	public MenuAction popBackTrack() {
		// Not used
		return null;
	}

	@Override
	public FragmentSwitcher getFragmentSwitcher() {
		throw new UnsupportedOperationException("This activity do not have a FragmentSwitcher");
	}

}
