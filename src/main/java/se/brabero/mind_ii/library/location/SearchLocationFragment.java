/*
 * Lets the user pick a reminder position, either by typing an address that is geocoded to
 * coordinates or by tapping the map, which is reverse-geocoded to an address, and then creates a
 * geofence there. onCreateView builds the GeofenceCreationService, which onStart connects and
 * onStop disconnects. The connected event reveals the search field and searches any preset
 * address. Both background tasks write into the shared ReminderMetaData rmd and end in setMarker.
 * The marker's info window or the go button then calls createGeofence, whose result comes back as
 * GEOFENCE_ADD_READY and is passed to SetLocationFragment. setRmd must be called before any search
 * or map tap, since both dereference rmd.
 */
package se.brabero.mind_ii.library.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.location.listener.GeoLocationEvent;
import se.brabero.mind_ii.library.location.listener.GeofenceCreationServiceListener;
import se.brabero.mind_ii.library.map.MeditationWindowAdapter;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.SetLocationFragment;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.util.Util;

/**
 * Fragment to enter an address or pick a position on a map and create a geofence for it.
 */
public class SearchLocationFragment extends AbstractFragment implements TextView.OnEditorActionListener,
		GeofenceCreationServiceListener {

	private SupportMapFragment mapFragment;
	private GoogleMap map;
	private Marker marker;
	private ReminderWizard reminderWizard;
	private Handler handler;
	private SettingsDAO setDao;
	/**
	 * Holds the typed or preset search text and is later overwritten by the reverse-geocoded
	 * address of a tapped point.
	 */
	private String address;
	/**
	 * Receives the chosen address, latitude and longitude; createGeofence reads the coordinates
	 * back from here.
	 */
	private ReminderMetaData rmd;
	private GeofenceCreationService geoFenceCreationService;
	private LayoutInflater inflater;
	/**
	 * Counts map polls so that checkForMap stops rescheduling itself once the count passes 10.
	 */
	private int mapCheckRetries = 0;

	public void setReminderWizard(ReminderWizard reminderWizard) {
		this.reminderWizard = reminderWizard;
	}

	public void setRmd(ReminderMetaData rmd) {
		this.rmd = rmd;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and so rmd, address and reminderWizard set through the setters,
		// across configuration changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Created here because init, which runs later, registers this fragment as the service's
		// listener.
		geoFenceCreationService = new GeofenceCreationService(this, GeofenceCreationService.DO_NOT_REQUEST_UPDATES);
		return super.onCreateView(inflater, container, R.layout.search_location_view);
	}

	@Override
	public void onStart() {
		// Connecting triggers EVENT_CONNECTED, which is what makes the search field visible.
		geoFenceCreationService.connect();
		super.onStart();
	}

	@Override
	public void onStop() {
		geoFenceCreationService.disconnect();
		super.onStop();
	}

	@Override
	protected void init(ViewGroup viewGroup) {
		setDao = SettingsDAO.getInstance(getContext());
		// A Handler created with no arguments is bound to the looper of the thread running init,
		// so later posts touch views on that thread.
		handler = new Handler();

		mapFragment = SupportMapFragment.newInstance();
		geoFenceCreationService.setGeoLocationManagerListener(this);

		EditText editText = getEditText(R.id.search_edit);
		editText.setOnEditorActionListener(this);
		// Tapping the field swaps the go button and spinner for the clear button.
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImageView(R.id.search_location_go_btn).setVisibility(View.GONE);
				getProgressBar(R.id.search_progress).setVisibility(View.GONE);

				getImageView(R.id.search_remove_btn).setVisibility(View.VISIBLE);

			}
		});

		getImageView(R.id.search_remove_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getEditText(R.id.search_edit).setText("");

			}
		});

		getImageView(R.id.search_location_go_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGeofence();
			}
		});

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(R.id.map_root, mapFragment);
		// The map is added as a child fragment, but it is not available right after the commit, so
		// doMapCheck polls for it.
		ft.commitAllowingStateLoss();
		doMapCheck();
	}

	private void doMapCheck() {
		// Polls every 100 ms. With the mapCheckRetries counter this gives 10 retries after the first attempt,
		// about 1 s in total, before giving up.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				checkForMap();
			}
		}, 100);
	}

	private void checkForMap() {
		map = mapFragment.getMap();
		if (map != null) {

			// setMarker stores each chosen position, so the map reopens centred on the last pick
			// at zoom 13.
			LatLng lastPos = setDao.getLastPos();

			map.setMyLocationEnabled(true);
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(lastPos, 13);
			map.moveCamera(update);
			map.getUiSettings().setZoomControlsEnabled(false);

			map.setOnMapClickListener(new FindAddressAction());
			map.setInfoWindowAdapter(new MeditationWindowAdapter(inflater));
		} else {
			// Map not ready yet, retry a limited number of times
			if (mapCheckRetries++ < 10)
				doMapCheck();
			else
				Log.d("Mindfulness", "No map! " + mapCheckRetries);
		}

	}

	private class FindAddressAction implements GoogleMap.OnMapClickListener {
		@Override
		public void onMapClick(LatLng clickPos) {
			// The marker is first placed without the save hint or click listener; the go button
			// stays hidden until reverse geocoding finishes.
			setMarker(clickPos, false);
			getImageView(R.id.search_remove_btn).setVisibility(View.GONE);
			getImageView(R.id.search_location_go_btn).setVisibility(View.GONE);

			getProgressBar(R.id.search_progress).setVisibility(View.VISIBLE);
			new FindAddressAsyncTask().execute(clickPos);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consume = false;
		// Only the search action is consumed; any other action returns false and keeps the default
		// editor handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			address = v.getText().toString();
			findMapLocation();
			hideSoftKeyBoard();
			consume = true;
		}
		return consume;
	}

	private void findMapLocation() {
		Util.showLongMsgToast("Retrieving map position...", getContext());
		getImageView(R.id.search_remove_btn).setVisibility(View.GONE);
		getImageView(R.id.search_location_go_btn).setVisibility(View.GONE);
		getProgressBar(R.id.search_progress).setVisibility(View.VISIBLE);
		// Geocodes whatever address holds, whether typed or set through setAddress.
		new FindLocationOnMapAsyncTask().execute(address);
	}

	private void setMarker(LatLng clickPos, boolean addClick) {
		// Only one marker exists at a time; removing the listener too keeps a marker placed with
		// addClick false from saving on click.
		if (marker != null) {
			marker.remove();
			map.setOnInfoWindowClickListener(null);
		}
		setDao.setLastPos(clickPos);
		// The snippet starts with the reminder's display text and gets the save hint only when
		// addClick is true.
		StringBuilder snippetBuilder = new StringBuilder(rmd.getReminderDisplayText(srh));
		if (addClick) {
			snippetBuilder.append("\n\n");
			snippetBuilder.append(getString("geo_marker_click_here_to_save_reminder"));
			map.setOnInfoWindowClickListener(new InfoWindowClickListener());
		}

		marker = map.addMarker(new MarkerOptions() //
				.anchor(0.5f, 0.5f) //
				.position(clickPos) //
				.title(getString("geo_marker_title")) //
				.snippet(snippetBuilder.toString()) //
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.notification_dude)));

		// These coordinates are what onPostExecute of FindAddressAsyncTask and createGeofence read
		// back.
		rmd.setLat(clickPos.latitude);
		rmd.setLon(clickPos.longitude);
		marker.showInfoWindow();
	}

	private void hideSoftKeyBoard() {
		EditText et = getEditText(R.id.search_edit);
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(et.getApplicationWindowToken(), 0);
	}

	@Override
	public void onLocationEvent(GeoLocationEvent evt) {
		// Only geofence results and connection are handled; other event types are ignored.
		switch (evt.getType()) {
		case GeoLocationEvent.GEOFENCE_ADD_READY:
			// result of adding geofences
			SetLocationFragment.onAddGeofencesResult(evt.getGeoFenceOpStatusCode(),
					evt.getGeofenceIds(), rmd, reminderWizard, getContext(), setDao);
			break;
		case GeoLocationEvent.EVENT_CONNECTED:
			handler.post(new Runnable() {
				@Override
				public void run() {
					getEditText(R.id.search_edit).setVisibility(View.VISIBLE);
					// With no address preset through setAddress, only the clear button is shown.
					// Otherwise the preset address is searched right away.
					if (address == null) {
						getImageView(R.id.search_remove_btn).setVisibility(View.VISIBLE);
					} else {
						getEditText(R.id.search_edit).setText(address);
						findMapLocation();
					}

				}
			});
			break;
		}
	}

	private class FindAddressAsyncTask extends AsyncTask<LatLng, Void, String> {
		@Override
		protected String doInBackground(LatLng... params) {
			// Only the first position is used; each map tap starts its own task.
			LatLng pos = params[0];
			Geocoder gc = new Geocoder(getContext(), Locale.getDefault());
			// Coordinates as "lat, lon" are the fallback text and reminder address when geocoding
			// throws or finds nothing. The field, not the returned value, is what onPostExecute shows.
			address = pos.latitude + ", " + pos.longitude;
			rmd.setAddress(address);
			try {
				// Asks for at most one result, which becomes the address on success.
				List<Address> retVal = gc.getFromLocation(pos.latitude, pos.longitude, 1);
				if (retVal != null && retVal.size() > 0) {
					Address geoAddress = retVal.get(0);

					address = Util.formatAddress(geoAddress);
					rmd.setAddress(address);
				}
			} catch (IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Util.showLongMsgToast(
								"Error when lookng for adress. Address location not found.",
								getContext());
					}
				});
			}

			return address;
		}

		@Override
		protected void onPostExecute(String result) {
			// Shows the address field rather than result; both hold the same value here.
			getEditText(R.id.search_edit).setText(address);
			getProgressBar(R.id.search_progress).setVisibility(View.GONE);
			getImageView(R.id.search_location_go_btn).setVisibility(View.VISIBLE);
			// Rebuilds the tapped position from rmd, which the earlier setMarker call in
			// onMapClick filled, and places the marker again, this time with the save hint.
			LatLng pos = new LatLng(rmd.getLat(), rmd.getLon());
			setMarker(pos, true);
			super.onPostExecute(result);
		}
	}

	private class FindLocationOnMapAsyncTask extends AsyncTask<String, Void, LatLng> {
		@Override
		protected LatLng doInBackground(String... params) {
			LatLng position = null;
			// A null or empty address skips the lookup and returns null, which onPostExecute
			// reports as not found.
			if (params[0] != null && !"".equals(params[0])) {
				Geocoder gc = new Geocoder(getContext(), Locale.getDefault());
				try {
					List<Address> addresses = gc.getFromLocationName(params[0], 1);
					if (addresses != null && addresses.size() > 0) {
						Address adr = addresses.get(0);
						position = new LatLng(adr.getLatitude(), adr.getLongitude());
						// rmd gets the formatted geocoded address while the address field keeps
						// the typed text.
						rmd.setAddress(Util.formatAddress(adr));
					}
				} catch (IOException e) {
					// An IOException is reported like a failed match: a null result and the
					// not-found toast.
					return null;
				}
			}
			return position;
		}

		@Override
		protected void onPostExecute(LatLng result) {
			// On failure the clear button comes back so the user can retype; the go button stays
			// hidden.
			if (result == null) {
				Util.showLongMsgToast("Could not retrieve map position for address: " + address,
						getContext());
				getProgressBar(R.id.search_progress).setVisibility(View.GONE);
				getImageView(R.id.search_remove_btn).setVisibility(View.VISIBLE);
			} else {
				// Moves the camera to the match while keeping the current zoom.
				map.moveCamera(CameraUpdateFactory.newLatLng(result));

				getProgressBar(R.id.search_progress).setVisibility(View.GONE);
				getImageView(R.id.search_location_go_btn).setVisibility(View.VISIBLE);
				setMarker(result, true);
				super.onPostExecute(result);
			}
		}
	}

	private class InfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
		@Override
		public void onInfoWindowClick(Marker arg0) {
			createGeofence();
		}
	}

	private void createGeofence() {
		// The geofence centre comes from rmd, meaning whatever position setMarker stored last.
		Location loc = new Location("x");
		loc.setLatitude(rmd.getLat());
		loc.setLongitude(rmd.getLon());
		// Completion arrives asynchronously in onLocationEvent as GEOFENCE_ADD_READY.
		geoFenceCreationService.setGeoFence(loc, rmd.getTransitionType());
	}
}
