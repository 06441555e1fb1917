/*
 * Handles alarm broadcasts for the module whose id is saved under "ACTIVE" in shared preferences.
 * onReceive reads that module's row from the database and compares now with the module's end time
 * today. If the end is still ahead, it posts a "Session is ready" notification, and when the
 * remaining minutes cover one frequency interval, setalarm schedules a one-shot broadcast back to
 * this receiver that many minutes later. setalarm and generateNotification read fields that
 * onReceive fills, so they are only usable after it has run.
 */
package com.fendavik.api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renmelia.R;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	//starts an intent in the receiver, triggered when an alarm goes off.
	public static final String ONE_TIME = "onetime";
	private String moduleId, userId, deliveryType, text, sessionID, videourl,
			frequency, endtime, alarm_id, nextsessionID, session, resumeapp;
	private Context context;
	private SharedPreferences preferences;
		private DataBaseHelper dataBaseHelper;
	@Override
	public void onReceive(Context context, Intent intent){
		Bundle bundle = intent.getExtras();
		// A broadcast without extras is ignored; the extras themselves are only logged, since the
		// module id comes from preferences.
		if (bundle != null) {
			this.context=context;
			preferences = context.getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
			Log.d("DialogActivity","DialogActivity"+bundle.getString("module_id")+"===="+bundle.getString("nextsession"));
			moduleId = preferences.getString("ACTIVE", "");
			userId = preferences.getString(Global.USERID, "");
			try {
				System.out.println(moduleId);
				dataBaseHelper = new DataBaseHelper(context);
				dataBaseHelper.opendatabase();
				Cursor cursor = dataBaseHelper.getModule(moduleId);
				if (cursor != null&& cursor.getCount()!= 0) {
					System.out.println(cursor.getCount());
					if (cursor.moveToFirst()) {
						// If the cursor holds several rows, the values of the last row are kept.
						do {
							nextsessionID = cursor.getString(cursor.getColumnIndex("nextsession_id"));
							sessionID = cursor.getString(cursor.getColumnIndex("session_id"));
							frequency = cursor.getString(cursor.getColumnIndex("frequency"));
							endtime = cursor.getString(cursor.getColumnIndex("end_time"));
							alarm_id = cursor.getString(cursor.getColumnIndex("alarm_id"));
						} while (cursor.moveToNext());
					}
					cursor.close();
					// new_cal keeps today's date and the current seconds, taking only the hour and
					// minute derived from endtime, so the comparison is always against today's
					// end.
					Calendar current = Calendar.getInstance();
					Calendar new_cal = Calendar.getInstance();
					long end_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(endtime));
					int end_hour = (int) ((Long.valueOf(endtime) / (1000 * 60 * 60)) % 24);
					int end_minute = (int) ((end_mint_mili / (1000 * 60)) % 60);
					long cur_mint_mili = current.getTimeInMillis();
					new_cal.set(Calendar.HOUR_OF_DAY, end_hour);
					new_cal.set(Calendar.MINUTE, end_minute);
					long final_end_mint_mili = new_cal.getTimeInMillis();
					// toMinutes truncates, so an end less than a minute away yields 0 and no
					// notification, and an end already past gives a negative value.
					int difference = (int) TimeUnit.MILLISECONDS.toMinutes(final_end_mint_mili- cur_mint_mili);
					if (difference > 0) {
						generateNotification(context, "Session is ready");
						int time = 0;
						Log.e("date", "\ttime = :" + frequency);
						// The frequency text is matched by substring in this order; if none
						// matches, time stays 0 and setalarm schedules the next alarm for the
						// current moment. Example: frequency "120" with difference 90 gives time
						// 120, and since 90 < 120 no follow-up alarm is set.
						if (frequency.contains("60")) {
							time = 60;
						} else if (frequency.contains("120")) {
							time = 120;
						} else if (frequency.contains("180")) {
							time = 180;
						} else if (frequency.contains("240")) {
							time = 240;
						}
						if (difference >= time) {
							setalarm(time);
						}
					} else {
						Log.e("", difference + "");}
				} else if (cursor != null) {
					cursor.close();
				}
				dataBaseHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-arms this receiver time minutes from now, and RTC_WAKEUP wakes the device when it fires.
	 * The request code is the module's alarm_id, so am.cancel first drops any alarm still pending
	 * under that code for this receiver (extras are not compared). A non-numeric alarm_id makes
	 * parseInt throw, which onReceive's catch absorbs.
	 */
	public void setalarm(int time) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,AlarmManagerBroadcastReceiver.class);
		intent.putExtra(ONE_TIME, moduleId);
		intent.putExtra("nextsession", "");
		PendingIntent pi = PendingIntent.getBroadcast(context,Integer.parseInt(alarm_id), intent, 0);
		am.cancel(pi);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, time);
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy HH:mm");
		Log.e("date", "time = :" + dt.format(calendar.getTimeInMillis())+ " alarm id : " + alarm_id);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}

	/** Method to generate a notification
	 * @param context
	 *            - a reference to the application context
	 */
	private void generateNotification(Context context, String message) {

		// Tapping the notification opens DialogActivity with the active module id. Each
		// System.nanoTime call gives the PendingIntent and the notification fresh ids, so new
		// notifications add to earlier ones rather than replacing them, and FLAG_AUTO_CANCEL
		// removes one when tapped.
		Log.i("DialogActivity", "================Inside generateNotification Method==============================");
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		Log.d("alarm", "alarm broadcast called ");
		Intent notificationIntent = new Intent(context, DialogActivity.class);
		notificationIntent.putExtra("module_id", preferences.getString("ACTIVE", ""));
		notificationIntent.putExtra("nextsession", "");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
 				context,
 				(int) System.nanoTime(),
 				notificationIntent,
 				0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Notification notification = builder.setContentText(message)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentIntent(contentIntent).setWhen(when)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
		notificationManager.notify((int) System.nanoTime(), notification);
}}
