/*
 * Shows stored reminders as a list of inflated rows, with each row's view id set to its reminder
 * id. Clicks, context menus and background tasks use that id to find the matching ReminderMetaData
 * in reminderIndex. setAllReminders and setTopBarFragment must be called before the view is
 * created, because onCreateView runs init, which reads both. The wizard must be set before add or
 * edit is chosen. The editorMode flag decides what a tap does: in REMINDER_ON_OFF it toggles
 * active state, and in EDIT it deletes or edits. Database writes, alarm scheduling and geofence
 * removal run in AsyncTasks, whose onPostExecute updates the list and the index on the UI thread.
 */
package se.brabero.mind_ii.library.reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.gui.ViewModel;
import se.brabero.mind_ii.library.location.GeofenceDeletionService;
import se.brabero.mind_ii.library.navigation.wizard.Wizard;
import se.brabero.mind_ii.library.player.model.MeditationDefinition;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.MeditationType;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderType;
import se.brabero.mind_ii.library.reminder.schedule.ReminderManager;
import se.brabero.mind_ii.library.reminder.schedule.ReminderScheduler;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.util.ImageGetter;
import se.brabero.mind_ii.library.util.Util;

/**
 * GUI for handling reminders: listing them, switching them on and off,
 * editing and deleting them.
 */
public class ReminderFragment extends Fragment {

	public static final float CELL_WIDTH_DP = 280f;
	public static final float CELL_HEIGHT_DP = 43f;
	/**
	 * All sizes are in dp and are converted with Util.getPixels. The negative bottom margin pulls
	 * each following row up over the previous one by the converted amount.
	 */
	public static final float CELL_MARGIN_BOTTOM_DP = -1f;
	public static final float REMINDER_CELL_HEIGHT_DP = 50f;

	/**
	 * In REMINDER_ON_OFF a tap on a row's icon toggles that reminder. In EDIT the icon shows a
	 * delete symbol and deletes the reminder on tap, and a tap on the row opens the editor.
	 */
	public static enum EditorMode {
		REMINDER_ON_OFF, EDIT
	}

	/**
	 * Keyed by the reminder id cast to int, which is the same value used as the row's view id. As
	 * a HashMap, its iteration order, and therefore the row order, need not match the list passed
	 * in.
	 */
	protected Map<Integer, ReminderMetaData> reminderIndex;

	@SuppressLint("UseSparseArrays")
	public void setAllReminders(List<ReminderMetaData> allReminders) {
		this.reminderIndex = new HashMap<Integer, ReminderMetaData>(
				allReminders.size());
		// If two reminders share an id after the int cast, the later one replaces the earlier.
		for (ReminderMetaData rmd : allReminders) {
			this.reminderIndex.put((int) rmd.getId(), rmd);
		}
	}

	protected Context appContext;

	private Wizard reminderWizard;
	/**
	 * These ids are compared against getItemId alongside R.id.edit and R.id.delete in
	 * onOptionsItemSelected.
	 */
	private static final int REMINDER_ON_OFF_ID = 23;
	private static final int REMINDER_ADD_ID = 24;
	protected StringResourceHandler srh;
	protected TopBarFragment topBarFragment;

	public void setReminderWizard(Wizard reminderWizard) {
		this.reminderWizard = reminderWizard;
	}

	public void setTopBarFragment(TopBarFragment topBarFragment) {
		this.topBarFragment = topBarFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A retained instance keeps reminderIndex, the wizard and the top bar across configuration
		// changes, while onCreateView rebuilds the views.
		setRetainInstance(true);
	}
	
	protected EditorMode editorMode;

