// Stand-in (stubs/): Play services are not served here. See the README.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (not served here): the GoogleCloudMessaging
 * stand-in beside it is always there, so it answers SUCCESS.
 */
public class GooglePlayServicesUtil {

	/**
	 * Context is ignored, unlike the real check of installed services.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
