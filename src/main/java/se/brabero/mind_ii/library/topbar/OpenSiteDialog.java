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
	
	/**
	 * The address is kept in the arguments, so a dialog made again after a turn of the screen or
	 * a restart of the app still has it; the dialog opens it from the activity it is shown in.
	 */
	public static OpenSiteDialog newInstance(String siteUrl, Activity callingActivity) {
		OpenSiteDialog frag = new OpenSiteDialog();
		Bundle args = new Bundle();
		args.putString("siteUrl", siteUrl);
		frag.setArguments(args);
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
		String siteUrl = getArguments().getString("siteUrl");
		Activity callingActivity = getActivity();
		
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
