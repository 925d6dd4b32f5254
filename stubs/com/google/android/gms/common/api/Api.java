/*
 * Small stand-in for Google Play services (location / maps v2, common part), written for this project from its callers.
 * Stands for an API a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
