/*
 * Small stand-in for Google Play services (location / maps v2, common part), written for this project from its callers.
 * The result of an API call; 0 is success (LocationStatusCodes.SUCCESS).
 */
package com.google.android.gms.common.api;

public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
