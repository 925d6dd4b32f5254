package se.brabero.mind_ii.library.topbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import se.brabero.mind_ii.library.R;
import se.brabero.mind_ii.library.res.StringResourceHandler;

public class OpenSiteDialog extends DialogFragment {
	
	private static String staticSiteUrl;
	private static Activity staticCallingActivity;

	/**
	 * Arguments pass through static fields, so every dialog shows what the most recent call
	 * stored.
	 */
	public static OpenSiteDialog newInstance(String siteUrl, Activity callingActivity) {
		staticSiteUrl = siteUrl;
		staticCallingActivity = callingActivity;
		OpenSiteDialog frag = new OpenSiteDialog();
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The fragment instance is kept across configuration changes instead of being recreated.
	    setRetainInstance(true);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String siteUrl = staticSiteUrl;
		Activity callingActivity = staticCallingActivity;
		
		return getOpenSiteDialog(siteUrl, callingActivity);
	}

	/**
	 * "Yes" opens siteUrl through ACTION_VIEW from the given activity; "No" only closes the
	 * dialog.
	 */
	public static Dialog getOpenSiteDialog(final String siteUrl,
			final Activity activity) {
		StringResourceHandler srh = StringResourceHandler.getInstance(activity.getApplicationContext());
		return new AlertDialog.Builder(activity)
		.setIcon(R.drawable.mindfulness_ii_launcher)
		.setTitle(srh.the_mindfulness_app)
		.setMessage(srh.are_you_sure_you_want_to_leave_the_application)
		.setPositiveButton(srh.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri
						.parse(siteUrl));
				activity.startActivity(browserIntent);
				
			}
		}).setNegativeButton(srh.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).create();
	}
}
