/*
 * Shows help content by loading a web-service URL straight into a WebView, with a progress bar
 * that hides when loading completes. initCompo, called from onCreateView, turns on JavaScript and
 * DOM storage, hooks the progress and navigation callbacks, then starts the load. The inner
 * AboutAynk task follows the about screen's fetch-and-render flow using WebService.help, writing
 * into the same WebView and a ProgressDialog.
 */
package com.renmelia;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendavik.api.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpScreen extends Fragment {
	
	private View view;
	private WebView txtAbt;
	private ProgressDialog dialog;
	private ProgressBar progressBarICS;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_about_us, container, false);

		initCompo();

		return view;
	}

	private void initCompo() {
		txtAbt = (WebView) view.findViewById(R.id.txt_about);
		progressBarICS =(ProgressBar)view.findViewById(R.id.progressBar1);
		// The bar is visible from the start and is hidden only by the chrome client once progress
		// reaches 100.
		progressBarICS.setVisibility(View.VISIBLE);
		txtAbt.setBackgroundColor(Color.TRANSPARENT);
		
		WebSettings webSettings=txtAbt.getSettings();
		
        // JavaScript and DOM storage are turned on so that pages relying on scripts or local
        // storage can render in this view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
       
        txtAbt.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int newProgress) {
        			
        		if (newProgress == 100) {
        			progressBarICS.setVisibility(View.GONE);
        		}
        	}
        });
        
        // Set Web View Client
        txtAbt.setWebViewClient(new WebViewClient() {

        	@Override
        	public void onReceivedError(WebView view, int errorCode,
        	String description, String failingUrl) {
        		
        	}
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// Loading the URL here and returning true keeps link navigation inside this
        		// WebView instead of handing it to another app.
        		view.loadUrl(url);	
        		
        		return true;
        	}
        });
		
        
        
        // The request URL is strWS followed directly by the literal suffix; no separator is added
        // here.
        txtAbt.loadUrl(WebService.strWS+"page&m=getHelpData");
        
	}

	class AboutAynk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns the tContent HTML when the message is "Success", the raw message otherwise,
			// and null when the response is null or the message cannot be read.
			String resp = WebService.help();
			String mesg = null;
			Log.e("mesg", "mesg" + resp);
			if (resp != null) {
				try {
					JSONObject object = new JSONObject(resp);
					mesg = object.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {
					object =object.getJSONObject("data");
					object.getString("vTitle");
					// On success the returned text is the HTML content of the page
					mesg=object.getString("tContent");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}


			return mesg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			txtAbt.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
			
			
			try 
			{
				dialog.dismiss();
				dialog=null;
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Please Wait...");
            dialog.setCancelable(false);
            dialog.show();
		}
	}

}
