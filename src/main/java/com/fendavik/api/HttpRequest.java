package com.fendavik.api;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts name/value pairs as a form and returns the body of the answer.
 */
public class HttpRequest {

	/** WebServiceCall hands on its context; posting needs none. */
	public HttpRequest(Context context) {
	}

	public String postData(String url, List<NameValuePair> nameValuePairs) throws Exception {
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		HttpResponse response = new DefaultHttpClient().execute(httppost);
		return EntityUtils.toString(response.getEntity());
	}
}
