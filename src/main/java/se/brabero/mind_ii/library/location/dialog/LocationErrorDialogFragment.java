/*
 * setDialog must be called before the fragment is shown, since onCreateDialog returns the stored
 * dialog as it is.
 */
package se.brabero.mind_ii.library.location.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the error dialog that Google Play services gives for a failed connection.
 */
public class LocationErrorDialogFragment extends DialogFragment {
	private Dialog dialog;

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return dialog;
	}
}
