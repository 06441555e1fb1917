/*
 * Collects a new user's name, email and password, checks them on the main thread and posts them to
 * the register web service in the background. onCreate derives a device id once, initCompo binds
 * the form, and onClick runs the checks and starts RegstAynk. On a Success reply the returned user
 * info is written to the shared preferences, and then onPostExecute opens the tutorial and closes
 * this screen. The push id sent with the request comes from the GCM preference.
 */
package com.renmelia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends FragmentActivity implements
		View.OnClickListener {
	private EditText edtFname, edtLname, edtEmail, edtPass, edtConfpass;

	private Button btnRegs;
	private ProgressDialog dialog;
	private String fName, lName, strPass;
	private SharedPreferences preferences, pref_gcm;
	/**
	 * Starts empty and is replaced in onCreate; RegstAynk sends whatever value it holds.
	 */
	private String deviceId = "";
	private ImageButton img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences(Global.APP_SHARED, MODE_PRIVATE);
		pref_gcm = getSharedPreferences("GCM", MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Device id built from the telephony ids and the Android id
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode() below is never
		// called on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The most significant half is the Android id hash, and the least significant half packs
		// the device id hash into its upper 32 bits and the SIM serial hash into its lower 32. The
		// mask stops sign extension: a serial hash of -1 becomes 0x00000000FFFFFFFF, whereas
		// unmasked it would be all ones and would wipe the device hash out of the OR.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		deviceId = deviceUuid.toString();
		Log.i("", "Unique Device ID" + deviceId);
		initCompo();
	}

	private void initCompo() {
		setContentView(R.layout.activity_register);
		edtFname = (EditText) findViewById(R.id.regst_edt_fname);
		edtLname = (EditText) findViewById(R.id.regst_edt_lname);
		edtEmail = (EditText) findViewById(R.id.regst_edt_email);
		edtPass = (EditText) findViewById(R.id.regst_edt_pass);
		edtConfpass = (EditText) findViewById(R.id.regst_edt_conf_pass);
		btnRegs = (Button) findViewById(R.id.rest_btn_ok);
		img_back=(ImageButton)findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		btnRegs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rest_btn_ok:
			// The checks run in order and stop at the first failure: all five fields non-blank
			// after trimming, a valid email, matching passwords, then connectivity. Each failure
			// shows its own toast.
			if (edtFname.getText().toString().trim().length() > 0
					&& edtLname.getText().toString().trim().length() > 0
					&& edtEmail.getText().toString().trim().length() > 0
					&& edtConfpass.getText().toString().trim().length() > 0
					&& edtPass.getText().toString().trim().length() > 0) {
				if (Global.isEmailValid(edtEmail.getText().toString())) {
					// Compared without trimming, so "abc " and "abc" count as different.
					if (!edtPass
							.getText()
							.toString()
							.equals(
									edtConfpass.getText().toString())) {
						Toast.makeText(RegisterActivity.this,
								"Password Not Match", Toast.LENGTH_SHORT)
								.show();

					} else {
						if (Connectivity.isConnected(RegisterActivity.this)) {
							new RegstAynk().execute();

						}

						else if (!Connectivity
								.isConnected(RegisterActivity.this)) {
							Toast.makeText(RegisterActivity.this,
									"Please Check Internet connection",
									Toast.LENGTH_SHORT).show();

						}

					}

				} else {
					Toast.makeText(RegisterActivity.this, "Invalid Email",
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(RegisterActivity.this, "Fill Detail",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	public interface DateDialogFragmentListener {

		public void updateChangedDate(int year, int month, int day);
	}

	class RegstAynk extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String mesg = null;
			// Fields are sent untrimmed, and the empty strings fill the request's remaining
			// parameters. The push id is "" when SplashScreen has not stored one.
			String response = WebService.register(edtFname.getText().toString(),
					edtLname.getText().toString(), edtEmail.getText()
							.toString(), "", "", "", edtPass.getText()
							.toString(), "",
					pref_gcm.getString("pns_id", ""), deviceId);

			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					mesg = object.getString("message");

					// Only a Success reply writes the returned id, names and email; if a key is
					// missing, getString throws before commit, so nothing is stored.
					if (mesg.equalsIgnoreCase("Success")) {
						object = object.getJSONObject("user_info");

						preferences
								.edit()
								.putString(Global.USERID,
										object.getString("iUserID"))
								.putString(Global.FNAME,
										object.getString("vFirstName"))
								.putString(Global.LNAME,
										object.getString("vLastName"))
								.putString(Global.EMAIl,
										object.getString("vEmail")).commit();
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
			// Any other message, or null, only dismisses the dialog and leaves the form open for
			// another try.
			if (result != null) {
				if (result.equalsIgnoreCase("Success")) {
					Intent intent = new Intent(RegisterActivity.this,
							PageIndicatorActivity.class);
					startActivity(intent);
					finish();
				} else if (result
						.equalsIgnoreCase("User already exists with this email")) {
					Toast.makeText(RegisterActivity.this,
							"User already exists with this email",
							Toast.LENGTH_SHORT).show();
				}
			}
			try {
				dialog.dismiss();
				dialog = null;

			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(RegisterActivity.this);
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();

		}

	}
}
