/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * The stand-in map draws no zoom controls, so the setting is ignored.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
