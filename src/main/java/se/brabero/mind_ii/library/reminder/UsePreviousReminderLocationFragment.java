/*
 * Lists the user's earlier reminder locations as tappable cells; tapping one copies its address
 * and coordinates into the shared ReminderMetaData and asks GeofenceCreationService to add a
 * geofence there. The service is created in onCreateView, connected in onStart and disconnected in
 * onStop. Taps are ignored until it reports EVENT_CONNECTED, and its GEOFENCE_ADD_READY event is
 * passed to SetLocationFragment.onAddGeofencesResult with rmd, the wizard and the settings DAO. A
 * long press offers deletion, which removes the database row on a background thread, then drops
 * the list entry and cell on the UI thread and renumbers the rest, or goes back when none remain.
 */
package se.brabero.mind_ii.library.reminder;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.location.GeofenceCreationService;
import se.brabero.mind_ii.library.location.listener.GeoLocationEvent;
import se.brabero.mind_ii.library.location.listener.GeofenceCreationServiceListener;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.data.PreviousReminderLocation;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.settings.SettingsDAO;

/**
 * Use this Fragment to set a previously set reminder location. 
 */
public class UsePreviousReminderLocationFragment extends AbstractFragment implements GeofenceCreationServiceListener {

	private ReminderMetaData rmd;
	private ReminderWizard reminderWizard;
	protected SettingsDAO setDao;
	/**
	 * Must be set before init runs; list positions match cell ids, and deletions shrink it in
	 * place.
	 */
	protected List<PreviousReminderLocation> previousLocations;
	/**
	 * Clicks on an address are ignored until onLocationEvent receives EVENT_CONNECTED, which is the
	 * only thing that sets this.
	 */
	private boolean selectEnabled = false;
	protected GeofenceCreationService geoFenceCreationService;
	
	/**
	 * The cell whose context menu opened last; onContextItemSelected receives only the menu item,
	 * so this view tells it which cell to delete.
	 */
	private View lastContextView;
	
	public void setRmd(ReminderMetaData rmd) {
		this.rmd = rmd;
	}

	public void setReminderWizard(ReminderWizard reminderWizard) {
		this.reminderWizard = reminderWizard;
	}

	public void setPreviousLocations(List<PreviousReminderLocation> previousLocations) {
		this.previousLocations = previousLocations;
	}

	@Override
	public void onStart() {
		// Connected only while the fragment is started; onStop disconnects it, and each restart
		// connects again.
		geoFenceCreationService.connect();
		super.onStart();
	}
	
    @Override
	public void onStop() {
		geoFenceCreationService.disconnect();
	    super.onStop();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Built here, before onStart connects it; a new service is created each time the view is
		// rebuilt.
		geoFenceCreationService = new GeofenceCreationService(this, GeofenceCreationService.DO_NOT_REQUEST_UPDATES);
		return super.onCreateView(inflater, container, R.layout.previous_location_selector_view); 
	}
    
	@Override
	protected void init(ViewGroup viewGroup) {
		setDao = SettingsDAO.getInstance(getActivity().getApplicationContext());
		geoFenceCreationService.setGeoLocationManagerListener(this);
		LinearLayout listContainer = getLinearLayout(R.id.address_list);
		SelectAddressAction selectAddressAction = new SelectAddressAction();
		// Used by getListItemLayout to pick the bottom-cell layout for the last entry.
		int lastIndex = previousLocations.size()-1;
		int layoutId;
		int count = previousLocations.size();
		for (int i = 0; i < count; i++) {
			PreviousReminderLocation prl = previousLocations.get(i);
			// Cell ids equal list positions. SelectAddressAction and DeleteLocationAsyncTask both
			// use the id as the index into previousLocations.
			layoutId = getListItemLayout(i, lastIndex);
			View listItemView = createListItem(layoutId, prl, i, selectAddressAction);
			listContainer.addView(listItemView);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.previous_location_context_menu, menu);
		// The header and the delete item both use the same srh.delete text.
		menu.setHeaderTitle(srh.delete);
		menu.setHeaderIcon(R.drawable.mindfulness_ii_launcher);
		menu.findItem(R.id.delete).setTitle(srh.delete);
		lastContextView = v;
	}
	
