package com.fendavik.constatnts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fendavik.api.WebServiceCall;

/**
 * Tells whether the device is online, and whether the connection is fast enough for streaming.
 */
public class Connectivity {

	public static boolean isConnected(Context context) {
		return WebServiceCall.checknetwork(context);
	}

	/**
	 * Wi-Fi, or a mobile network of 3G or better.
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return info.getType() == ConnectivityManager.TYPE_MOBILE;
		}
	}
}
