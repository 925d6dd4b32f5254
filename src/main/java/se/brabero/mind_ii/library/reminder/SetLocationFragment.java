/*
 * Runs one step of the reminder wizard, where the user picks where a location reminder fires and
 * whether it fires on arrival or on departure. GeofenceCreationService reports the current
 * location through onLocationEvent. Tapping the current-location cell then asks the service for a
 * geofence, and the GEOFENCE_ADD_READY event goes to onAddGeofencesResult, which stores the id and
 * last position and passes rmd back to the wizard. The other cells hand rmd to the wizard, or turn
 * a contact's postal address into a search string. rmd and reminderWizard must be set before init
 * runs, and the service lives from onCreateView, connecting in onStart and disconnecting in
 * onStop.
 */
package se.brabero.mind_ii.library.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.db.asynch.OnAsyncTaskFinishedCallBack;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.location.GeofenceCreationService;
import se.brabero.mind_ii.library.location.listener.GeoLocationEvent;
import se.brabero.mind_ii.library.location.listener.GeofenceCreationServiceListener;
import se.brabero.mind_ii.library.map.dialog.MapInfoDialogFragment;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData.ReminderSound;
import se.brabero.mind_ii.library.reminder.dialog.SoundSelectDialog;
import se.brabero.mind_ii.library.settings.SettingsDAO;
import se.brabero.mind_ii.library.topbar.GoCallBack;
import se.brabero.mind_ii.library.topbar.TopBarFragment;
import se.brabero.mind_ii.library.touch.TouchAdapter;
import se.brabero.mind_ii.library.touch.TouchUpAction;
import se.brabero.mind_ii.library.util.ConstructorParam;
import se.brabero.mind_ii.library.util.Util;

public class SetLocationFragment extends AbstractFragment implements GeofenceCreationServiceListener, OnAsyncTaskFinishedCallBack
{
  /**
   * Passed as the second constructor argument when the GeofenceCreationService is built in
   * onCreateView.
   */
  protected static final boolean REQUEST_UPDATES = true;
  /**
   * Request code for the contact picker; onActivityResult handles only results that carry this
   * code.
   */
  protected static final int CONTACT_PICKER_RESULT = 4713;
  /**
   * Id given to the vibration ImageView so setVibrationIcon can tell whether child 1 of the sound
   * row is already that icon; it must not equal the id of the row's other child at that index.
   */
  protected static final int VIBRA_IMAGE_VIEW_ID = 4712;
  protected GeofenceCreationService geoFenceCreationService;
  protected SettingsDAO setDao;
  protected String menuFont;
  protected ReminderWizard reminderWizard;
  protected ReminderMetaData rmd;
  /**
   * Only tested for being greater than zero in PreviousLocationAction; left at the default 0, the
   * previous-location cell shows a toast instead of opening the list.
   */
  protected int previousAddressCount = 0;
  /**
   * Mirrors the selected transition so the two toggle handlers act only when the choice actually
   * changes; initLocationActionCells sets it from rmd.
   */
  protected boolean onDeparture = true;
  protected SoundSelectDialog soundSelectDialog;
 
  public void setRmd(ReminderMetaData rmd)
  {
    this.rmd = rmd;
  }

  public void setReminderWizard(ReminderWizard reminderWizard)
  {
    this.reminderWizard = reminderWizard;
  }

  public void setPreviousAddressCount(int previousAddressCount)
  {
    this.previousAddressCount = previousAddressCount;
  }
  
  public void setTopBarFragment(TopBarFragment topBarFragment)
  {
    // Go opens the map info dialog, and cancel forwards to the wizard; reminderWizard is read when
    // the button is pressed, not when the callback is installed.
    topBarFragment.setGoCallBack(new GoCallBack()
    {
      @Override
      public void onGo()
      {
        MapInfoDialogFragment mapInfoDialog = new MapInfoDialogFragment();
        mapInfoDialog.setActivity(getActivity());
        mapInfoDialog.show(getActivity().getSupportFragmentManager(), "map_info_dialog");
        // Runs the pending fragment transaction at once, so the dialog is added now rather than on
        // a later pass of the main loop.
        getActivity().getSupportFragmentManager().executePendingTransactions();        
      }

      @Override
      public void onCancel()
      {
        reminderWizard.onCancel();        
      }
    });
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Retained across configuration changes, so rmd, the wizard and the service survive while the
    // views are rebuilt; this is why setVibrationIcon checks for an icon that is already there.
    setRetainInstance(true);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A new service is built each time the view is created, and init later registers this fragment
    // as its listener again.
    geoFenceCreationService = new GeofenceCreationService(this, REQUEST_UPDATES);
    return super.onCreateView(inflater, container, R.layout.wiz_set_location);
  }

