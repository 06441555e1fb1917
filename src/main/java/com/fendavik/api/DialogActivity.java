/*
 * Shows a progress screen that runs the current session of the active module and then offers it to
 * the user. onCreate reads that module's session and end time from the local database and starts
 * the SessionDetail task when today's window is still open or the launch is on demand. The task
 * fetches the session from WebService and stores its delivery type, media URLs and an alert status
 * in fields that onPostExecute reads later. On success it shows a dialog whose button opens the
 * video, text or audio screen. On failure it posts a notification and finishes.
 */
package com.fendavik.api;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.renmelia.R;
import com.renmelia.TextActivity;
import com.renmelia.VideoDemo;
import com.fendavik.audio.AudioActivity;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DialogActivity extends Activity {
	/**
	 * Set by SessionDetail.doInBackground and read later in the dialog's click handler to choose
	 * the screen to open.
	 */
	private String deliveryType;
	private String videourl, sessionID;

	private String session;
	private ProgressBar bar;

	private String userId;
	private SharedPreferences preferences;

	private String nextsessionID, endtime, alarm_id;

	private String frequency;

	private String moduleId;

	private String audiourl;

	/**
	 * Starts empty. If the fetch sets no status, onPostExecute falls through to the server error
	 * notification.
	 */
	private String text="";
	private String alert="";
	private CountDownTimer countDownTimer;
	private String resumeapp;
	private DataBaseHelper dataBaseHelper;
	/**
	 * Posts an auto-cancelling notification with the app name as its title. Both the PendingIntent
	 * request code and the notification id come from System.nanoTime() cast to int, so successive
	 * calls usually get different ids and add notifications rather than replace one.
	 */
	private static void generateNotification(Context context, String message) {
		Log.i("DialogActivity", "================Inside generateNotification Method==============================");

		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				(int) System.nanoTime(), notificationIntent, 0);
		Notification notification = new NotificationCompat.Builder(context)
				.setContentText(message).setSmallIcon(icon)
				.setContentTitle(title).setContentIntent(contentIntent)
				.setWhen(when).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_LIGHTS).build();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		notificationManager.notify((int) System.nanoTime(), notification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);

		bar = (ProgressBar) findViewById(R.id.progressBar1);

		Log.d("DialogActivity", "DialogActivity"+getIntent().getExtras().getString("module_id")+"===="+getIntent().getExtras().getString("nextsession"));
	

		// This value is overwritten a few lines below by the ACTIVE preference, so the module that
		// is looked up comes from preferences, not from the intent.
		moduleId=getIntent().getStringExtra("module_id");
		boolean launchDemand = getIntent().getExtras().getBoolean("LAUNCHDEMAND", false);
		// check whether the Internet is connected or disconnected
		boolean isConnected = Connectivity.isConnected(this);
		if (isConnected) {
			boolean is3g = Connectivity.isConnectedFast(this);
			if (is3g) {
				Log.e("fast", "3G");
			} else {
				Log.e("slow", "2G");

			}
		} else {
			Log.e("slow", "No connection");
		}
		preferences = getSharedPreferences(Global.APP_SHARED,
				Context.MODE_PRIVATE);
		// If no user id is stored, the default "3" is sent to the web service.
		userId = preferences.getString(Global.USERID, "3");
		moduleId = preferences.getString("ACTIVE", "");

		// fetch the active module from the database
		
		try {
			System.out.println(moduleId);
			dataBaseHelper = new DataBaseHelper(this);
			dataBaseHelper.opendatabase();
			Cursor cursor = dataBaseHelper.getModule(moduleId);
			// A null or empty cursor goes to the else branch, which closes the helper and
			// finishes. When there are several rows, the loop leaves the last row's values in the
			// fields.
			if (cursor != null && cursor.getCount() != 0) {
				System.out.println(cursor.getCount());
				if (cursor.moveToFirst()) {
					do {

						nextsessionID = cursor.getString(cursor
								.getColumnIndex("nextsession_id"));
						sessionID = cursor.getString(cursor
								.getColumnIndex("session_id"));
						frequency = cursor.getString(cursor
								.getColumnIndex("frequency"));
						endtime = cursor.getString(cursor
								.getColumnIndex("end_time"));
						alarm_id = cursor.getString(cursor
								.getColumnIndex("alarm_id"));

					} while (cursor.moveToNext());
				}
				cursor.close();
				dataBaseHelper.close();

				Calendar current = Calendar.getInstance();
				Calendar new_cal = Calendar.getInstance();

				// endtime is read as seconds. A null or non-numeric value throws here, and the
				// catch below only logs it. For example, endtime 66600 gives 66,600,000 ms, which
				// is 1110 whole minutes, and 1110 % 60 sets end_minute to 30.
				long end_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(endtime));
				// hour
				int end_hour = (int) ((Long.valueOf(endtime) / (1000 * 60 * 60)) % 24);

				// minute

				int end_minute = (int) ((end_mint_mili / (1000 * 60)) % 60);
				long cur_mint_mili = current.getTimeInMillis();
				new_cal.set(Calendar.HOUR_OF_DAY, end_hour);
				new_cal.set(Calendar.MINUTE, end_minute);
				long final_end_mint_mili = new_cal.getTimeInMillis();

				// This is the number of whole minutes left until today's end time. An alarm's session is
				// fetched only while it is positive, so a window that has already closed ends the
				// activity. An on-demand launch is fetched once, below, whatever the window.
				final int difference = (int) TimeUnit.MILLISECONDS
						.toMinutes(final_end_mint_mili - cur_mint_mili);

				

					// An on-demand launch matches neither branch here and is handled after the try
					// block, so it is never finished for a closed window.
					if (difference > 0 && !launchDemand) {
						new SessionDetail().execute(sessionID);
					} else if (!launchDemand) {
						Log.e("", "" + difference);
						finish();
					}

				} else {
					dataBaseHelper.close();
					finish();
				}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when the lookup above threw, in which case sessionID may still be null.
		if (launchDemand) {
			new SessionDetail().execute(sessionID);
		}

	}

	

	/**
	 * Replaces this module's pending reminder. Cancelling a PendingIntent with the same request
	 * code and an equal intent before calling set keeps only one alarm, which fires once 'time'
	 * minutes from now. alarm_id must already be loaded from the database, and Integer.parseInt
	 * throws if it is not numeric.
	 */
	public void setalarm(int time) {
		Log.d("DialogActivity", "Inside reminder"+getIntent().getExtras().getString("module_id")+"===="+getIntent().getExtras().getString("nextsession"));
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(DialogActivity.this,
				AlarmManagerBroadcastReceiver.class);
		intent.putExtra("onetime", moduleId);
		intent.putExtra("nextsession", getIntent().getStringExtra("nextsession"));
		PendingIntent pi = PendingIntent.getBroadcast(DialogActivity.this,
				Integer.parseInt(alarm_id), intent, 0);

		am.cancel(pi);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, time);
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy HH:mm");

		Log.e("date", "time = :" + dt.format(calendar.getTimeInMillis()));

		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}

	
	/**
	 * Fetches one session's details in the background. The result is passed through the outer
	 * fields, because the Boolean return value is only logged.
	 */
	private class SessionDetail extends AsyncTask<String, Boolean, Boolean> {
		String response = "";


		@Override
		protected Boolean doInBackground(String... params) {

			// WebService returns the strings "Internet" or "Server" in place of JSON to signal a
			// connectivity or server failure.
			response = WebService.sessionDetail(params[0], userId);
			
			Boolean openintent = false;
			
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				if (response.equals("Internet")) {
					alert="Internet";
				} else if (response.equals("Server")) {
					alert="server";
				} else {
					try {
						JSONObject object = new JSONObject(response);
						String mesg = object.getString("message");
						// A message that is neither Success nor Error, or a JSON parse failure,
						// leaves alert unchanged.
						if (mesg.equalsIgnoreCase("Success")) {
							JSONObject detail = object
									.getJSONObject("session_detail");
							deliveryType = detail.getString("eDeliveryType");
							videourl = detail.getString("vVideo");
							audiourl = detail.getString("vAudio");
							text = detail.getString("tDescription");

							
							alert="success";

							// Only video yields true. Text and audio both leave openintent false.
							if (deliveryType.equals("text")) {
								openintent = false;
							} else if (deliveryType.equals("video")) {
								openintent = true;
							}

						} else if (mesg.equalsIgnoreCase("Error")) {
							alert="server";
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
			}
			return openintent;
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			super.onPostExecute(result);
            Log.e("", "boolean value : " + result);
			// The checks are case-insensitive, so the lowercase "server" set in doInBackground
			// also fails them. In practice only "success" reaches the dialog.
			if (alert != null
					&& !alert
					.equalsIgnoreCase("Internet")
					&& !alert
					.equalsIgnoreCase("Server")
					&& !alert.equals("")) {
				Calendar now = Calendar.getInstance();
				long now_mint_mili = now.getTimeInMillis();
				final Dialog builder = new Dialog(DialogActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
				// The dialog cannot be cancelled and back is ignored, so its button is the only
				// way forward.
				builder.setCancelable(false);
				builder.setContentView(R.layout.alert_dialog);
				Button take = (Button) builder.findViewById(R.id.btntakenow);
			
				take.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						builder.dismiss();
						// Only alarm-launched sessions cancel the countdown timer.
						if(getIntent().getExtras().getBoolean("LAUNCHDEMAND", false)==false){
							if(countDownTimer!=null){
							countDownTimer.cancel();	
							}
						
						

						Calendar current = Calendar.getInstance();
						Calendar new_cal = Calendar.getInstance();
						long end_mint_mili = TimeUnit.SECONDS
								.toMillis(Long.valueOf(endtime));

						// hour
						int end_hour = (int) ((Long.valueOf(endtime) / (1000 * 60 * 60)) % 24);

						// minute
						int end_minute = (int) ((end_mint_mili / (1000 * 60)) % 60);
						long cur_mint_mili = current.getTimeInMillis();
						int diff = (int) TimeUnit.MILLISECONDS
								.toMinutes(cur_mint_mili - now_mint_mili);
						if (diff <= 0) {
							diff = 0; 
						}
						Log.e("", "diffe : " + diff);
						new_cal.set(Calendar.HOUR_OF_DAY, end_hour);
						new_cal.set(Calendar.MINUTE, end_minute);
						long final_end_mint_mili = new_cal.getTimeInMillis();

						final int difference = (int) TimeUnit.MILLISECONDS
								.toMinutes(final_end_mint_mili - cur_mint_mili);
						
						}
                   // finish() only schedules the activity's close, so the startActivity call below
                   // still runs.
                   finish();
						
						// A delivery type other than video, text or audio starts no screen, and
						// the activity just closes.
						if (deliveryType.equals("video")) {
							startActivity(new Intent(DialogActivity.this,
									VideoDemo.class).putExtra("module_id",moduleId).putExtra("Session_ID", sessionID)
									.putExtra("Video_URL", videourl));

						} else if (deliveryType.equals("text")) {
							startActivity(new Intent(DialogActivity.this,
									TextActivity.class).putExtra("module_id",moduleId).putExtra("Session_ID", sessionID)
									.putExtra("Description", text));
						}else if (deliveryType.equals("audio")) {
							startActivity(new Intent(DialogActivity.this,
									AudioActivity.class).putExtra("module_id",moduleId).putExtra("Session_ID", sessionID)
									.putExtra("Audio_URL", audiourl));
						}
					}
				});
				 

				
				try {
					// An exception from show() is logged and not passed on, and the progress bar
					// is still hidden below.
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.e("", "No internet connection....");
				// An "Internet" status gets the connectivity message. Every other failure,
				// including an empty status, gets the server error message.
				if (alert
						.equalsIgnoreCase("Internet")) {

					DialogActivity.generateNotification(
									DialogActivity.this,
									"Your phone requires interner connection...");
				} else {

					DialogActivity
							.generateNotification(DialogActivity.this,
									"Server Error...");
				}
				finish();

			}
			// Runs on both paths, hiding the progress bar whether a dialog was shown or the
			// activity is finishing.
			bar.setVisibility(View.GONE);

		}

	}

	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

}
