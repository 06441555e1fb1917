/*
 * Forwards form-pair posts to HttpRequest using the stored Context, and reports whether the device
 * has a connected active network.
 */
package com.fendavik.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.apache.http.NameValuePair;

public class WebServiceCall {
	
	
 /**
  * Handed to every HttpRequest this instance creates.
  */
 Context context;
    // Constructor of class
	public WebServiceCall(Context con) {
		this.context = con;
	}

	// Send data to web service
	public String callhttppost_numvaluepair(String URL,
			List<NameValuePair> nameValuePairs) {
		// Holds the string postData returns; any exception replaces it with null.
		String str_json = "";

		HttpRequest httpRequest = new HttpRequest(context);
		try {

			str_json = httpRequest.postData(URL, nameValuePairs);
		} catch (Exception e) {
			e.printStackTrace();
			str_json = null;

		}

		
		return str_json;
	}



	// Check Network or internet
	public static Boolean checknetwork(Context mContext) {

		// Queries the system connectivity service through the given Context.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Returns true for any connected active network, roaming or not, and false when none
		// exists or it is not connected.
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			if (activeNetInfo.isRoaming()) {
				return true;
			} else {
				return true;
			}
		} else {
			return false;
		}

	}



}
