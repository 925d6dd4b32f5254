/*
 * Shows a title-less dialog with the app name in a top bar (logo hidden) and a body holding the
 * geofence disclaimer followed by the Play services open-source license text. setActivity must run
 * before the dialog is built, because it is the only place srh is set and configureTopBar reads
 * srh. The fragment is retained, so srh and the other fields survive rotation. onCreateDialog then
 * rebinds activity to the current one and rebuilds the views.
 */
package se.brabero.mind_ii.library.map.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.reminder.DialogViewModel;
import se.brabero.mind_ii.library.res.FontManager;
import se.brabero.mind_ii.library.res.StringResourceHandler;
import se.brabero.mind_ii.library.util.Util;

public class MapInfoDialogFragment extends DialogFragment
{
	protected Activity activity;
	protected Dialog dialog;
	protected DialogViewModel dialogViewModel;
	protected StringResourceHandler srh;
	
	
	public void setActivity(Activity activity) 
	{
		this.activity = activity;
		// Taken from the application context rather than the activity, so the retained handler
		// does not hold the activity that set it.
		srh = StringResourceHandler.getInstance(activity.getApplicationContext());
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its srh across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// After a rotation the retained instance belongs to the new activity.
		activity = getActivity();
		// Built on the current activity; setContentView must precede both configure calls, since
		// they look up views in this layout.
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.map_info_dialog);

		dialogViewModel = new DialogViewModel(dialog);

		configureTopBar();
		configureContent();
		
		return dialog;
	}
	
	private void configureContent() 
	{
		TextView info = (TextView) dialog.findViewById(R.id.map_info_content);
		FontManager.setFont(info, "arial.ttf", activity.getApplicationContext());
		// Fetched on every dialog creation rather than stored, so it follows the current context.
		String openSourceSoftwareLicenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(activity.getApplicationContext());
		String geoFenceDisclaimer = Util.getResourceString("geo_fence_disclaimer", activity.getApplicationContext());
		// Two line breaks leave one blank line between the disclaimer and the license text.
		info.setText(geoFenceDisclaimer+"\n\n"+openSourceSoftwareLicenseInfo);
	}
	
	/**
	 * Sets up the dialog top bar.
	 * 
	 */
	private void configureTopBar() 
	{
		View top = dialog.findViewById(R.id.map_info_display_top);
		TextView topBarHeader = (TextView) top.findViewById(R.id.top_bar_header);
		String topFont = activity.getResources().getString(R.string.notice_dialog_top_font);
		FontManager.setFont(topBarHeader, topFont, activity.getApplicationContext());
		topBarHeader.setText(srh.the_mindfulness_app);
		ImageView topBarLogo = (ImageView) dialog.findViewById(R.id.top_bar_logo);
		// GONE, not INVISIBLE, so the hidden logo takes no space in the bar.
		topBarLogo.setVisibility(View.GONE);
	}
}
