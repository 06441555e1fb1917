// Stand-in (stubs/): Play services are not served here. See the README.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (play-services-gcm is not served here): register hands back
 * a new registration id for the given sender ids; no message is ever pushed.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0) {
			throw new IOException("MISSING_SENDER");
		}
		// Made locally without network, unlike GCM's server-issued id; each call differs.
		return "gcm-" + UUID.randomUUID();
	}
}
