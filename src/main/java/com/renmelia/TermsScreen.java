/*
 * Shows the legal terms by loading the getLegalData page into a transparent, JavaScript-enabled
 * WebView. A spinner is hidden once loading reaches 100 percent. Everything is set up in
 * initCompo, which onCreateView calls after inflation, and followed links stay inside the same
 * WebView. AboutAynk is a task that fetches the legal text as JSON, shows a progress dialog
 * meanwhile and loads the returned HTML into the same WebView.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fendavik.api.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsScreen extends Fragment {
	private ProgressDialog dialog;
	private WebView txtAbt;
	private View view;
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
		progressBarICS = (ProgressBar) view.findViewById(R.id.progressBar1);
		// Made visible before the load starts; the chrome client below hides it at 100 percent.
		progressBarICS.setVisibility(View.VISIBLE);

		txtAbt.setBackgroundColor(Color.TRANSPARENT);

		txtAbt.getSettings().setJavaScriptEnabled(true);
		txtAbt.getSettings().setDomStorageEnabled(true);

		txtAbt.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {

				if (progress == 100) {
					progressBarICS.setVisibility(View.GONE);

				}

			}
		});

		txtAbt.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation inside the WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}
		});

		txtAbt.loadUrl(WebService.strWS + "page&m=getLegalData");
	}

	class AboutAynk extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			// Yields null when there is no reply or parsing fails before message is read, the
			// message itself when it is not Success, and data.tContent otherwise; no title is
			// read.
			String mesg = null;
			String response = WebService.legal();

			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					mesg = object.getString("message");

					if (mesg.equalsIgnoreCase("Success")) {
						object = object.getJSONObject("data");
						mesg = object.getString("tContent");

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
			// Replaces whatever page the WebView holds with the returned HTML, or with the message
			// text when it is not Success.
			txtAbt.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);
			try {
				dialog.dismiss();
				dialog = null;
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
