/*
 * Handles sign-in, password reset requests and the jump to registration. onCreate builds a device
 * identifier from telephony and settings values, binds the form and opens two preference files.
 * The login task sends the credentials, that identifier and a stored push id, then saves the
 * returned user profile on success and opens PageIndicatorActivity. Both background tasks share
 * one ProgressDialog field, shown in onPreExecute and dismissed in onPostExecute, and they report
 * the server's message through toasts.
 */
package com.renmelia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText edtEmail, edtPass;
	private Button btnForgotPwd, btnLogin, btnRegister;
	private ProgressDialog dialog;
	private SharedPreferences preferences,pref_gcm;
	/**
	 * Set once in onCreate and passed to WebService.login by LoginAynk.
	 */
	private String deviceId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		 final String tmDevice, tmSerial, androidId;
		 // Concatenating with "" turns a null return into the text "null", so hashCode below never
		 // sees a null.
		 tmDevice = "" + tm.getDeviceId();
		 tmSerial = "" + tm.getSimSerialNumber();
		 androidId = ""
		    + android.provider.Settings.Secure.getString(getContentResolver(),
		    android.provider.Settings.Secure.ANDROID_ID);
		 
		 // The ANDROID_ID hash fills the high 64 bits. The low 64 bits hold the device-id hash
		 // shifted left 32, ORed with the SIM-serial hash taken as 32 unsigned bits.
		 UUID deviceUuid = new
		 UUID(androidId.hashCode(),
		 ((long)tmDevice.hashCode() << 32) |
		 (tmSerial.hashCode() & 0xffffffffL));
		 
		 deviceId = deviceUuid.toString();
		 Log.i("", "Unique Device ID"+deviceId);
		 
		initCompo();
		// APP_SHARED holds the user profile written after login; the GCM file is read only for its
		// pns_id entry, which defaults to empty.
		preferences = getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
		pref_gcm = getSharedPreferences("GCM", Context.MODE_PRIVATE);
	}

	private void initCompo() {
		setContentView(R.layout.activity_login);
		btnLogin = (Button) findViewById(R.id.login_btn_sign);
		btnRegister = (Button) findViewById(R.id.login_btn_reg);
		edtEmail = (EditText) findViewById(R.id.login_edt_emal);
		edtPass = (EditText) findViewById(R.id.login_edt_pass);
		btnForgotPwd = (Button) findViewById(R.id.login_btn_forgotpwd);

		btnLogin.setOnClickListener(this);
		btnForgotPwd.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setContentView replaces every view, so the fields and click listeners are bound again
		// after a configuration change, and what was typed is put back.
		String email = edtEmail.getText().toString(), pass = edtPass.getText().toString();
		initCompo();
		edtEmail.setText(email);
		edtPass.setText(pass);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_sign:
			// The checks run in order: non-empty email, non-empty password, Global.isEmailValid,
			// then connectivity. The first one that fails shows its toast and nothing is sent.
			// Both fields are trimmed before they are checked and sent.
			if (edtEmail.getText().toString().trim().length() > 0) {
				if (edtPass.getText().toString().trim().length() > 0) {
					if(Global.isEmailValid(edtEmail.getText().toString().trim())){
					if(Connectivity.isConnected(this)){
					new LoginAynk().execute(
							edtEmail.getText().toString().trim(), edtPass
									.getText().toString().trim());
					}
					
					else if(!Connectivity.isConnected(this)){
						Toast.makeText(LoginActivity.this,"Please Check Internet connection", Toast.LENGTH_SHORT).show();
					}
					}
					else{
						Toast.makeText(this, "Invalid Email",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "Please Enter Password",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Please Enter Email-id", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.login_btn_forgotpwd:
			// A fresh dialog is built on each tap, so its views and listeners never carry over
			// from an earlier one.
			final Dialog dialogForgotPwd = new Dialog(this);
			dialogForgotPwd.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogForgotPwd.setContentView(R.layout.dialog_forgotpassword);
			dialogForgotPwd.setCancelable(true);

			final EditText edtEmailAddress = (EditText) dialogForgotPwd
					.findViewById(R.id.edtEmail);
			final Button btnSubmit = (Button) dialogForgotPwd
					.findViewById(R.id.btnSubmit);
			final ImageButton btnClose = (ImageButton) dialogForgotPwd
					.findViewById(R.id.btnClose);

			dialogForgotPwd.show();

			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogForgotPwd.dismiss();
				}
			});

			btnSubmit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strEmail = edtEmailAddress.getText().toString()
							.trim();

					// Only a matching address starts the reset task and closes the dialog;
					// otherwise the dialog stays open and nothing is shown.
					if(isValidEmail(strEmail)){
						new ForgotPwdAynk().execute(strEmail);
						dialogForgotPwd.dismiss();
					}
				}
			});
			break;
		case R.id.login_btn_reg:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		}
	}
	
	public  boolean isValidEmail(String email) {
        boolean isValidEmail = false;
 
        String emailExpression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
 
        Pattern pattern = Pattern.compile(emailExpression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValidEmail = true;
        }
        return isValidEmail;
    }

	class ForgotPwdAynk extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns the message field as it is, or null when there is no response or the
			// response has no readable message.
			String resp = WebService.forgotPwd(params[0]);
			String mesg = null;
			if (resp != null) {
				try {
					JSONObject object = new JSONObject(resp);
					mesg = object.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return mesg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
			// A null result shows no toast; any message other than "Success", compared ignoring
			// case, is reported as an invalid address.
			if (result != null) {
				if (result.equalsIgnoreCase("Success")) {
					Toast.makeText(LoginActivity.this,
							"Password send to Email Address Successfully",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this,
							"Email Address is Not Valid", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	class LoginAynk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// pns_id is read from the GCM preferences; if it was never stored, an empty string is
			// sent.
			String resp = WebService.login(params[0], params[1],deviceId,pref_gcm.getString("pns_id", ""));
			String mesg = null;
			if (resp != null) {
				try {
					JSONObject object = new JSONObject(resp);
					mesg = object.getString("message");
					// The profile is saved here on the background thread; commit writes
					// synchronously, so the profile is stored before onPostExecute opens the next
					// screen.
					if (mesg.equalsIgnoreCase("Success")) {
						object = object.getJSONObject("user_info");
						
						// Stores the id, names and email from user_info and resets POSITION and
						// COUNTLAUNCH to 0 for this login. A missing key throws before commit, so
						// nothing is saved and the result stays "Success".
						preferences
						.edit()
						.putString(Global.USERID, object.getString("iUserID"))
						.putString(Global.FNAME, object.getString("vFirstName"))
						.putString(Global.LNAME,
								object.getString("vLastName")).putInt(Global.POSITION, 0)
								                               .putInt(Global.COUNTLAUNCH, 0)
								                               .putString(Global.EMAIl,object.getString("vEmail"))
								                               .commit();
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
			// The empty catch ignores a dismiss failure so the result is still handled.
			try 
			{
				dialog.dismiss();
				dialog=null;
			} catch (Exception e) {

			}
			if(result!=null){
			  // On success the login screen is finished, so Back does not return to it. Other
			  // known messages are shown as toasts, with "fail" replaced by a fixed text; any
			  // unknown message or a null result shows nothing.
			  if(result.equalsIgnoreCase("Success")){
				Intent intent = new Intent(LoginActivity.this,PageIndicatorActivity.class);
				startActivity(intent);
				finish();
			  }
			  else if(result.equalsIgnoreCase("You are already logged in from other device")){
					Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
				}
			else if(result.equalsIgnoreCase("fail")){
			    Toast.makeText(LoginActivity.this,"Email-id or Password is Wrong", Toast.LENGTH_SHORT).show();
			  }
			  else if(result.equalsIgnoreCase("You cannot login from other device")){
					Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
				  }
			  else if(result.equalsIgnoreCase("Email Id or password did not match")){
				    Toast.makeText(LoginActivity.this,result, Toast.LENGTH_SHORT).show();
				  }
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This overwrites the shared dialog field, which ForgotPwdAynk also uses.
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
}
