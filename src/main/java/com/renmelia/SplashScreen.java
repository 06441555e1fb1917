/*
 * Decides where the app starts after a short splash. It first starts the monitoring agent and,
 * when no push id is stored yet, asks GCMUtils to register for one. A pending RESUME flag then
 * just closes the splash. Otherwise a one-second timer opens MainActivity for signed-in users and
 * LoginActivity for everyone else.
 */
package com.renmelia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.gcm.GCMUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fendavik.constatnts.Global;
import com.newrelic.agent.android.NewRelic;

public class SplashScreen extends Activity {

	public static AsyncTask<Void, Void, Void> mRegisterTask;
	private String TAG = "Splash";
	private SharedPreferences preferences, pref_gcm;
	private GoogleCloudMessaging gcm;
	private String regId = "";
	private boolean registered = false, isLaunch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		NewRelic.withApplicationToken("YOUR_NEWRELIC_APP_TOKEN").start(this.getApplication());
		
		preferences = getSharedPreferences(Global.APP_SHARED, MODE_PRIVATE);
		pref_gcm = getSharedPreferences("GCM", MODE_PRIVATE);

		// Set from the ISLAUNCH extra and passed on to MainActivity unchanged.
		if (getIntent().getExtras() != null
				&& getIntent().getBooleanExtra("ISLAUNCH", false)) {
			isLaunch = true;
		}
		// Any exception from the GCM setup is only logged, so the splash still routes onward.
		try {
			if (pref_gcm.getString("pns_id", "").equals("")) {

				GCMUtils utils = new GCMUtils();
				utils.setmContext(SplashScreen.this);
				if (utils.checkPlayServices()) {

					gcm = GoogleCloudMessaging.getInstance(SplashScreen.this);
					regId = utils.getRegistrationId();
					if (regId.isEmpty()) {
						utils.registerInBackground();
					}

				} else {
					Log.i(TAG, "No valid Google Play Services APK found.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("resume app", "" + preferences.getBoolean("RESUME", false));
		// The flag is consumed here: it is cleared and committed before finish(), so the next
		// start of this screen goes through the timer.
		if (preferences.getBoolean("RESUME", false)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("RESUME", false);
			editor.commit();
			Log.e("inside true resume app",
					"" + preferences.getBoolean("RESUME", false));
			finish();
		}

		else {
			// Total and interval are both 1000 ms, so onFinish fires after about a second; nothing
			// is done per tick.
			new CountDownTimer(1000, 1000) {

				@Override
				public void onTick(long arg0) {

				}

				@Override
				public void onFinish() {
					if (preferences.getBoolean(Global.LOGIN, false)) {
						startActivity(new Intent(SplashScreen.this,
								MainActivity.class).putExtra("ISLAUNCH",
								isLaunch));

					} else
						startActivity(new Intent(SplashScreen.this,
								LoginActivity.class));

					finish();
				}
			}.start();
		}
	}

	private void regID() {
		SharedPreferences.Editor edt_notifications = pref_gcm.edit();
		edt_notifications.putString("pns_id", regId);
		edt_notifications.commit();

	}

}
