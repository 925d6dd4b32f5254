/*
 * Small stand-in for Google Play services (location / maps v2, common part), written for this project from its callers.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
