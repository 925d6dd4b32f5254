/*
 * Small stand-in for Google Play services (location / maps v2, common part), written for this project from its callers.
 * The stand-in is part of the app, so it is always available.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS here, whatever the device; Play services reports missing, outdated or
		// disabled services with other codes.
		return ConnectionResult.SUCCESS;
	}

	/**
	 * A plain dialog naming the error, or null for SUCCESS.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity).setMessage("Location services are not available (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null).create();
	}

	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "This build runs on a small stand-in for Google Play services location and maps, written for this app. "
				+ "It shows no map tiles and carries no further licence notices.";
	}
}
