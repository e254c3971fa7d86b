/*
 * Stand-in for Google Play services (none here): the name of an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api {
}