  @Override
  public void onStart()
  {
    geoFenceCreationService.connect();
    super.onStart();
  }

  @Override
  public void onStop()
  {
    geoFenceCreationService.disconnect();
    super.onStop();
  }

  @Override
  protected void init(ViewGroup viewGroup)
  {
    setDao            = SettingsDAO.getInstance(getContext());
    // From here on, location and geofence results arrive in onLocationEvent.
    geoFenceCreationService.setGeoLocationManagerListener(this);
    
    menuFont = getResources().getString(R.string.settings_text_font);    
    setReminderHeader(R.id.set_loc_header, rmd);
    
    configCell(R.id.prev_location_cell, getString("previously_used"), menuFont, R.drawable.list_item_arrow);
    getView(R.id.prev_location_cell).setOnClickListener(new PreviousLocationAction());
    
    configUseCurrentLocationCell();
    
    configCell(R.id.contacts_location_cell, getString("from_contacts"), menuFont, R.drawable.list_item_arrow);
    getView(R.id.contacts_location_cell).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Picks from structured postal rows, so the returned URI points at a postal-address row
        // that onActivityResult queries for street, city, region, country and name.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
        startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
      }
    });
    
    configCell(R.id.search_location_cell, getString("search"), menuFont, R.drawable.list_item_arrow);
    getView(R.id.search_location_cell).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        reminderWizard.onSearchLocation(rmd);        
      }
    });
    
    
    initLocationActionCells();
    initSoundCell();
    initSoundCellDialog();
  }
  
  /**
   * Wires a touch-up action on the sound cell. It builds SoundSelectDialog through
   * Util.newInstance with an empty parameter list and the context, hands it rmd and srh, shows it,
   * and attaches the dismiss listener that refreshes the cell.
   */
  protected void initSoundCellDialog()
  {
    View selectReminderSoundCell = getView(R.id.sound_cell);
    
    TouchUpAction editReminderSoundAction = new TouchUpAction()
    {
      private static final long serialVersionUID = 1L;

      @Override
      public void execute(View view)
      {
        List<ConstructorParam<?>> cpList = new ArrayList<ConstructorParam<?>>();
        
        soundSelectDialog = Util.newInstance(SoundSelectDialog.class, cpList, getContext());
        soundSelectDialog.setActivity(getActivity());
        soundSelectDialog.setRmd(rmd);
        soundSelectDialog.setSrh(srh);
        
        soundSelectDialog.show(getActivity().getSupportFragmentManager(), "sound_picker_dialog");
        // Forcing the transaction lets the dialog be created before getDialog() is called on the
        // next line to attach the dismiss listener.
        getActivity().getSupportFragmentManager().executePendingTransactions();
        soundSelectDialog.getDialog().setOnDismissListener(new SoundSelectDialogDismissedListener());
      }
    };
    
    TouchAdapter soundSelectTouchAdapter = new TouchAdapter();
    soundSelectTouchAdapter.setUpAction(editReminderSoundAction);
    selectReminderSoundCell.setOnTouchListener(soundSelectTouchAdapter);    
  }
  
  /**
   * Also re-run after the sound dialog closes, so the label and the vibration icon follow the
   * latest choice in rmd.
   */
  protected void initSoundCell()
  {
    // Above last cell display the selected reminder sound/vibe    
    String reminderSound = getReminderSound();
    // Top line is the "reminder sound" label with a colon, and the second line is the sound name
    // from getReminderSound.
    SpannableString span = Util.createTwoLineTextSpan(srh.reminder_sound+":", reminderSound, menuFont, getContext());
    configCell(R.id.sound_cell, span, menuFont, R.drawable.menu_edit);
    
    // Set the vibration icon
    setVibraIcon();
  }
  
  protected void setVibraIcon()
  {
    TextView soundLabel = getTextViewInView(R.id.sound_cell, R.id.menu_label);
    // Relies on the label sitting inside a LinearLayout row, with the label's weight being the
    // value the vibration logic adjusts.
    LinearLayout cell = (LinearLayout) soundLabel.getParent();
    LayoutParams labelLayoutParams = (LayoutParams) soundLabel.getLayoutParams();
    
    // attempt to remove in case of a view recreation such as configuration changes
    setVibrationIcon(cell, labelLayoutParams);
    cell.requestLayout();
  }

  /**
   * BELL_SOUND maps to the bell text and STANDARD_SOUND to the standard text; any other value,
   * including none set, shows the no-sound text.
   */
  protected String getReminderSound()
  {
    return rmd.getSound() == ReminderSound.BELL_SOUND 
                    ? srh.bell_sound : rmd.getSound() == ReminderSound.STANDARD_SOUND 
                                    ? srh.standard_sound : srh.no_sound;
  }

  /**
   * Looks at child index 1 of the row, which must be an ImageView for the cast to succeed. With
   * vibration on and child 1 not id 4712, the new icon is inserted at index 1, moving the old
   * child to index 2. With vibration off and child 1 id 4712, it is removed. In either state that
   * already matches, nothing changes, so rebuilding the view never adds a second icon.
   */
  private void setVibrationIcon(LinearLayout cell, LayoutParams labelLayoutParams)
  {
    ImageView possibleVibraIcon = (ImageView) cell.getChildAt(1);
    
    // add vibration icon if rmd shows set vibration, another constraint is the cell should not already have the icon
    if (shouldAddVibraImageView(possibleVibraIcon))
    {
      ImageView vibeImage = createVibraImageView(labelLayoutParams);
      cell.addView(vibeImage, 1); // place it before last cell
    }

    // remove vibration icon if rmd shows not set vibration, another constraint is the cell should have the vibration icon
    else if (shouldRemoveVibraImageView(possibleVibraIcon))
    {
      cell.removeViewAt(1);
      // Gives the label back the width the icon had taken: 0.8 + 0.1 while shown, 0.9 alone.
      labelLayoutParams.weight = 0.9f;
    }
  }

  private boolean shouldRemoveVibraImageView(ImageView possibleVibraIcon)
  {
    return !rmd.hasVibration() && possibleVibraIcon.getId() == VIBRA_IMAGE_VIEW_ID;
  }
  
  private boolean shouldAddVibraImageView(ImageView possibleVibraIcon)
  {
    return rmd.hasVibration() && possibleVibraIcon.getId() != VIBRA_IMAGE_VIEW_ID;
  }

  private ImageView createVibraImageView(LayoutParams labelLayoutParams)
  {
    ImageView vibeImage = new ImageView(getContext());
    vibeImage.setId(VIBRA_IMAGE_VIEW_ID);
    // Weight 0.1 plus the label's reduced 0.8 keeps the pair at the 0.9 the label holds without
    // the icon.
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.1f);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    vibeImage.setLayoutParams(layoutParams);
    vibeImage.setImageResource(R.drawable.vibrate);
    labelLayoutParams.weight = 0.8f;
    return vibeImage;
  }  
  
  protected void initLocationActionCells()
  {
    // Any transition type other than ENTER counts as departure here, while the icons below light
    // only for exactly EXIT or ENTER.
    onDeparture = rmd.getTransitionType() != Geofence.GEOFENCE_TRANSITION_ENTER;
    setCellText(R.id.on_departure_cell, getString("when_i_leave"), menuFont);
    setCellIcon(R.id.on_departure_cell, rmd.getTransitionType() == Geofence.GEOFENCE_TRANSITION_EXIT ? R.drawable.on : R.drawable.off);
    
    setCellText(R.id.on_arrival_cell, getString("when_i_arrive"), menuFont);
    setCellIcon(R.id.on_arrival_cell, rmd.getTransitionType() == Geofence.GEOFENCE_TRANSITION_ENTER ? R.drawable.on : R.drawable.off);
    
    getView(R.id.on_departure_cell).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Tapping the cell that is already selected does nothing; otherwise both icons flip and
        // rmd gets EXIT.
        if (!onDeparture)
        {
          setCellIcon(R.id.on_departure_cell, R.drawable.on);
          setCellIcon(R.id.on_arrival_cell, R.drawable.off);
          rmd.setTransitionType(Geofence.GEOFENCE_TRANSITION_EXIT);
          onDeparture = true;
        }        
      }
    });
    
    getView(R.id.on_arrival_cell).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Same idea for arrival: only a switch from departure swaps the icons and writes ENTER
        // into rmd.
        if (onDeparture)
        {
          setCellIcon(R.id.on_departure_cell, R.drawable.off);
          setCellIcon(R.id.on_arrival_cell, R.drawable.on);
          rmd.setTransitionType(Geofence.GEOFENCE_TRANSITION_ENTER);
          onDeparture = false;
        }        
      }
    });
  }

  /**
   * GPS state is read only once, while the cell is set up; if the GPS provider is off, a second
   * hint line is added under the waiting text. The cell icon stays hidden until a location or a
   * failure arrives.
   */
  protected void configUseCurrentLocationCell()
  {
    boolean gpsOn = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled( LocationManager.GPS_PROVIDER );
    StringBuilder sb = new StringBuilder(getString("waiting_for_location"));
    if(!gpsOn)
    {
      sb.append("\n").append(getString("turn_gps_on"));    
    }
    
    SpannableString span = Util.createTwoLineTextSpan(getString("use_current"), sb.toString(), menuFont, getContext());    
    configCell(R.id.curr_location_cell, span, menuFont, R.drawable.list_item_arrow);
    getCellIcon(R.id.curr_location_cell).setVisibility(View.GONE);
  }
  
  @Override
  public void onLocationEvent(GeoLocationEvent event)
  {
    // Event types not listed here are ignored.
    switch(event.getType())
    {
      case GeoLocationEvent.EVENT_DISCONNECTED: onLocationClientDisconnected(); break;
      case GeoLocationEvent.EVENT_LOCATION_RETRIEVED: onLocationRetrieved(event.getLocation(), event.getAddress()); break;
      case GeoLocationEvent.LOCATION_CONNECTION_FAILED: onNoConnection(); break;
      // Hands the fragment's current state to the static handler, which reads no fields itself.
      case GeoLocationEvent.GEOFENCE_ADD_READY: onAddGeofencesResult(event.getGeoFenceOpStatusCode(), event.getGeofenceIds(), rmd, reminderWizard, this.getContext(), setDao); break;
      default: break;
    }
  }

  private void onNoConnection()
  {
    // Unlike the disconnect and location handlers, this one updates views directly without
    // runOnUiThread. It hides the progress bar and shows the icon again.
    SpannableString span = Util.createTwoLineTextSpan(getString("use_current"), "Could not get connection to location managers", menuFont, getContext());
    configCell(R.id.curr_location_cell, span, menuFont, R.drawable.list_item_arrow);
    getProgressBar(R.id.progress).setVisibility(View.GONE);
    getCellIcon(R.id.curr_location_cell).setVisibility(View.VISIBLE);    
  }

  private void onLocationClientDisconnected()
  {
    // The toast and cell update are posted through runOnUiThread, which runs them on the main
    // thread.
    getActivity().runOnUiThread(new Runnable() 
    {
      @Override
      public void run()
      {
        Toast.makeText(getContext(), "Disconnected location awareness. Please re-connect.", Toast.LENGTH_SHORT).show();
        SpannableString span = Util.createTwoLineTextSpan(getString("use_current"), "Disconnected...", menuFont, getContext());
        configCell(R.id.curr_location_cell, span, menuFont, R.drawable.list_item_arrow);
      }
    });
  }

  private void onLocationRetrieved(final Location loc, final String address)
  {
    // rmd is filled in before the UI work; these coordinates are what onAddGeofencesResult later
    // saves as the last position.
    rmd.setLat(loc.getLatitude());
    rmd.setLon(loc.getLongitude());
    rmd.setAddress(address);  
    
    getActivity().runOnUiThread(new Runnable() 
    {
      @Override
      public void run()
      {
        SpannableString span = Util.createTwoLineTextSpan(getString("use_current"), address, menuFont, getContext());
        configCell(R.id.curr_location_cell, span, menuFont, R.drawable.list_item_arrow);
        getProgressBar(R.id.progress).setVisibility(View.GONE);
        getCellIcon(R.id.curr_location_cell).setVisibility(View.VISIBLE);
      
        // The cell becomes tappable only after a location arrives, and each later location
        // replaces the listener with one bound to the new loc. The transition type is read at tap
        // time, so a toggle made after the location arrived still applies.
        getView(R.id.curr_location_cell).setOnClickListener(new OnClickListener()
                                                            {
                                                              @Override
                                                              public void onClick(View v)
                                                              {
                                                                geoFenceCreationService.setGeoFence(loc, rmd.getTransitionType());
                                                              }
                                                            });                
      }
    });
  }

  /**
   * Static, with every piece of state passed in. On success it keeps only the first request id, so
   * the array must not be empty; it then stores the position and advances the wizard. On any other
   * code it shows a matching toast, leaves rmd's geofence id untouched and does not advance.
   */
  public static void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds, ReminderMetaData rmd, ReminderWizard reminderWizard, Context context, SettingsDAO setDao)
  {
    if (statusCode == LocationStatusCodes.SUCCESS)
    {
      rmd.setGeofenceId(geofenceRequestIds[0]);
      setDao.setLastPos(new LatLng(rmd.getLat(), rmd.getLon()));
      reminderWizard.onLocationSet(rmd);
    }

    else
    {
      switch (statusCode)
      {
        case LocationStatusCodes.GEOFENCE_NOT_AVAILABLE: Util.showLongMsgToast("Failed to save location reminder. Geofence is not available.", context); break;
        case LocationStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES: Util.showLongMsgToast("Failed to save location reminder. There are already to many geofences.",context); break;
        case LocationStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS: Util.showLongMsgToast("Failed to save location reminder. Location manager has to many reminders.", context); break;
        default: Util.showLongMsgToast("Failed to save location reminder. Cause: unknown", context); break;
      }
    }
  }
 
  /**
   * Intentionally empty; this fragment reacts to no async task results.
   */
  @Override
  public void onAsyncTaskFinished(int taskId)
  {
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancelled or failed picks skip the parsing and go straight to the super call.
    if (resultCode == Activity.RESULT_OK)
    {
      switch (requestCode)
      {
        case CONTACT_PICKER_RESULT:
          
          String address = null;
          String city = null;
          String region = null;
          String country = null;
          String displayName = "";
        
          Uri contactUri = data.getData();
          Cursor cursor = getActivity() .getContentResolver()
                                        .query(contactUri, new String[]
                                           {
                                             ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                             ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                                             ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                             ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                                             ContactsContract.Contacts.DISPLAY_NAME
                                           }, null, null, null);
          
          try 
          {
            // Only the first row is read. With no row, address stays null and displayName stays
            // empty, so the toast shows a blank name.
            if (cursor.moveToFirst()) 
            {
              address       = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
              city          = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
              region        = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
              country       = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
              displayName   = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            }
          }
          finally
          {
            cursor.close();
          }
          
          if(address == null)
          {
            Util.showLongMsgToast("It seems like "+displayName+" has no address.", getContext());
          }
          
          else
          {
            // Missing parts are skipped, so street "A", city "B", region null and country "C"
            // become "A, B, C", which the wizard then searches as a free-text address.
            StringBuilder sb = new StringBuilder(address);
            if(city!=null){sb.append(", ").append(city);}
            if(region!=null){sb.append(", ").append(region);}
            if(country!=null){sb.append(", ").append(country);}  
          
            String geoAddress = sb.toString();
            reminderWizard.onSearchLocation(rmd, geoAddress);
          }
          break;
      } 
    }
    
    // Always called, whatever the request code or result.
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  public class PreviousLocationAction implements OnClickListener
  {                                                     
                                                                      
    @Override
    public void onClick(View v)
    {
      // A count of zero or below means there is nothing to list, so a localized toast is shown
      // instead of opening the wizard's list.
      if(previousAddressCount>0)
      {
        reminderWizard.onSelectPreviousLocation(rmd);
      }
      else
      {
        Util.showLongMsgToast(Util.getResourceString("no_previous_locations", getContext()), getContext());
      }
    }
  }
  
  private class SoundSelectDialogDismissedListener implements OnDismissListener
  {
    @Override
    public void onDismiss(DialogInterface dialog)
    {
      // Closes the dialog fragment itself, then rebuilds the sound cell from the rmd that the
      // dialog edited.
      soundSelectDialog.dismiss();
      initSoundCell();
    }
  }
}
