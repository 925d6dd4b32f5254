/*
 * Robolectric tests of reminders tied to a place: they drive the Reminders tab's wizard through
 * its place step, then check the saved reminder in DbDAO and in the geofences seen by
 * LocationServices.GeofencingApi. PlaceGeocoder shadows address lookups. Each test queues answers
 * in it, can set it offline, and can read what it was asked. setUp resets it before every test.
 * The fields phone, mainController and rem are shared by the helpers. rem is filled by
 * launchReminders, or by a test that builds a standalone ReminderActivity, and every view lookup
 * goes through it. The step helpers build on each other: openTimeOrPlaceStep, then openPlaceStep,
 * then openSearchStep.
 */
package se.brabero.mind_ii.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import se.brabero.mind_ii.host.AppHost;
import se.brabero.mind_ii.host.PlaceGeocoder;
import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.activity.ReminderActivity;
import se.brabero.mind_ii.library.db.DbDAO;
import se.brabero.mind_ii.library.location.LocationIntentService;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.util.Util;

/**
 * Reminders by place, run from the Reminders tab of the started app and from the geofence
 * event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public class ReminderPlaceTest {
	/**
	 * The app context's LocationManager: phoneAt simulates fixes on it and gps switches its GPS
	 * provider.
	 */
	private LocationManager phone;
	/**
	 * The controller of the last activity the launch chain started, which launchReminders casts to
	 * the tab host; tests pause and stop it so that the app is in the background when a geofence
	 * event is handled.
	 */
	private ActivityController<?> mainController;
	/**
	 * The Reminders screen every helper searches for views; null until launchReminders runs or a
	 * test assigns a standalone ReminderActivity.
	 */
	private Activity rem;

	@Before
	public void setUp() {
		// Queued answers and the offline flag would otherwise carry over from an earlier test into
		// this one.
		PlaceGeocoder.reset();
		AppHost.newProcess();
		// Taken after newProcess so it belongs to the fresh application.
		phone = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
	}

	// ---- what a user does

	@Test
	public void currentPositionWaitsForAnAccurateFixThenSavesTheReminder() {
		openPlaceStep();
		rem.findViewById(R.id.prev_location_cell).performClick();
		// With no place saved yet, the previous-places cell only shows a toast and opens no list.
		assertEquals("You have not used any places yet.", ShadowToast.getTextOfLatestToast());

		// An 80 m fix is not taken: the cell keeps waiting. The 20 m fix below is taken and looked
		// up.
		phoneAt(55.70, 13.19, 80);
		assertTrue(cellText(R.id.curr_location_cell).endsWith("Waiting for location…"));
		// The answer is queued before the accurate fix because the reverse lookup runs when that
		// fix arrives.
		PlaceGeocoder.answers.add(address("Stortorget 1", 55.71, 13.19));
		phoneAt(55.71, 13.19, 20);
		assertTrue(cellText(R.id.curr_location_cell).endsWith("Stortorget 1, Lund, Sweden"));

		// The arrival choice must come before the tap on the current-location cell, as that tap
		// saves the reminder at once.
		rem.findViewById(R.id.on_arrival_cell).performClick();
		rem.findViewById(R.id.curr_location_cell).performClick();
		AppHost.pass(2000);

		assertTrue(screen().contains("Arriving at Stortorget 1, Lund, Sweden"));
		ReminderMetaData rmd = onlyReminder();
		assertEquals(55.71, rmd.getLat(), 1e-9);
		// An arrival reminder's geofence rejects an exit transition and takes an entry one. The
		// boolean is read as whether a registered geofence took the transition.
		assertFalse(LocationServices.GeofencingApi.fireTransition(rmd.getGeofenceId(), Geofence.GEOFENCE_TRANSITION_EXIT));
		assertTrue(LocationServices.GeofencingApi.fireTransition(rmd.getGeofenceId(), Geofence.GEOFENCE_TRANSITION_ENTER));
		// Saving also records the place among the previous places, which later tests reuse.
		assertEquals("Stortorget 1, Lund, Sweden",
				DbDAO.getAllPreviousReminderLocations(AppHost.app()).get(0).getAddress());
	}

	@Test
	public void previousPlaceCanBeDeletedOrReused() {
		ViewGroup list = openTwoPreviousPlaces();
		// Bantorget was added last and is listed first, so the list shows the newest place first.
		assertEquals("[Bantorget 2, Lund, Sweden, Stortorget 1, Lund, Sweden]", AppHost.texts(list).toString());

		chooseFromContextMenu(list.getChildAt(0), "Delete");
		assertEquals("[Stortorget 1, Lund, Sweden]", AppHost.texts(list).toString());
		assertEquals("Stortorget 1, Lund, Sweden", DbDAO.getAllPreviousReminderLocations(AppHost.app()).get(0).getAddress());

		// No arrival or departure cell was tapped, so the reminder is saved for leaving, as the
		// screen text and the exit transition show.
		list.getChildAt(0).performClick();
		AppHost.pass(2000);
		assertTrue(screen().contains("Leaving Stortorget 1, Lund, Sweden"));
		ReminderMetaData rmd = onlyReminder();
		assertEquals(55.71, rmd.getLat(), 1e-9);
		assertTrue(LocationServices.GeofencingApi.fireTransition(rmd.getGeofenceId(), Geofence.GEOFENCE_TRANSITION_EXIT));
	}

	/**
	 * Stores two previous places, opens the place step and its previous-places list, and returns
	 * the list view with Bantorget at index 0 and Stortorget at index 1.
	 */
	private ViewGroup openTwoPreviousPlaces() {
		DbDAO.addPreviousReminderLocation("Stortorget 1, Lund, Sweden", 55.71, 13.19, AppHost.app());
		DbDAO.addPreviousReminderLocation("Bantorget 2, Lund, Sweden", 55.70, 13.18, AppHost.app());
		openPlaceStep();
		rem.findViewById(R.id.prev_location_cell).performClick();
		AppHost.pass(2000);
		return (ViewGroup) rem.findViewById(R.id.address_list);
	}

	// A place tapped while the deletion of another is still under way is the one saved.
	@Test
	public void placeTappedDuringADeletionIsTheOneSaved() {
		ViewGroup list = openTwoPreviousPlaces();
		// Opens the long-press menu on Bantorget and clicks its first item without letting time
		// pass. Stortorget is then tapped while that deletion may still be running.
		list.getChildAt(0).performLongClick();
		AppHost.idle();
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		list.getChildAt(1).performClick();
		AppHost.pass(2000);
		// The tapped Stortorget must be saved, not the place at that row index before or after the
		// deletion.
		assertTrue(screen().contains("Leaving Stortorget 1, Lund, Sweden"));
	}

	@Test
	public void contactsAddressIsFoundOnTheMapAndSavedFromTheInfoWindow() {
		// Registers the Contacts provider below under the contacts authority, so the app's query
		// of the picked postal row reaches it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		openPlaceStep();
		pickContact(1);
		// Row 1 has only a city, and the app treats that as no address; the toast uses the
		// contact's display name.
		assertEquals("It seems like Bo has no address.", ShadowToast.getTextOfLatestToast());

		PlaceGeocoder.answers.add(address("Storgatan 5", 55.70, 13.19));
		pickContact(2);
		// The geocoder is asked with street, city, region and country joined with ", ".
		assertEquals("[Storgatan 5, Lund, Skane, Sweden]", PlaceGeocoder.namesAsked.toString());
		// Child 1 of the map panel is the marker's info window, which appears once the address is
		// found.
		View window = mapPanel().getChildAt(1);
		assertEquals("[Reminder place, Breathing space\n\nTap here to save the reminder]",
				AppHost.texts(window).toString());

		// Tapping the info window saves the reminder, with the geocoded coordinates, for leaving.
		window.performClick();
		AppHost.pass(2000);
		assertTrue(screen().contains("Leaving Storgatan 5, Lund, Sweden"));
		assertEquals(55.70, onlyReminder().getLat(), 1e-9);
	}

	@Test
	public void searchedAddressIsSavedWithTheGoButton() {
		openSearchStep();
		// With nothing queued, the lookup finds no match and the app shows a toast that names the
		// text searched for.
		search("Nowhere 9");
		assertEquals("Could not retrieve map position for address: Nowhere 9", ShadowToast.getTextOfLatestToast());

		PlaceGeocoder.answers.add(address("Stortorget 1", 55.71, 13.19));
		search("Stortorget 1");
		// The go button saves the searched place; the search itself only shows it.
		rem.findViewById(R.id.search_location_go_btn).performClick();
		AppHost.pass(2000);
		assertTrue(screen().contains("Leaving Stortorget 1, Lund, Sweden"));
		assertEquals(55.71, onlyReminder().getLat(), 1e-9);
	}

	@Test
	public void mapTapFindsTheAddressAndTheInfoWindowSavesIt() {
		openSearchStep();
		// Offline, the reverse lookup of the tapped point fails. The app shows a toast, and the
		// search field gets the point's "lat, lon" numbers instead.
		PlaceGeocoder.offline = true;
		mapPanel().performClick();
		AppHost.pass(1000);
		assertEquals("Error when lookng for adress. Address location not found.", ShadowToast.getTextOfLatestToast());
		assertTrue(searchText().matches("-?[0-9.]+, -?[0-9.]+"));

		PlaceGeocoder.offline = false;
		// The answer's coordinates differ from the tapped point; only its formatted address ends
		// up in the search field.
		PlaceGeocoder.answers.add(address("Slottet", 59.33, 18.07));
		mapPanel().performClick();
		AppHost.pass(1000);
		assertEquals("Slottet, Lund, Sweden", searchText());

		mapPanel().getChildAt(1).performClick();
		AppHost.pass(2000);
		assertTrue(screen().contains("Leaving Slottet, Lund, Sweden"));
	}

	// A tap where no address is found saves the tapped place's coordinates, not an earlier search's address.
	@Test
	public void mapTapWithoutAnAddressDoesNotKeepTheSearchedOne() {
		// Searching first leaves an address in the field and on the marker. The offline tap that
		// follows must replace it with the tapped coordinates.
		openSearchStep();
		PlaceGeocoder.answers.add(address("Stortorget 1", 55.71, 13.19));
		search("Stortorget 1");
		PlaceGeocoder.offline = true;
		mapPanel().performClick();
		AppHost.pass(1000);
		String tapped = searchText();
		mapPanel().getChildAt(1).performClick();
		AppHost.pass(2000);
		// The saved address must be the coordinate text the tap wrote, not "Stortorget 1, Lund,
		// Sweden".
		assertEquals(tapped, onlyReminder().getAddress());
	}

	// Up and left of the map's middle lies north and west of the place in the middle.
	@Test
	public void mapTapTakesThePointUnderTheFinger() {
		openSearchStep();
		PlaceGeocoder.offline = true;
		// Offline taps leave "lat, lon" in the field, so each tap's point can be read back as
		// numbers.
		tapMap(mapPanel().getWidth() / 2f, mapPanel().getHeight() / 2f);
		String[] middle = searchText().split(", ");
		tapMap(10, 10);
		String[] corner = searchText().split(", ");
		// The corner (10, 10) lies above and left of the middle, so it must give a larger latitude
		// and a smaller longitude.
		assertTrue(Double.parseDouble(corner[0]) > Double.parseDouble(middle[0]));
		assertTrue(Double.parseDouble(corner[1]) < Double.parseDouble(middle[1]));
	}

	/**
	 * Sends a down and an up event at the same point, 80 ms apart, straight to the map panel, then
	 * lets time pass so the lookup can finish.
	 */
	private void tapMap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		mapPanel().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mapPanel().dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.pass(1000);
	}

	@Test
	public void infoIconShowsTheDisclaimerAndLicences() {
		openPlaceStep();
		rem.findViewById(R.id.info_logo_right).performClick();
		String text = AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
		assertTrue(text.contains("Reminders at a place use the location services of your phone."));
		// The dialog must contain the Play services licence text, fetched here the same way for
		// the comparison.
		assertTrue(text.contains(GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(AppHost.app())));
	}

	// Turning the phone builds the shown dialog again on the new screen. The Reminders screen runs
	// on its own here, as the host's tabs start their screens afresh when turned.
	@Test
	public void infoDialogIsBuiltAgainWhenThePhoneIsTurned() {
		// Launching the host first means the standalone activity is assigned to rem below.
		// openTimeOrPlaceStep then sees rem set and does not launch again.
		launchReminders();
		ActivityController<ReminderActivity> turnable = Robolectric.buildActivity(ReminderActivity.class).setup();
		AppHost.pass(2000);
		rem = turnable.get();
		openPlaceStep();
		rem.findViewById(R.id.info_logo_right).performClick();
		// Recreating destroys the activity that showed the dialog. The latest dialog must then be
		// one built on the new, live activity.
		turnable.recreate();
		AppHost.pass(2000);
		Dialog info = ShadowDialog.getLatestDialog();
		// Index 1 of the dialog's texts is the disclaimer, which must start the same after the
		// rebuild.
		assertTrue(AppHost.texts(info.getWindow().getDecorView()).get(1).startsWith("Reminders at a place"));
		assertFalse(((Activity) ((ContextWrapper) info.getContext()).getBaseContext()).isDestroyed());
	}

	@Test
	public void leavingThePlaceGivesTheReminderNotification() {
		String geofenceId = addCurrentPlaceReminder(R.id.on_departure_cell);
		// The app is moved to the background so that the geofence event can post a notification.
		mainController.pause().stop();

		assertTrue(LocationServices.GeofencingApi.fireTransition(geofenceId, Geofence.GEOFENCE_TRANSITION_EXIT));
		// The transition starts LocationIntentService, which is run here synchronously to handle
		// it.
		handleGeofenceEvent();

		Notification n = shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification("Mindfulness", 8447);
		assertNotNull(n);
		Intent start = shadowOf(n.contentIntent).getSavedIntent();
		// Tapping the notification starts an activity with the reminder's id in
		// "reminder_start_id"; -1 here would mean the extra is missing.
		assertEquals(onlyReminder().getId(), start.getLongExtra("reminder_start_id", -1));
	}

	@Test
	public void deletingPlaceRemindersRemovesTheirGeofences() {
		String first = addCurrentPlaceReminder(R.id.on_departure_cell);
		// The first reminder recorded its place, so the second and third reuse that place from the
		// previous-places list. Each gets a geofence of its own.
		String second = addPlaceReminderFromPreviousPlace();
		String third = addPlaceReminderFromPreviousPlace();

		// The cancel button on the list turns on edit mode, where a row's image deletes that row
		// instead of switching it.
		AppHost.touch(rem.findViewById(R.id.custom_cancel_btn));
		ViewGroup rows = (ViewGroup) rem.findViewById(R.id.reminder_list);
		rows.getChildAt(0).findViewById(R.id.cell_image).performClick();
		AppHost.pass(1000);
		assertEquals(2, rows.getChildCount());
		// Deleting row 0 removes only the first reminder's geofence; the second's still takes
		// exits.
		assertFalse(LocationServices.GeofencingApi.fireTransition(first, Geofence.GEOFENCE_TRANSITION_EXIT));
		assertTrue(LocationServices.GeofencingApi.fireTransition(second, Geofence.GEOFENCE_TRANSITION_EXIT));

		AppHost.touch(rem.findViewById(R.id.custom_cancel_btn));
		// In edit mode the menu item with id edit deletes every reminder, together with all their
		// geofences.
		assertTrue(shadowOf(rem).clickMenuItem(R.id.edit));
		AppHost.pass(1000);
		assertTrue(DbDAO.getAllRemReminders(AppHost.app()).isEmpty());
		assertFalse(LocationServices.GeofencingApi.fireTransition(second, Geofence.GEOFENCE_TRANSITION_EXIT));
		assertFalse(LocationServices.GeofencingApi.fireTransition(third, Geofence.GEOFENCE_TRANSITION_EXIT));
	}

	// ---- rules it rests on

	@Test
	public void geofenceEventOfASwitchedOffOrDeletedReminderGivesNoNotification() {
		String geofenceId = addCurrentPlaceReminder(R.id.on_departure_cell);
		// Outside edit mode the row image switches the reminder off and on.
		View onOff = ((ViewGroup) rem.findViewById(R.id.reminder_list)).getChildAt(0).findViewById(R.id.cell_image);
		onOff.performClick();
		AppHost.pass(1000);
		mainController.pause().stop();
		// The geofence of a switched-off reminder still fires; the notification is withheld while
		// the event is handled.
		assertTrue(LocationServices.GeofencingApi.fireTransition(geofenceId, Geofence.GEOFENCE_TRANSITION_EXIT));
		handleGeofenceEvent();
		assertEquals(0, notifications().size());

		// The app is brought back to the front so that the row can be switched on.
		mainController.start().resume();
		onOff.performClick();
		AppHost.pass(1000);
		assertTrue(onlyReminder().isActive());
		// This exit event is queued now and handled only after the reminder is deleted below, so
		// deletion alone must stop the notification.
		assertTrue(LocationServices.GeofencingApi.fireTransition(geofenceId, Geofence.GEOFENCE_TRANSITION_EXIT));
		AppHost.touch(rem.findViewById(R.id.custom_cancel_btn));
		// In edit mode the same image now deletes the reminder.
		onOff.performClick();
		AppHost.pass(1000);
		assertTrue(DbDAO.getAllRemReminders(AppHost.app()).isEmpty());
		mainController.pause().stop();
		handleGeofenceEvent();
		assertEquals(0, notifications().size());
	}

	@Test
	public void editingAnArrivalReminderCanSwitchToLeaving() {
		addCurrentPlaceReminder(R.id.on_arrival_cell);
		AppHost.touch(rem.findViewById(R.id.custom_cancel_btn));
		((ViewGroup) rem.findViewById(R.id.reminder_list)).getChildAt(0).performClick();
		AppHost.pass(2000);
		AppHost.touch(((ViewGroup) rem.findViewById(R.id.rem_wiz_1_guided_container)).getChildAt(0));
		AppHost.pass(2000);
		rem.findViewById(R.id.select_location_cell).performClick();
		AppHost.pass(2000);
		// Departure is chosen before reusing the stored place, so the edit replaces the arrival
		// setting.
		rem.findViewById(R.id.on_departure_cell).performClick();
		rem.findViewById(R.id.prev_location_cell).performClick();
		AppHost.pass(2000);
		((ViewGroup) rem.findViewById(R.id.address_list)).getChildAt(0).performClick();
		AppHost.pass(2000);
		assertTrue(screen().contains("Leaving Stortorget 1, Lund, Sweden"));
	}

	@Test
	public void withoutGpsOrConnectionThePlaceStepSaysSo() {
		openTimeOrPlaceStep();
		// gps switches both LocationManagers the app asks, so the check reads off.
		gps(false);
		rem.findViewById(R.id.select_location_cell).performClick();
		AppHost.pass(2000);
		assertEquals("Turn on GPS to use reminders at a place.", ShadowToast.getTextOfLatestToast());

		gps(true);
		rem.findViewById(R.id.select_location_cell).performClick();
		AppHost.pass(2000);
		// Reports a connection failure to the fragment's location client after GPS is back on, so
		// the place step shows the failure text.
		playServicesFailToConnect();
		assertTrue(cellText(R.id.curr_location_cell).endsWith("Could not get connection to location managers"));
		// Play services' own dialog for the failure is shown.
		Dialog error = ((DialogFragment) ((FragmentActivity) rem).getSupportFragmentManager()
				.findFragmentByTag("Location Updates")).getDialog();
		assertTrue(error.isShowing());
	}

	@Test
	public void addressIsFormattedFromItsStreetLineLocalityAndCountry() {
		Address a = address("Stortorget 1", 55.71, 13.19);
		// The street line, locality and country are joined with ", ".
		assertEquals("Stortorget 1, Lund, Sweden", Util.formatAddress(a));
		a.setCountryName(null);
		// A null country is left out with its separator.
		assertEquals("Stortorget 1, Lund", Util.formatAddress(a));
		Address noStreet = new Address(Locale.getDefault());
		noStreet.setLocality("Lund");
		noStreet.setCountryName("Sweden");
		// With no address line the result starts at the locality.
		assertEquals("Lund, Sweden", Util.formatAddress(noStreet));
	}

	// ---- the phone and the user

	/** The contacts app's postal addresses: row 1 has no street, row 2 has one. */
	public static class Contacts extends ContentProvider {
		/**
		 * A URI ending in "2" gives Anna's full postal row. Any other last segment gives Bo's row,
		 * which has only a city. Every query returns exactly one row, whatever its arguments.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean withStreet = uri.getLastPathSegment().equals("2");
			MatrixCursor c = new MatrixCursor(new String[] { StructuredPostal.STREET, StructuredPostal.REGION,
					StructuredPostal.CITY, StructuredPostal.COUNTRY, "display_name" });
			c.addRow(withStreet ? new Object[] { "Storgatan 5", "Skane", "Lund", "Sweden", "Anna" }
					: new Object[] { null, null, "Lund", null, "Bo" });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded; it has no setup to do.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Launches the app as the launcher does and keeps the tabs' controller, then opens Reminders. */
	@SuppressWarnings("unchecked")
	private void launchReminders() {
		// Follows the launch intent through each activity it starts in turn, until one starts no
		// other. That last one must be the tab host, else the cast below fails.
		Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		while (intent != null) {
			try {
				mainController = Robolectric.buildActivity(
						(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
			} catch (ClassNotFoundException e) {
				// A class named in an intent but not on the test classpath ends the test here.
				throw new IllegalStateException(e);
			}
			// Time is let pass so that an activity started after a delay is also seen before the
			// loop checks.
			AppHost.pass(10000);
			intent = shadowOf(mainController.get()).getNextStartedActivity();
		}
		TabActivity main = (TabActivity) mainController.get();
		// Tab index 1 holds the Reminders screen, which the LocalActivityManager keeps under the
		// id "Reminders".
		main.getTabHost().setCurrentTab(1);
		AppHost.idle();
		rem = main.getLocalActivityManager().getActivity("Reminders");
	}

	private void openTimeOrPlaceStep() {
		// Only the first call in a test launches, so helpers can be chained within one test.
		if (rem == null) {
			launchReminders();
		}
		AppHost.touch(rem.findViewById(R.id.custom_plus_btn));
		AppHost.pass(2000);
		// Plus opens the wizard, and the first child of the guided container leads to the step
		// that offers "At a time" and "At a place".
		AppHost.touch(((ViewGroup) rem.findViewById(R.id.rem_wiz_1_guided_container)).getChildAt(0));
		AppHost.pass(2000);
	}

	private void openPlaceStep() {
		openTimeOrPlaceStep();
		rem.findViewById(R.id.select_location_cell).performClick();
		AppHost.pass(2000);
	}

	private void openSearchStep() {
		openPlaceStep();
		rem.findViewById(R.id.search_location_cell).performClick();
		AppHost.pass(2000);
	}

	/** A reminder at the current position, on leaving or arriving; returns its geofence id. */
	private String addCurrentPlaceReminder(int whenCell) {
		openPlaceStep();
		PlaceGeocoder.answers.add(address("Stortorget 1", 55.71, 13.19));
		phoneAt(55.71, 13.19, 20);
		rem.findViewById(whenCell).performClick();
		rem.findViewById(R.id.curr_location_cell).performClick();
		AppHost.pass(2000);
		// The newest reminder is the last one DbDAO lists.
		return newestReminder().getGeofenceId();
	}

	/**
	 * Reuses the first previous place, so a place must already be stored, for example by
	 * addCurrentPlaceReminder.
	 */
	private String addPlaceReminderFromPreviousPlace() {
		openPlaceStep();
		rem.findViewById(R.id.prev_location_cell).performClick();
		AppHost.pass(2000);
		((ViewGroup) rem.findViewById(R.id.address_list)).getChildAt(0).performClick();
		AppHost.pass(2000);
		return newestReminder().getGeofenceId();
	}

	/** Turns the phone's GPS on or off: Robolectric keeps it per LocationManager, and the app asks two. */
	private void gps(boolean on) {
		shadowOf(phone).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// rem's own LocationManager is switched too, as the place step reads GPS state through it.
		shadowOf((LocationManager) rem.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** The phone gets a position fix of the given accuracy, a while after the last one. */
	private void phoneAt(double lat, double lon, float accuracy) {
		// Each fix lies at least 6 s after the previous one, in uptime and in time stamps.
		AppHost.pass(6000);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(accuracy);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(phone).simulateLocation(fix);
		// Lets the app handle the fix and any address lookup it starts.
		AppHost.pass(1000);
	}

	/**
	 * Builds an address with locality Lund and country Sweden, so Util.formatAddress gives
	 * "<street>, Lund, Sweden".
	 */
	private static Address address(String street, double lat, double lon) {
		Address a = new Address(Locale.getDefault());
		a.setAddressLine(0, street);
		a.setLocality("Lund");
		a.setCountryName("Sweden");
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	/** Taps "Address from contacts" and answers the pick as the contacts app does. */
	private void pickContact(int row) {
		rem.findViewById(R.id.contacts_location_cell).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(rem).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(StructuredPostal.CONTENT_URI, pick.intent.getData());
		shadowOf(rem).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(StructuredPostal.CONTENT_URI, "" + row)));
		AppHost.pass(2000);
	}

	private String searchText() {
		return ((EditText) rem.findViewById(R.id.search_edit)).getText().toString();
	}

	private void search(String text) {
		EditText edit = (EditText) rem.findViewById(R.id.search_edit);
		edit.setText(text);
		// The search action starts the lookup, the same as pressing search on the keyboard.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.pass(1000);
	}

	/** The map drawn by the map fragment; child 1, while shown, is the marker's info window. */
	private ViewGroup mapPanel() {
		// map_root's first child holds the drawn map panel as its own first child.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) rem.findViewById(R.id.map_root)).getChildAt(0)).getChildAt(0);
	}

	/**
	 * Long-presses v and clicks every item of the context dialog whose text equals title; with no
	 * match nothing is clicked.
	 */
	private void chooseFromContextMenu(View v, String title) {
		v.performLongClick();
		AppHost.idle();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(items.getItemAtPosition(i).toString())) {
				items.performItemClick(items.getChildAt(i), i, i);
			}
		}
		AppHost.pass(1000);
	}

	private void playServicesFailToConnect() {
		// Takes the fragment tagged "content_tag" and reads its private geoFenceCreationService by
		// reflection. It then reports a failed ConnectionResult with no resolution intent to that
		// field's failure listener.
		Object fragment = ((FragmentActivity) rem).getSupportFragmentManager().findFragmentByTag("content_tag");
		try {
			Field f = fragment.getClass().getDeclaredField("geoFenceCreationService");
			f.setAccessible(true);
			((GoogleApiClient.OnConnectionFailedListener) f.get(fragment))
					.onConnectionFailed(new ConnectionResult(2, null));
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field ends the test here.
			throw new IllegalStateException(e);
		}
		AppHost.idle();
	}

	private void handleGeofenceEvent() {
		// A geofence transition must have started a service, and it must be LocationIntentService.
		Intent event = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(LocationIntentService.class.getName(), event.getComponent().getClassName());
		// Runs that one intent through the service synchronously, with no service queue in
		// between.
		Robolectric.buildIntentService(LocationIntentService.class, event).create().handleIntent();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private ReminderMetaData onlyReminder() {
		List<ReminderMetaData> all = DbDAO.getAllRemReminders(AppHost.app());
		// Fails unless exactly one reminder is stored.
		assertEquals(1, all.size());
		return all.get(0);
	}

	private ReminderMetaData newestReminder() {
		List<ReminderMetaData> all = DbDAO.getAllRemReminders(AppHost.app());
		// Assumes at least one reminder is stored.
		return all.get(all.size() - 1);
	}

	private String cellText(int cellId) {
		// Reads the menu_label text inside a cell; status such as waiting or failure text is at
		// its end.
		return ((TextView) rem.findViewById(cellId).findViewById(R.id.menu_label)).getText().toString();
	}

	private String screen() {
		// Joins every text shown in rem's window into one string, for contains checks.
		return AppHost.texts(rem.getWindow().getDecorView()).toString();
	}
}
