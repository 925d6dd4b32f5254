/*
 * Small stand-in for Google Play services (maps v2), written for this project from its callers.
 * The stand-in map draws no zoom controls, so the setting is only kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
