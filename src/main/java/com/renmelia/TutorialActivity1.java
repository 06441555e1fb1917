/*
 * Fetches tutorial HTML from a web service in the background and shows it in a transparent WebView
 * under a fixed "Tutorial" title. onCreate wires the views first and then starts the AsyncTask
 * only when Connectivity reports a connection; otherwise it only shows a toast. The task's
 * onPreExecute shows a blocking progress dialog, doInBackground parses the JSON reply, and
 * onPostExecute loads the result and dismisses the dialog. The dialog field is the state shared
 * between those two callbacks.
 */
package com.renmelia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialActivity1 extends Activity implements View.OnClickListener {
	private WebView txtAbt;
	private ImageView img_back;
	private TextView txt_title;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_screen);
		initCompo();
		if (Connectivity.isConnected(this)) {
			new TutorialAynk().execute();
		} else if (!Connectivity.isConnected(this)) {
			Toast.makeText(TutorialActivity1.this, "Please Check Internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	private void initCompo() {
		txtAbt = (WebView) findViewById(R.id.txt_about);
		// Transparent background so the screen layout shows behind the loaded HTML.
		txtAbt.setBackgroundColor(0);

		txt_title = (TextView) findViewById(R.id.txt_title);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		txt_title.setText("Tutorial");
	}

	/**
	 * Runs WebService.tutorial() off the main thread; pre and post hooks run on the UI thread, so
	 * they may touch views and the dialog.
	 */
	class TutorialAynk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = WebService.tutorial();
			// Stays null when the service returns null, and null is then what onPostExecute loads.
			String mesg = null;
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					// mesg is reused: it first holds the status text and is replaced by the
					// content only on "Success", so any other status, e.g. an error message, is
					// itself displayed as the page.
					mesg = object.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {
						object = object.getJSONObject("data");
						// The title is read and discarded; if it is missing, the JSONException
						// leaves mesg as "Success", and that word is shown instead of the content.
						object.getString("vTitle");// TITTLE
						mesg = object.getString("tContent");// Des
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
			// Runs before the dialog is dismissed; whatever doInBackground returned, including
			// null, is passed as the HTML.
			txtAbt.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
			// Any exception from dismissing, e.g. when the dialog is already gone, is swallowed so
			// the page still shows.
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(TutorialActivity1.this);
			dialog.setMessage("Please Wait...");
			// Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == img_back) {
			finish();
		}
	}
}
