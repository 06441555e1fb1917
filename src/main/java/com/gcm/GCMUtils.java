package com.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device for push messages once and keeps the registration id in the "GCM"
 * preferences under "pns_id", where login and registration read it.
 */
public class GCMUtils {

	private static final String TAG = "GCMUtils";
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private Context mContext;

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public boolean checkPlayServices() {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
	}

	/**
	 * The stored registration id, or "" when there is none yet.
	 */
	public String getRegistrationId() {
		return getPreferences().getString("pns_id", "");
	}

	public void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					String regId = GoogleCloudMessaging.getInstance(mContext).register(SENDER_ID);
					getPreferences().edit().putString("pns_id", regId).commit();
					return regId;
				} catch (IOException e) {
					Log.e(TAG, "registration failed", e);
					return "";
				}
			}
		}.execute();
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences("GCM", Context.MODE_PRIVATE);
	}
}