    @Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			new DeleteLocationAsyncTask().execute(lastContextView);
		}
		// Returns true for every item, so each selection counts as handled.
		return true;
	}

	private View createListItem(int layoutId, PreviousReminderLocation prl, int position, 
			OnClickListener onClickListener) {
		View listItemView = inflater.inflate(layoutId, null);
		// A long press on each cell opens the delete context menu.
		registerForContextMenu(listItemView);
		listItemView.setId(position);
		listItemView.setOnClickListener(onClickListener);
		TextView listItemText = (TextView)listItemView.findViewById(R.id.menu_label);
		listItemText.setText(prl.getAddress());
		FontManager.setFont(listItemText, "arialbd.ttf", super.getActivity().getApplicationContext());
		ImageView icon = (ImageView)listItemView.findViewById(R.id.menu_icon);
		icon.setImageResource(R.drawable.cell_arrow);
		return listItemView;
	}
	
	protected int getListItemLayout(int currIndex, int lastIndex) {
		// One entry gets a full cell; with three entries, indexes 0, 1 and 2 get top, mid and
		// bottom layouts, and with two they get top and bottom.
		return currIndex == 0 && previousLocations.size() == 1 ? R.layout.full_cell_menu_text :
			currIndex == 0 ? R.layout.notice_cell_top :
				currIndex == lastIndex ? R.layout.notice_cell_bottom : 
					R.layout.notice_cell_mid;
	}

	public class SelectAddressAction implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Before the service reports EVENT_CONNECTED, taps do nothing.
			if (selectEnabled) {
				int i = v.getId();
				PreviousReminderLocation prl = previousLocations.get(i); 
				rmd.setAddress(prl.getAddress());
				rmd.setLat(prl.getLat());
				rmd.setLon(prl.getLon());
				//get real location to set it in the geofence creation service
				Location loc = new Location("x");
	    		loc.setLatitude(prl.getLat());
	    		loc.setLongitude(prl.getLon());
				// The outcome arrives later in onLocationEvent as GEOFENCE_ADD_READY, which hands
				// it on with rmd.
				geoFenceCreationService.setGeoFence(loc, rmd.getTransitionType());
			}
		}
	}

	@Override
	public void onLocationEvent(GeoLocationEvent event) {
		switch (event.getType()) {
		case GeoLocationEvent.EVENT_CONNECTED:
			selectEnabled = true;
			break;
		case GeoLocationEvent.GEOFENCE_ADD_READY:
			SetLocationFragment.onAddGeofencesResult(
					event.getGeoFenceOpStatusCode(), 
					event.getGeofenceIds(), 
					rmd,
					reminderWizard, 
					getActivity().getApplicationContext(), 
					setDao);
			break;
		default:
			break;
		}
	}

	/**
	 * Redraws the backgrounds and ids of the cells left after a deletion; deleting the middle of
	 * three leaves two cells that become top and bottom with ids 0 and 1.
	 */
	private void fixCellBackgroundsAndCellIds(LinearLayout listContainer) {
		View listItem;
		int stop = previousLocations.size();
		for (int i = 0; i < stop; i++) {
			int bkgRes;
			if (i == 0 && previousLocations.size() == 1) {
				bkgRes = R.drawable.fullcell;
			} else if (i == 0) {
				bkgRes = R.drawable.cellbacktop;
			} else if (i > 0 && i < stop-1) {
				bkgRes = R.drawable.cellback;
			} else {
				bkgRes = R.drawable.cellbackbot;
			}
			listItem = listContainer.getChildAt(i);
			listItem.setBackgroundResource(bkgRes);
			listItem.setId(i);
		}
	}

	private class DeleteLocationAsyncTask extends AsyncTask<View, Void, View> {
		@Override
		protected View doInBackground(View... params) {
			View cellView = params[0];
			// params[0] is the cell from lastContextView.
			int listIndex = cellView.getId();
			// The id is the cell's current position, which holds only because ids are renumbered
			// after every deletion. The list itself changes on the UI thread, in onPostExecute.
			PreviousReminderLocation previousReminderLocation = previousLocations.get(listIndex);
			// The database delete runs off the UI thread; the list and views are changed only in
			// onPostExecute.
			DbDAO.deletePreviousReminderLocation(
					previousReminderLocation.getDbId(), 
					getContext());
			return params[0];
		}
		@Override
		protected void onPostExecute(View v) {
	    	LinearLayout listContainer = getLinearLayout(R.id.address_list);
	    	// getId returns an int, so this calls remove by index and drops the entry at the
	    	// cell's position.
	    	previousLocations.remove(v.getId());
	    	listContainer.removeView(v);
	    	if (previousLocations.size() == 0) {
	    		// With no locations left, the list is empty, so the screen is left by a back
	    		// press.
	    		getActivity().onBackPressed();
	    	} else {
				fixCellBackgroundsAndCellIds(listContainer);
	    	}
		}
	}

}
