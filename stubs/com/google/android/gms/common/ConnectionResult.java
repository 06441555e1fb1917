// Stand-in (stubs/): Play services are not served here. See the README.
package com.google.android.gms.common;

/**
 * Stand-in for Play services' result codes (not served here): the one this app checks.
 */
public class ConnectionResult {

	public static final int SUCCESS = 0;
}