	protected ViewModel viewModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.reminder_view,
				container, false);
		// All later lookups of views in the fragment's layout go through this ViewModel over the
		// inflated root.
		viewModel = new ViewModel(viewGroup);
		srh = StringResourceHandler.getInstance(getActivity()
				.getApplicationContext());
		// Reset on every view creation, so a rebuilt view always starts in on/off mode even if
		// EDIT was active before.
		editorMode = EditorMode.REMINDER_ON_OFF;
		init();
		return viewGroup;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The application context is what the AsyncTasks pass to DbDAO, ReminderScheduler and the
		// geofence service, so they do not reference the activity itself.
		appContext = activity.getApplicationContext();
		super.onAttach(activity);
	}

	private void init() {
		setViewVisibility();
		setUpGui();
	}
	
	protected void setViewVisibility () {
		LinearLayout reminderListView = viewModel.getLinearLayout(R.id.reminder_list);
		TextView noRemText = viewModel.getTextView(R.id.rem_header_text);
		// With no reminders, the header message is shown and both the list and the top bar's
		// cancel button are hidden.
		if ( reminderIndex.size() == 0 ) {
			configureHeader(noRemText);
			noRemText.setVisibility(View.VISIBLE);
			reminderListView.setVisibility(View.INVISIBLE);
			topBarFragment.showCancelBtn(View.INVISIBLE);
		} else {
			noRemText.setVisibility(View.INVISIBLE);
			reminderListView.setVisibility(View.VISIBLE);
			topBarFragment.showCancelBtn(View.VISIBLE);
		}
	}

	protected void setUpGui() {
		LinearLayout reminderListView = viewModel.getLinearLayout(R.id.reminder_list);
		if ( reminderIndex.size() != 0 ) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			// Existing rows are removed first, so running this again does not duplicate rows.
			reminderListView.removeAllViews();
			LinearLayout.LayoutParams lp = getReminderCellLayoutParams(getActivity().getApplicationContext());
			for ( final ReminderMetaData rmd : reminderIndex.values() ) {
				// The row is inflated without a parent, so its layout params come from lp, and one
				// lp object is shared by every row.
				final View listItemView = inflater.inflate(R.layout.reminder_list_row, null);
				listItemView.setLayoutParams(lp);
				// The row id carries the reminder id. The click handler, the context menu,
				// initOnOffMode and DeleteReminderAsyncTask all rely on it.
				listItemView.setId((int)rmd.getId());
				configureListItemText(listItemView, rmd);
				configureListItemImage(listItemView, rmd);
				listItemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Row taps only open the editor in EDIT mode. In on/off mode only the icon
						// reacts.
						if ( editorMode == EditorMode.EDIT ) {
							new EditReminderAsyncTask().execute(listItemView.getId());
						}
					}
				});
				registerForContextMenu(listItemView);
				reminderListView.addView(listItemView);
			}
			// Called after every row is added, because the background chosen for a row depends on
			// the final row count.
			configureListItemBackground(reminderListView);
		} else {
			TextView noRemText = viewModel.getTextView(R.id.rem_header_text);
			configureHeader(noRemText);
		}
		
	}
	
	protected void configureHeader(TextView noRemText) {
		FontManager.setFont(noRemText, getString(R.string.no_reminder_font), getActivity().getApplicationContext());
		noRemText.setTextSize(getResources().getInteger(R.integer.reminder_text_size_dp));
		String noRemHtml = srh.no_reminder_header;
		// The line limit is adjusted from the raw HTML string before that string is parsed and
		// set.
		Util.adjustToLineLimit(getActivity().getApplicationContext(), noRemText,noRemHtml, getResources().getInteger(R.integer.no_reminder_max_width_dp));
		noRemText.setText(Html.fromHtml(noRemHtml));
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is prepared, so its items follow the current mode and
		// reminder count.
		menu.clear();
		int index = 0;
		if (editorMode == EditorMode.REMINDER_ON_OFF
				&& reminderIndex.keySet().size() > 0) {
			// The R.id.edit item carries the delete-all title and R.id.delete the edit title.
			// onOptionsItemSelected handles them with that same pairing: edit deletes all and
			// delete enters EDIT mode.
			menu.add(0, R.id.edit, index++, srh.delete_all).setIcon(
					android.R.drawable.ic_menu_delete);
			menu.add(0, R.id.delete, index++, srh.edit).setIcon(
					android.R.drawable.ic_menu_edit);
		} else if (editorMode == EditorMode.EDIT) {
			menu.add(0, REMINDER_ON_OFF_ID, index++, srh.reminder_on_off)
					.setIcon(android.R.drawable.button_onoff_indicator_off);
		}

		// Add is offered only in on/off mode, after any items above, because index keeps counting
		// up.
		if (editorMode == EditorMode.REMINDER_ON_OFF) {
			menu.add(0, REMINDER_ADD_ID, index++, srh.reminder_add)
					.setIcon(android.R.drawable.ic_menu_add);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			initDeleteMode();
		} else if (item.getItemId() == R.id.edit) {
			new DeleteAllRemindersAsyncTask().execute((Void) null);
		} else if (item.getItemId() == REMINDER_ON_OFF_ID) {
			initOnOffMode();
		} else if (item.getItemId() == REMINDER_ADD_ID) {
			reminderWizard.onAddReminder();
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}

	/**
	 * Set in onCreateContextMenu so onContextItemSelected knows which row was long-pressed.
	 */
	private View lastContextView;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.reminder_context_menu, menu);

		menu.setHeaderTitle(srh.edit);
		menu.setHeaderIcon(R.drawable.mindfulness_ii_launcher);
		menu.findItem(R.id.edit).setTitle(srh.edit);
		menu.findItem(R.id.delete).setTitle(srh.delete);
		lastContextView = v;
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public ReminderFragment() {
	}

	public EditorMode getEditorMode() {
		return editorMode;
	}

	public void initDeleteMode() {
		// Does nothing when there are no reminders, so the mode stays REMINDER_ON_OFF.
		if (reminderIndex.keySet().size() > 0) {
			LinearLayout reminderListView = viewModel.getLinearLayout( R.id.reminder_list);
			int childCount = reminderListView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// The cast requires each row layout root to be a RelativeLayout.
				RelativeLayout reminderView = (RelativeLayout)reminderListView.getChildAt(i);
				ImageView cellImage = (ImageView)reminderView.findViewById(R.id.cell_image);
				cellImage.setImageResource(android.R.drawable.ic_menu_delete);
			}
			editorMode = EditorMode.EDIT;
		}

	}

	public void initOnOffMode() {
		if (reminderIndex.keySet().size() > 0) {
			LinearLayout reminderListView = viewModel.getLinearLayout( R.id.reminder_list);
			int childCount = reminderListView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				RelativeLayout reminderView = (RelativeLayout)reminderListView.getChildAt(i);
				ImageView reminderIcon = (ImageView)reminderView.findViewById(R.id.cell_image);
				// The row's id maps back to its reminder, so the rem_on or rem_off icon can be
				// restored.
				ReminderMetaData rmd = reminderIndex.get(reminderView.getId());
				displayActiveLevel(rmd, reminderIcon);
			}
			editorMode = EditorMode.REMINDER_ON_OFF;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.edit) {
			// Context-menu actions apply to the long-pressed row in either mode.
			new EditReminderAsyncTask().execute(lastContextView.getId());
		} else if (item.getItemId() == R.id.delete) {
			new DeleteReminderAsyncTask().execute(lastContextView);
		}
		return true;
	}

	protected void configureListItemText(View listItemView, ReminderMetaData rmd) {
		TextView timeText = (TextView)listItemView.findViewById(R.id.time_label);
		// Geofence reminders show an inline arrow image, loaded through ImageGetter, in place of
		// the time.
		if ( rmd.getGeofenceId() != null && ! rmd.getGeofenceId().equals("")) {
			String htmlText ="<b>&nbsp;&nbsp;&nbsp;</b><img src=\"location_arrow.png\" /><b>&nbsp;&nbsp;&nbsp;&nbsp;</b>";
			timeText.setText(Html.fromHtml(htmlText, new ImageGetter(this),null));
		} else {
			// Zero-padded, for example hour 7 and minute 5 give "07:05", and 14 and 30 give
			// "14:30".
			String hour = (rmd.getHour() < 10) ? "0" + rmd.getHour() : ""
					+ rmd.getHour();
			String minute = (rmd.getMinute() < 10) ? "0" + rmd.getMinute() : ""
					+ rmd.getMinute();
			String time = hour + ":" + minute;
			timeText.setText(time);
			
			FontManager.setFont(timeText, "arialbd.ttf", getActivity().getApplicationContext());
		}
		// Recurrence takes precedence over geofence for the second line. A reminder that is
		// neither leaves days_label as inflated.
		if (rmd.isRecurrent()) {
			String days = rmd.getDays();
			TextView daysText = (TextView) listItemView
					.findViewById(R.id.days_label);
			daysText.setText(srh.every + ": " + days);
			FontManager.setFont(daysText, "arialbd.ttf", getActivity().getApplicationContext());
		} else if ( rmd.getGeofenceId() != null && ! rmd.getGeofenceId().equals("")) {
			StringBuilder sb = new StringBuilder();
			// Resolves the string resource named "arriving" or "leaving" through getString(String)
			// below, which yields "" if the name is missing. Only GEOFENCE_TRANSITION_ENTER counts
			// as arriving.
			sb.append(this.getString(rmd.getTransitionType() == Geofence.GEOFENCE_TRANSITION_ENTER ? "arriving" : "leaving"));
			sb.append(" ");
			sb.append(rmd.getAddress());
			TextView daysText = (TextView) listItemView
					.findViewById(R.id.days_label);
			daysText.setText(sb.toString());
			FontManager.setFont(daysText, "arialbd.ttf", getActivity().getApplicationContext());
		} 
		if ( rmd.getReminderType()== ReminderType.REM_NOTICE) {
			TextView contentText = (TextView) listItemView.findViewById(R.id.content_label);
			contentText.setText(srh.mindfulness_notices);
			FontManager.setFont(contentText, "arialbd.ttf", getActivity().getApplicationContext());
		} else if ( rmd.getReminderType() == ReminderType.REM_MEDITATION ) {
			TextView contentText = (TextView) listItemView.findViewById(R.id.content_label);
			if ( rmd.getMeditationType() == MeditationType.PREDEFINED ) {
			   StringBuilder contentTextBuilder = new StringBuilder(rmd.getMeditationDefinition().getMenuDisplayName());
			   // Predefined meditations of type "Silent" get srh.silent appended.
			   if ( rmd.getMeditationDefinition().getType().equals("Silent")) {
				   contentTextBuilder.append(" - ").append(srh.silent);
			   }
			   contentText.setText(contentTextBuilder.toString());
			} else {
				StringBuilder sb = new StringBuilder(srh.personalized);
				sb.append(" - ");
				// Total minutes are the silent duration plus the guided minutes when a definition
				// exists. For example, 10 silent and 5 guided give srh.personalized, " - 15 ",
				// then srh.minute_abbrevation.
				int duration = rmd.getSilentDuration();
				if ( rmd.getMeditationDefinition() != null ) {
					MeditationDefinition meditationDefinition = rmd.getMeditationDefinition();
					duration += meditationDefinition.getGuidedDurationMinutes();
				}
				sb.append(duration).append(" ").append(srh.minute_abbrevation);
				contentText.setText(sb.toString());
			}
			FontManager.setFont(contentText, "arialbd.ttf", getActivity().getApplicationContext());
		}
	}

	protected void configureListItemImage(final View listItemView,
			final ReminderMetaData rmd) {
		final ImageView cellImage = (ImageView) listItemView
				.findViewById(R.id.cell_image);
		displayActiveLevel(rmd, cellImage);
		cellImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editorMode == EditorMode.REMINDER_ON_OFF) {
					// The in-memory flag flips first so the task writes the new state. The icon
					// changes only in onPostExecute, after the database update.
					rmd.setActive(!rmd.isActive());
					getSetActiveLevelAsyncTask(rmd, cellImage).execute(
							(Void) null);
				} else if (editorMode == EditorMode.EDIT) {
					new DeleteReminderAsyncTask().execute(listItemView);
				}
			}

		});
	}
	
	
	/**
	 * Protected factory, so a subclass can supply a different toggle task.
	 */
	protected AsyncTask<Void, Void, Void> getSetActiveLevelAsyncTask(
			final ReminderMetaData rmd, final ImageView cellImage) {
		return new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				DbDAO.setReminderActive(rmd.isActive(), (int) rmd.getId(),
						appContext);
				// Geofence reminders only have their database flag changed. Time-based ones also
				// have their alarm scheduled or cancelled to match.
				if (rmd.hasNotGeofence()) {
					if (rmd.isActive()) {
						ReminderScheduler.schedule(rmd, appContext);
					} else {
						ReminderScheduler.cancelAlarm(rmd, appContext);
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void p) {
				displayActiveLevel(rmd, cellImage);
			}
		};
	}

	protected void displayActiveLevel(ReminderMetaData rmd, ImageView cellImage) {
		if (rmd.isActive()) {
			cellImage.setImageResource(R.drawable.rem_on);
		} else {
			cellImage.setImageResource(R.drawable.rem_off);
		}
	}

	/**
	 * A single row gets the full-cell background. Otherwise the first row gets the top background
	 * and the last row the bottom one. For example, with three rows, row 0 gets the top
	 * background, row 2 the bottom one, and row 1 keeps its inflated background.
	 */
	protected void configureListItemBackground(LinearLayout reminderListView) {
		if (reminderListView.getChildCount() != 0) {
			if (reminderListView.getChildCount() == 1) {
				reminderListView.getChildAt(0).setBackgroundResource(
						R.drawable.fullcell);
			} else {
				reminderListView.getChildAt(0).setBackgroundResource(
						R.drawable.cellbacktop);
				int lastIndex = reminderListView.getChildCount() - 1;
				reminderListView.getChildAt(lastIndex).setBackgroundResource(
						R.drawable.cellbackbot);
			}
			reminderListView.requestLayout();
		}
	}

	/**
	 * Used after delete-all. It empties the rows and the index, shows the empty header, and
	 * returns to on/off mode.
	 */
	private void clearReminderGui() {
		LinearLayout reminderListView = viewModel.getLinearLayout(R.id.reminder_list);
		reminderListView.removeAllViews();
		reminderIndex.clear();
		setViewVisibility();
		editorMode = EditorMode.REMINDER_ON_OFF;
	}

	protected LinearLayout.LayoutParams getReminderCellLayoutParams(Context context) {
		int cellWidth = Util.getPixels(context, CELL_WIDTH_DP);
		int cellMarginBottom = Util.getPixels(context, CELL_MARGIN_BOTTOM_DP);
		int cellHeight = Util.getPixels(context,REMINDER_CELL_HEIGHT_DP);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth,
				cellHeight);
		lp.setMargins(0, 0, 0, cellMarginBottom);
		return lp;
	}

	private class DeleteAllRemindersAsyncTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Each record is read before the bulk delete, because geofence ids and alarm
			// cancellation need its data.
			List<ReminderMetaData> allReminders = DbDAO
					.getAllRemReminders(appContext);
			List<String> geoFenceIds = new ArrayList<String>();
			for (ReminderMetaData rmd : allReminders) {
				String geofenceId = rmd.getGeofenceId();
				if ( geofenceId != null && ! geofenceId.equals("")) {
					geoFenceIds.add(geofenceId);
				} else {
					ReminderManager.reminderDeleted(appContext, (int)rmd.getId());
					ReminderScheduler.cancelAlarm(rmd, appContext);
				}
				if ( ! geoFenceIds.isEmpty()) {
					 GeofenceDeletionService geofenceDeletionService = 
							 new GeofenceDeletionService(appContext);
					 geofenceDeletionService.delete(geoFenceIds);
				}
			}
			// Database rows are removed only after alarms and geofences have been handled above.
			DbDAO.deleteAllReminders(appContext);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			clearReminderGui();
			super.onPostExecute(result);
		}

	}

	/**
	 * The parameter is the row view, whose id is the reminder id. The same view is returned so
	 * onPostExecute can remove that row.
	 */
	public class DeleteReminderAsyncTask extends AsyncTask<View, Void, View> {

		@Override
		protected View doInBackground(View... params) {
			int rmdId = params[0].getId();
			// The record is read before it is deleted, because its geofence id and alarm data are
			// needed afterwards.
			ReminderMetaData rmd = DbDAO.getReminder(rmdId, appContext);
			DbDAO.deleteReminder(rmdId, appContext);
			String geofenceId = rmd.getGeofenceId();
			if ( geofenceId != null && ! geofenceId.equals("")) {
				 GeofenceDeletionService geofenceDeletionService = 
						 new GeofenceDeletionService(appContext);
				 List<String> geoFenceIds = Arrays.asList(new String[]{geofenceId});
				 geofenceDeletionService.delete(geoFenceIds);
			} else {
				ReminderManager.reminderDeleted(appContext, rmdId);
				ReminderScheduler.cancelAlarm(rmd, appContext);
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(View v) {
			LinearLayout reminderListView = viewModel.getLinearLayout( R.id.reminder_list);
			reminderListView.removeView(v);
			// The int id is boxed to Integer, matching the keys stored in setAllReminders.
			reminderIndex.remove(v.getId());
			setViewVisibility();
			configureListItemBackground(reminderListView);
			// Once the list is empty, the fragment leaves EDIT mode, since there is nothing left
			// to delete.
			if ( reminderListView.getChildCount() == 0 ) {
				editorMode = EditorMode.REMINDER_ON_OFF;
			}
		}

	}

	private class EditReminderAsyncTask extends
			AsyncTask<Integer, Void, ReminderMetaData> {

		@Override
		protected ReminderMetaData doInBackground(Integer... params) {
			// The reminder is reloaded from the database rather than taken from reminderIndex
			// before being handed to the wizard.
			return DbDAO.getReminder(params[0], appContext);
		}

		@Override
		protected void onPostExecute(ReminderMetaData rmd) {
			reminderWizard.onEditReminder(rmd);
		}
	}

	/**
	 * Resolves a string resource by name. getIdentifier returns 0 when no resource matches, and
	 * that gives "".
	 */
	protected String getString(String resName) {
		int resId = getResources()
				.getIdentifier(resName, "string",
						getActivity().getApplicationContext()
								.getPackageName());
		return (resId == 0) ? "" : getString(resId);
	}

}
