/*
 * A wizard step that lets the user base a reminder on a time or on a location. init labels both
 * cells and wires the time cell to the wizard's onTimeSelected callback and the location cell to
 * atLocationSelected. The location path goes on only if Google Play services was available when
 * init ran and the location checks pass; otherwise a toast explains what is missing. onResume
 * checks Play services again on each resume. A result carrying GOOGLE_SERVICES_UPDATE_REQUEST
 * restarts the hosting activity, so the screen is rebuilt with a fresh check.
 */
package se.brabero.mind_ii.library.reminder;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.fragment.AbstractFragment;
import se.brabero.mind_ii.library.navigation.wizard.ReminderWizard;
import se.brabero.mind_ii.library.reminder.data.ReminderMetaData;
import se.brabero.mind_ii.library.util.Util;

public class SelectTimeLocFragment extends AbstractFragment{
    
    protected ReminderWizard reminderWizard;
    
    protected ReminderMetaData rmd;
    
    /**
     * The request code that onActivityResult uses to recognise the result of the Play services
     * error flow.
     */
    protected static final int GOOGLE_SERVICES_UPDATE_REQUEST = 456455;
    
    public void setRmd(ReminderMetaData rmd) {
        this.rmd = rmd;
    }

    public void setReminderWizard(ReminderWizard reminderWizard) {
        this.reminderWizard = reminderWizard;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance, with the rmd and wizard references set through the setters, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.wiz_select_time_location);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with this code, whatever resultCode says, starts a new instance of the
        // hosting activity's class and finishes the current one. init then runs again and
        // recomputes hasPlayService.
        if (requestCode == GOOGLE_SERVICES_UPDATE_REQUEST) {
            Intent nextIntent = new Intent(getActivity().getApplicationContext(), 
                                                        getActivity().getClass());
            getActivity().startActivity(nextIntent);
            getActivity().finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Checked on every resume. getErrorDialog is called only for a status other than SUCCESS,
        // tied to GOOGLE_SERVICES_UPDATE_REQUEST.
        int googlePlayServicesConnectionResult = 
                GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        if (googlePlayServicesConnectionResult != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(googlePlayServicesConnectionResult, 
                    getActivity(), GOOGLE_SERVICES_UPDATE_REQUEST);
        }
        super.onResume();
    }

    @Override
    protected void init(ViewGroup viewGroup) {
        int googlePlayServicesConnectionResult = 
                    GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        // Computed once here and captured by the location listener. Installing or updating Play
        // services later has no effect on it until init runs again.
        final boolean hasPlayService = googlePlayServicesConnectionResult == ConnectionResult.SUCCESS;
        setReminderHeader(R.id.set_time_loc_header, rmd);
        String settingsTextFont = getResources().getString(R.string.settings_text_font);
        String onTime = getString("on_a_time");
        TextView tv = getTextViewInView(R.id.select_time_cell, R.id.menu_label);
        setTextViewText(tv, onTime, 
                settingsTextFont);
        setCellIcon(R.id.select_time_cell, R.drawable.list_item_arrow);
        getView(R.id.select_time_cell).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A time-based reminder needs no further checks, so rmd goes straight to the
                // wizard.
                reminderWizard.onTimeSelected(rmd);
            }
        });
        
        String atLocation = getString("at_a_location");
        tv = getTextViewInView(R.id.select_location_cell, R.id.menu_label);
        setTextViewText(tv, atLocation, 
                settingsTextFont);
        setCellIcon(R.id.select_location_cell, R.drawable.list_item_arrow);
        getView(R.id.select_location_cell).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Play services is checked first, then both providers. If either provider check
                // fails, the wizard does not move on and showLocationErrMsg picks the message.
                if (hasPlayService) {
                    if (isGpsOn() && isNetworkProviderOn())
                        reminderWizard.atLocationSelected(rmd);
                    else showLocationErrMsg();
                } else {
                    String noLocationService = getString("no_location_service");
                    Util.showLongMsgToast(noLocationService, getContext());
                }
            }
        });}

    protected boolean isGpsOn() {
        final LocationManager manager = 
                    (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
        // True only when the GPS provider is enabled in the device settings; no other provider is
        // consulted.
        return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }
    
    protected boolean isNetworkProviderOn() {
        // Network provider state is not checked; always reported as on
        return true;
    }
    
    /**
     * This runs only when at least one provider is off, so the final else means GPS on and network
     * off. Since isNetworkProviderOn returns true, the GPS message is the one that is reached.
     */
    protected void showLocationErrMsg() {
        if (!isGpsOn() && !isNetworkProviderOn()) {
            Util.showLongMsgToast(getString
                    ("turn_gps_and_network_location_service_on_to_make_service_work"), getContext());
        } else if (!isGpsOn()) {
            Util.showLongMsgToast(getString("turn_gps_on_to_make_service_work"), getContext());
        } else {
            Util.showLongMsgToast(getString
                    ("turn_network_location_on_to_make_service_work"), getContext());
        }
    }
}
