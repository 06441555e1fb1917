/*
 * Shows a page of HTML fetched from the about web service inside a transparent WebView. onCreate
 * checks connectivity and, if connected, starts AboutAynk; otherwise it only shows a toast and the
 * WebView stays empty. The task fetches JSON off the main thread and picks out the page content.
 * It then loads that content into the WebView bound by onCreateView and closes the progress dialog
 * it opened.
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
import android.webkit.WebView;
import android.widget.Toast;

import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutScreen extends Fragment {
	
	private View view;
	private WebView txtAbt;
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
       
       if(Connectivity.isConnected(getActivity())){
		// The task starts before onCreateView runs, so its onPostExecute relies on txtAbt having
		// been bound by then.
		new AboutAynk().execute();
       }
       else if(!Connectivity.isConnected(getActivity())){
		Toast.makeText(getActivity(),"Please Check Internet connection", Toast.LENGTH_SHORT).show();
       }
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
		// A transparent background lets the layout behind the WebView show around the loaded HTML.
		txtAbt.setBackgroundColor(Color.TRANSPARENT);
		
	}

	class AboutAynk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String resp = WebService.about();
			String mesg = null;
			Log.e("mesg", "mesg" + resp);
			if (resp != null) {
				try {
					JSONObject object = new JSONObject(resp);
					// Example:
					// {"message":"Success","data":{"vTitle":"About","tContent":"<p>Hi</p>"}}
					// returns "<p>Hi</p>". Any other message is returned as it is, and a null
					// response or a JSON error before mesg is set returns null.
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
