/*
 * Rebuilds the weekly start alarms for the module whose id is saved under "ACTIVE" in shared
 * preferences whenever this receiver fires; the intent's action is not checked. setalarm reads the
 * module's row, and setAlarm walks its seven day flags. For each enabled day it schedules a weekly
 * repeating broadcast to AlarmManagerBroadcastReceiver at the module's start hour and minute; for
 * each disabled day it cancels that day's alarm. If a day's start has passed but that day is today
 * and the end time has not, setAlarmData also fires that receiver at once under the module's plain
 * alarm_id.
 */
package com.fendavik.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BootAlarm extends BroadcastReceiver {
	private DataBaseHelper db;
	private Context mContext;
	private SharedPreferences preferences;
	private String start_time = null;
	private String alarm_id = null;
	private String days = null;
	private String frequency=null;
	private String nextsessionId=null;
	private String nextalarm_id=null;
	private String endtime=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		preferences = context.getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
		try {
			db = new DataBaseHelper(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.opendatabase();
		// With no active module, nothing is scheduled or cancelled.
		if (!preferences.getString("ACTIVE", "").equals("")) {
			setalarm(preferences.getString("ACTIVE", ""));
		} else {
			db.close();
		}
	}
	/**
	 * The last row's values win when the cursor has several rows; a null or empty start_time
	 * leaves all existing alarms untouched.
	 */
	private void setalarm(String moduleID) {
		db.opendatabase();
		Cursor cursor = db.getModule(moduleID);
		if (cursor != null && cursor.getCount() != 0) {
			System.out.println(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					alarm_id = cursor.getString(cursor.getColumnIndex("alarm_id"));
					start_time = cursor.getString(cursor.getColumnIndex("start_time"));
					days = cursor.getString(cursor.getColumnIndex("days"));
					frequency=cursor.getString(cursor.getColumnIndex("frequency"));
					nextsessionId=cursor.getString(cursor.getColumnIndex("nextsession_id"));
					nextalarm_id=cursor.getString(cursor.getColumnIndex("nextalarm_id"));
					endtime=cursor.getString(cursor.getColumnIndex("end_time"));
				} while (cursor.moveToNext());
			}
			cursor.close();
			if (start_time!= null && start_time.length() > 0) {
				setAlarm(mContext, alarm_id, start_time, days, moduleID);
			}
		}
		db.close();
	}
	/**
	 * Request codes are built by appending a digit to the id text, 1 for Sunday through 7 for
	 * Saturday. Example: id "5" with days "1,0,0,0,0,0,1" schedules codes 52 (Monday) and 51
	 * (Sunday) and cancels 53 to 57. days must split into at least seven entries starting with
	 * Monday, and only the exact text "1" enables a day.
	 */
	public void setAlarm(Context context, String id, String time, String days,String moduleID) {
		long start_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(time));
		long start_hour = ((Long.valueOf(time) / (1000 * 60 * 60)) % 24);
		long start_minute = ((start_mint_mili / (1000 * 60)) % 60);
		// A null days string neither schedules nor cancels anything.
		if (days != null) {
			String[] array = days.split(",");
			if (array[0].equals("1")) {
				setAlarmData(Integer.valueOf(id + "2"), Calendar.MONDAY, start_hour, start_minute, "monday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "2"));
			}
			if (array[1].equals("1")) {
				setAlarmData(Integer.valueOf(id + "3"), Calendar.TUESDAY, start_hour, start_minute, "tuesday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "3"));
			}
			if (array[2].equals("1")) {
				setAlarmData(Integer.valueOf(id + "4"), Calendar.WEDNESDAY, start_hour, start_minute, "wednesday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "4"));
			}
			if (array[3].equals("1")) {
				setAlarmData(Integer.valueOf(id + "5"), Calendar.THURSDAY, start_hour, start_minute, "thursday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "5"));
			}
			if (array[4].equals("1")) {
				setAlarmData(Integer.valueOf(id + "6"), Calendar.FRIDAY, start_hour, start_minute, "friday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "6"));
			}
			if (array[5].equals("1")) {
				setAlarmData(Integer.valueOf(id + "7"), Calendar.SATURDAY, start_hour, start_minute, "saturday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "7"));
			}
			if (array[6].equals("1")) {
				setAlarmData(Integer.valueOf(id + "1"), Calendar.SUNDAY, start_hour, start_minute, "Sunday",moduleID);
			} else {
				cancelAlarm(Integer.valueOf(id + "1"));
			}
		}
	}
	private void setAlarmData(int id, int day, long start_hour, long start_minute, String dayName, String module_id){
		long alarmTime;
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
		Log.e("module id ", "id = " + module_id);
		intent.putExtra(AlarmManagerBroadcastReceiver.ONE_TIME, preferences.getString("ACTIVE", ""));
		intent.putExtra("nextsession", "no");
		// Cancelling under the same request code first clears any weekly alarm already set for
		// this day before setRepeating installs the new one.
		PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent, 0);
		am.cancel(pi);
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy HH:mm");
		Calendar cal = Calendar.getInstance();
		Calendar cal_now=Calendar.getInstance();
		// Setting DAY_OF_WEEK keeps the Calendar in its current week, whose first day depends on
		// the locale, so the result can fall before today.
		cal.set(Calendar.DAY_OF_WEEK, day);
		cal.set(Calendar.HOUR_OF_DAY,(int)start_hour);
		cal.set(Calendar.MINUTE,(int)start_minute);
		cal.set(Calendar.SECOND,0);
		// A start at or before now moves one week ahead; 7 * 24 * 60 * 60 * 1000 is 604,800,000
		// ms, which still fits in an int.
		if (cal.getTimeInMillis() <= cal_now.getTimeInMillis()) {
			alarmTime = cal.getTimeInMillis() + (7 * 24 * 60 * 60 * 1000);
			Log.d("date","if time = " + day + ":" + dt.format(alarmTime));
			Calendar scal=Calendar.getInstance();
			Calendar ecal=Calendar.getInstance();
			long end_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(endtime));
			int end_hour = (int) ((Long.valueOf(endtime) / (1000 * 60 * 60)) % 24);
			int end_minute = (int) ((end_mint_mili / (1000 * 60)) % 60);
			ecal.set(Calendar.HOUR_OF_DAY, end_hour);
			ecal.set(Calendar.MINUTE,end_minute);
			// Minutes from now until the module's end hour and minute today; 0 or more means the
			// end has not yet passed.
			int difference=(int) TimeUnit.MILLISECONDS.toMinutes(ecal.getTimeInMillis()-scal.getTimeInMillis());
			Log.d("difference", "difference:"+difference);
			if(difference>=0){
				// Runs only when today is the target weekday. It uses the alarm_id field rather
				// than the per-day code, so it replaces any follow-up alarm that
				// AlarmManagerBroadcastReceiver.setalarm left under the same code, and it fires
				// immediately.
				if(scal.get(Calendar.DAY_OF_WEEK)==day){
					AlarmManager nowAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
					Intent nowIntent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
					nowIntent.putExtra(AlarmManagerBroadcastReceiver.ONE_TIME, preferences.getString("ACTIVE", ""));
					nowIntent.putExtra("nextsession", "");
					PendingIntent nowPendingIntent = PendingIntent.getBroadcast(mContext,Integer.parseInt(alarm_id), nowIntent, 0);
					nowAlarmManager.cancel(nowPendingIntent);
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat nowDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
					Log.e("date", "time = :" + nowDateFormat.format(calendar.getTimeInMillis()));
					nowAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),nowPendingIntent);
				}
			}
		} else {
			alarmTime = cal.getTimeInMillis(); 
		}
		Log.e("date", "time = " + day + ":" + dt.format(alarmTime));
		// Repeats every 604,800,000 ms from alarmTime; from API 19 the platform may deliver
		// repeating alarms inexactly.
		am.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, 7 * 24 * 60 * 60 * 1000,pi);
	}

	/**
	 * The Intent carries no extras, but PendingIntent matching ignores extras, so it still finds
	 * the alarm set in setAlarmData for this request code. pi.cancel() also invalidates the
	 * PendingIntent itself.
	 */
	private void cancelAlarm(int id) {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext,id, intent, 0);
		am.cancel(pi);
		pi.cancel();
	}
}
