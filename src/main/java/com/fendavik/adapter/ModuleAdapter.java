/*
 * Binds training-module rows to a list and lets the user turn on exactly one module at a time,
 * scheduling weekly reminder alarms for it. Each row shows its title and description as HTML and a
 * thumbnail loaded asynchronously with a progress bar. The setup controls appear unless the module
 * is neither free nor purchased. The toggle's state comes from the "ACTIVE" shared preference,
 * which holds the ID of the single active module. Switching a module on stores its ID, reads its
 * schedule row from the local database, sets per-weekday repeating alarms, reports the schedule to
 * the web service and opens CalendarSettings. Switching it off clears the preference, cancels
 * every alarm code tied to the module and reports "0". The fields endtime and alarm_id are filled
 * by the database reads in setalarm and cancelAlarm(String) and then read by setAlarmData, so
 * those reads must run before any alarm is built.
 */
package com.fendavik.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelia.R;
import com.renmelia.TextVideoScreen;
import com.fendavik.api.AlarmManagerBroadcastReceiver;
import com.fendavik.api.WebService;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;
import com.fendavik.model.ListModel;
import com.fendavik.training.CalendarSettings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ModuleAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private ArrayList<ListModel> mArrayList;
	public ImageLoader imageLoader;
	ProgressDialog pdDialog;

	DisplayImageOptions options;

	/**
	 * Raw end_time text from the last module row read. setAlarmData parses it with Long.valueOf,
	 * so it must hold digits whenever an alarm is scheduled.
	 */
	private String endtime = null;

	/**
	 * Base alarm ID from the module row. setAlarmData uses it as the request code of the immediate
	 * one-off alarm.
	 */
	private String alarm_id = null;
	private SharedPreferences preferences;
	private DataBaseHelper db;
	private String sendfreq="";

	/**
	 * Reassigned on every getView call, so it only points at the current row for the length of
	 * that call.
	 */
	private Holder holder;

	public ModuleAdapter(Context context, ArrayList<ListModel> itemlist) {
		mContext = context;
		mArrayList = itemlist;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();

		// Images are cached in memory and on disc and decoded as RGB_565, at 2 bytes per pixel.
		// resetViewBeforeLoading clears the ImageView first, so a reused row does not briefly show
		// its previous picture.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.resetViewBeforeLoading().build();

		// Shared with setAlarmData and the toggle handler, which read and write the "ACTIVE"
		// module ID and read the user ID through this object.
		preferences = context.getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
		try {

			db = new DataBaseHelper(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		db.opendatabase();

	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every position is its own view type, so the list only hands back a convertView that was
	 * first inflated for the same position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The view type count must be at least 1, so an empty list still reports 1.
		return mArrayList.size() > 0 ? mArrayList.size() : 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View mView = convertView;
		if (mView == null) {
			holder = new Holder();

			mView = layoutInflater.inflate(R.layout.activity_my_training, null);

			holder.txtTitle = (TextView) mView
					.findViewById(R.id.raw_modul_txt_title);
			holder.txtDecp = (TextView) mView
					.findViewById(R.id.raw_modul_txt_descp);
			holder.img_setting = (ImageView) mView
					.findViewById(R.id.img_setting);
			holder.img_module = (ImageView) mView.findViewById(R.id.img_module);
			holder.progressBar = (ProgressBar) mView.findViewById(R.id.progressBar1);
			holder.tgl=(LinearLayout)mView.findViewById(R.id.toggle_setting);
			holder.llControl=(LinearLayout)mView.findViewById(R.id.ll_controls);
			mView.setTag(holder);
		} else {
			holder = (Holder) mView.getTag();
		}
		// Controls are hidden only when both flags are exactly "No". For example, IsFree "No" with
		// IsPurchased "Yes" shows them, and any IsFree value other than "No" also shows them.
		// getIsFree or getIsPurchased returning null would throw here.
		if(mArrayList.get(position).getIsFree().equals("No"))
		{
			if(mArrayList.get(position).getIsPurchased().equals("No"))
			{
				holder.img_setting.setVisibility(View.GONE);
				holder.tgl.setVisibility(View.GONE);
				holder.llControl.setVisibility(View.GONE);
			}
			else
			{
				holder.img_setting.setVisibility(View.VISIBLE);
				holder.tgl.setVisibility(View.VISIBLE);
				holder.llControl.setVisibility(View.VISIBLE);
			}

		}
		else
		{
			holder.img_setting.setVisibility(View.VISIBLE);
			holder.tgl.setVisibility(View.VISIBLE);
			holder.llControl.setVisibility(View.VISIBLE);
		}
		// Title and description are parsed as HTML, so markup in the model text is rendered rather
		// than shown literally.
		holder.txtTitle.setText(Html.fromHtml(mArrayList.get(position)
				.getTitle()));
		holder.txtDecp.setText(Html.fromHtml(mArrayList.get(position)
				.getDescription()));
		if (!mArrayList.get(position).getImageurl().equals("")) {
			// The callbacks come after other rows may have been bound, so they keep this row's holder.
			final Holder rowHolder = holder;
			imageLoader.displayImage(mArrayList.get(position).getImageurl(),
					holder.img_module, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							super.onLoadingStarted(imageUri, view);

							rowHolder.progressBar.setVisibility(View.VISIBLE);
							// Each loader callback asks the list to rebind, which calls getView
							// again for the visible rows.
							notifyDataSetChanged();

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							rowHolder.progressBar.setVisibility(View.GONE);
							notifyDataSetChanged();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							rowHolder.progressBar.setVisibility(View.GONE);
							notifyDataSetChanged();

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							super.onLoadingCancelled(imageUri, view);
							rowHolder.progressBar.setVisibility(View.GONE);
							notifyDataSetChanged();

						}
					});
		} else {

			// An empty image URL shows the bundled placeholder instead of starting a load.
			holder.img_module.setImageResource(R.drawable.ic_think_raw);

		}

		// The check flag is recomputed from the preference on every bind. Only a row whose module
		// ID equals "ACTIVE" can be checked, and an empty "ACTIVE" checks none.
		if (preferences.getString("ACTIVE", "").equals(
				mArrayList.get(position).getModuleID())) {
			mArrayList.get(position).setCheck(true);
		} else {
			mArrayList.get(position).setCheck(false);
		}
		if (mArrayList.get(position).getCheck()) {
			holder.tgl.setSelected(true);
		} else {
			holder.tgl.setSelected(false);
		}

		
		// A new listener is attached on every bind and captures this row's final position.
		holder.tgl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pdDialog = new ProgressDialog(mContext);
						pdDialog.setMessage("Please Wait...");
						pdDialog.setCancelable(false);

						// An empty "ACTIVE" means no module is on yet. The preference is committed
						// before setalarm runs, because setAlarmData puts "ACTIVE" into each alarm
						// intent and setalarm sends it to the web service.
						if (preferences.getString("ACTIVE", "").equals("")) {
							SharedPreferences.Editor edt = preferences.edit();
							edt.putString("ACTIVE", mArrayList.get(position).getModuleID());
							edt.commit();

							mArrayList.get(position).setCheck(true);
							notifyDataSetChanged();

							setalarm(mArrayList.get(position).getModuleID());
							mContext.startActivity(new Intent(mContext,
									CalendarSettings.class).putExtra("module_id",
									mArrayList.get(position).getModuleID()));

						} else {
							// Only the active module's row has its check set, so this branch turns
							// the active module off. A tap on any other row falls through to the
							// one-at-a-time message.
							if (mArrayList.get(position).getCheck()) {

								mArrayList.get(position).setCheck(false);

								SharedPreferences.Editor edt = preferences.edit();
								edt.putString("ACTIVE", "");
								edt.commit();
								notifyDataSetChanged();
								cancelAlarm(mArrayList.get(position).getModuleID());

								// The network call runs on a background thread. It sends "0" as
								// the module with empty schedule fields, and its result is
								// ignored.
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(Void... params) {
										WebService.sendUserData("0", preferences
														.getString(
																Global.USERID,
																""), "", "", "",
												"");
										return null;
									}
								}.execute();
								notifyDataSetChanged();

							} else {
								Toast.makeText(mContext,
										"You Can Keep One Module ON at a Time.",
										Toast.LENGTH_LONG).show();
								mArrayList.get(position).setCheck(false);

							}
						}
					}
				});

		holder.img_module.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the content screen with this row's video URL, its subtitle as the text
				// part, and its title.
				mContext.startActivity(new Intent(mContext,
						TextVideoScreen.class).putExtra("Video_URL",
						mArrayList.get(position).getVideourl()).putExtra(
						"TEXT_PART", mArrayList.get(position).getSubtitle())
						.putExtra("NAME", mArrayList.get(position).getTitle()));

			}
		});
		return mView;
	}

	/**
	 * Caches the row's child views after one inflate and is stored as the row view's tag.
	 */
	public class Holder {
		public TextView txtTitle, txtDecp;
		LinearLayout tgl;
		ImageView img_setting, img_module;
		ProgressBar progressBar;
		LinearLayout llControl;

	}

	/**
	 * Reads the module's schedule from the database. If the row has a start time, at least one
	 * day, and CalendarSettings.hasanswered is set, it schedules alarms and reports the days,
	 * start, end and frequency. If the module has no row, it reports the active ID with empty
	 * fields. In the remaining case only a log entry is written.
	 */
	private void setalarm(String id) {

		db.opendatabase();

		String alarm_time = null;
		String alarm_days = null;
		String frequency = null;

		Cursor cursor = db.getModule(id);

		// When several rows match, the loop keeps the last row's values, including the alarm_id
		// and endtime fields.
		if (cursor != null && cursor.getCount() != 0) {
			System.out.println(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {

					alarm_id = cursor.getString(cursor
							.getColumnIndex("alarm_id"));
					alarm_time = cursor.getString(cursor
							.getColumnIndex("start_time"));
					alarm_days = cursor.getString(cursor
							.getColumnIndex("days"));
					frequency = cursor.getString(cursor
							.getColumnIndex("frequency"));
					endtime=cursor.getString(cursor
							.getColumnIndex("end_time"));


				} while (cursor.moveToNext());
			}
			cursor.close();

			if (alarm_time != null && alarm_time.length() > 0
					&& !alarm_days.equals("0,0,0,0,0,0,0") && CalendarSettings.hasanswered) {
				setAlarm(mContext, alarm_id, alarm_time, alarm_days,id);

				// Seven flags, Monday first, become a name list. For example "1,0,0,0,1,0,0"
				// builds ",monday,friday", and substring(1) drops the leading comma to give
				// "monday,friday".
				String[] ds = alarm_days.split(",");
				String days = "";

				if (ds[0].equals("1"))
					days = days + ",monday";
				if (ds[1].equals("1"))
					days = days + ",tuesday";
				if (ds[2].equals("1"))
					days = days + ",wednesday";
				if (ds[3].equals("1"))
					days = days + ",thursday";
				if (ds[4].equals("1"))
					days = days + ",friday";
				if (ds[5].equals("1"))
					days = days + ",saturday";
				if (ds[6].equals("1"))
					days = days + ",sunday";

				final String finalday = days.substring(1);

				// Hours are the stored number divided by 3600000. Minutes treat the stored number
				// as seconds, convert it to milliseconds, divide by 60000 and take the result
				// modulo 60. Unlike setAlarm, no modulo 24 is applied to the hour here.
				long end_mint_mili = TimeUnit.SECONDS.toMillis(Long
						.valueOf(endtime));

				long start_mint_mili = TimeUnit.SECONDS.toMillis(Long
						.valueOf(alarm_time));

				String endhourT = String.valueOf(Long
						.valueOf(endtime) / 3600000);

				String end_minute = String.valueOf((end_mint_mili / (60 * 1000)) % 60);

				String hourT = String.valueOf(Long
						.valueOf(alarm_time) / 3600000);

				String start_minute = String.valueOf((start_mint_mili / (60 * 1000)) % 60);

				// Two-digit "HH:mm" strings for the web service
				if (Integer.parseInt(hourT) <= 9) {
					hourT = "0" + hourT;
				}
				if (Integer.parseInt(start_minute) <= 9) {
					start_minute = "0" + start_minute;
				}

				final String starttime = hourT + ":" + start_minute;

				if (Integer.parseInt(endhourT) <= 9) {
					endhourT = "0" + endhourT;
				}
				if (Integer.parseInt(end_minute) <= 9) {
					end_minute = "0" + end_minute;
				}

				final String endtime = endhourT + ":" + end_minute;

				// Only the text before the first space is sent as the frequency. The digit checks
				// run in the order 1 to 4, so a word containing both 1 and 3 maps to "60".
				String[] words = frequency.split(" ");

				final String fre = words[0];

				if(fre.contains("1"))
				{

					sendfreq = "60";
				}

				else if(fre.contains("2"))
				{

					sendfreq = "120";
				}

				else if(fre.contains("3"))
				{

					sendfreq = "180";
				}

				else if(fre.contains("4"))
				{

					sendfreq = "240";
				}

				Log.e("", "days " + finalday + " Start time: " + starttime
						+ " End Time: " + endtime + "Freq : " + fre);

				// Reports the active module, user ID and schedule strings from a background
				// thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {

						WebService
								.sendUserData(
										preferences.getString("ACTIVE", ""),
										preferences.getString(
												Global.USERID, ""), finalday, starttime,
										endtime, fre);
						return null;
					}
				}.execute();

			} else {
				Log.e("", "No data get");
			}

		}
		else
		{
			if (cursor != null)
				cursor.close();
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					WebService.sendUserData(preferences.getString("ACTIVE", ""), preferences.getString(Global.USERID, ""), "", "", "", "");
					return null;
				}
			}.execute();
		}
		// Each alarm method reopens the database on entry and closes it on exit, so it does not
		// rely on the connection opened in the constructor.
		db.close();

	}

	/**
	 * For each of the seven flags, a set flag schedules a weekly alarm and a clear flag cancels
	 * that day's code. Each request code is the base ID followed by the day's Calendar number,
	 * where Sunday is 1 and Saturday is 7. For example, ID "15" gives 152 for Monday and 151 for
	 * Sunday. The ID must be numeric, and up to eight digits always fit in an int.
	 */
	public void setAlarm(Context context, String id, String time, String days,String moduleID) {

		long mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(time));

		long hour_new = (Long.valueOf(time) / 3600000) % 24;

		long min_new = (mint_mili / (60 * 1000)) % 60;

		if (days != null) {

			String[] ds = days.split(",");

			int alarmHours = (int) hour_new;
			int alarminMinute = (int) min_new;
			// Each day's alarm id is the base id followed by its Calendar day-of-week number
			if (ds[0].equals("1")) {

				setAlarmData(Integer.valueOf(id + "2"), Calendar.MONDAY,
						alarmHours, alarminMinute, "monday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "2"));
			}

			if (ds[1].equals("1")) {
				setAlarmData(Integer.valueOf(id + "3"), Calendar.TUESDAY,
						alarmHours, alarminMinute, "tuesday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "3"));
			}

			if (ds[2].equals("1")) {
				setAlarmData(Integer.valueOf(id + "4"), Calendar.WEDNESDAY,
						alarmHours, alarminMinute, "wednesday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "4"));
			}

			if (ds[3].equals("1")) {
				setAlarmData(Integer.valueOf(id + "5"), Calendar.THURSDAY,
						alarmHours, alarminMinute, "thursday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "5"));
			}

			if (ds[4].equals("1")) {
				setAlarmData(Integer.valueOf(id + "6"), Calendar.FRIDAY,
						alarmHours, alarminMinute, "friday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "6"));
			}

			if (ds[5].equals("1")) {
				setAlarmData(Integer.valueOf(id + "7"), Calendar.SATURDAY,
						alarmHours, alarminMinute, "saturday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "7"));
			}

			if (ds[6].equals("1")) {
				setAlarmData(Integer.valueOf(id + "1"), Calendar.SUNDAY,
						alarmHours, alarminMinute, "Sunday",moduleID);
			} else {
				this.cancelAlarm(Integer.valueOf(id + "1"));
			}
		}

	}

	/**
	 * Builds a broadcast to the receiver carrying the active module ID as "onetime" and "no" as
	 * "nextsession". Any alarm already held under this request code is cancelled first. It then
	 * sets a repeating alarm at the chosen weekday and time, recurring every 604800000 ms, which
	 * is one week.
	 */
	private void setAlarmData(int id, int day, long hour, long min,
							  String dayofWeek,String module_id) {

		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);

		Log.e("module id ", "inside adaptor id = " + module_id);
		intent.putExtra("onetime", preferences.getString("ACTIVE", ""));
		intent.putExtra("nextsession", "no");

		PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent, 0);
		am.cancel(pi);

		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy HH:mm");
		Calendar cal = Calendar.getInstance();
		Calendar cal_now = Calendar.getInstance();
		// Setting DAY_OF_WEEK moves within the current calendar week, so the result can fall
		// before now. The check below then pushes it one week ahead.
		cal.set(Calendar.DAY_OF_WEEK, day);
		cal.set(Calendar.HOUR_OF_DAY, (int) hour);
		cal.set(Calendar.MINUTE, (int) min);
		cal.set(Calendar.SECOND, 0);
		long time = 0;
		if (cal.getTimeInMillis() <= cal_now.getTimeInMillis()) {
			// Start time already passed this week: repeat from next week,
			// and fire once now if today is that day and the end time is still ahead
			time = cal.getTimeInMillis() + 7 * 24 * 60 * 60 * 1000;

			Calendar scal = Calendar.getInstance();
			Calendar ecal = Calendar.getInstance();


			// ecal is today at the end hour and minute, with seconds and milliseconds left as they
			// are now. difference is the number of whole minutes from now until that end time.
			long end_mint_mili = TimeUnit.SECONDS.toMillis(Long
					.valueOf(endtime));

			int end_hour = (int) ((Long.valueOf(endtime) / 3600000) % 24);

			int end_min = (int) ((end_mint_mili / (60 * 1000)) % 60);


			ecal.set(Calendar.HOUR_OF_DAY, end_hour);
			ecal.set(Calendar.MINUTE, end_min);

			int difference = (int) TimeUnit.MILLISECONDS.toMinutes(ecal
					.getTimeInMillis() - scal.getTimeInMillis());

			Log.d("difference", "difference:" + difference);
			// The one-off alarm fires only on the scheduled weekday and only if the end time has
			// not passed. It uses the base alarm_id, which is separate from the day-suffixed
			// codes.
			if (difference >= 0 && scal.get(Calendar.DAY_OF_WEEK) == day) {

				AlarmManager nowAlarmManager = (AlarmManager) mContext
						.getSystemService(Context.ALARM_SERVICE);
				Intent nowIntent = new Intent(mContext,
						AlarmManagerBroadcastReceiver.class);

				nowIntent.putExtra("onetime",
						preferences.getString("ACTIVE", ""));

				PendingIntent nowPendingIntent = PendingIntent.getBroadcast(
						mContext, Integer.parseInt(alarm_id), nowIntent, 0);
				nowAlarmManager.cancel(nowPendingIntent);

				Calendar calendar = Calendar.getInstance();

				SimpleDateFormat nowDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
				Log.e("date", "time = :"
						+ nowDateFormat.format(calendar.getTimeInMillis()));
				// The trigger time is now, so AlarmManager delivers this broadcast straight away.
				nowAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), nowPendingIntent);

			}

		} else {
			time = cal.getTimeInMillis();
		}

		Log.e("date", "time = " + day + ":" + dt.format(time));

		Log.e("", "Set org : " + id);

		am.setRepeating(AlarmManager.RTC_WAKEUP, time, 7 * 24 * 60 * 60 * 1000, pi);

	}


	/**
	 * PendingIntent matching ignores extras. The bare intent therefore matches alarms built in
	 * setAlarmData under the same request code, and cancelling the PendingIntent too releases it.
	 */
	private void cancelAlarm(int alarmId) {
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(mContext, AlarmManagerBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
				alarmId, intent, 0);
		alarmManager.cancel(pendingIntent);
		pendingIntent.cancel();
	}

	/**
	 * Reads the module's alarm_id, old_alarm_id and end_time (last row wins). For each non-null ID
	 * it cancels the seven day-suffixed codes from 1 to 7 and then the base code, which covers
	 * both the weekly alarms and the one-off alarm.
	 */
	private void cancelAlarm(String id) {

		db.opendatabase();

		String alarm_id = null;
		String oldalarm_id = "";
		Cursor cursor = db.getModule(id);
		if (cursor != null && cursor.getCount() != 0) {
			System.out.println(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {

					alarm_id = cursor.getString(cursor
							.getColumnIndex("alarm_id"));
					oldalarm_id=cursor.getString(cursor
							.getColumnIndex("old_alarm_id"));

					endtime=cursor.getString(cursor
							.getColumnIndex("end_time"));


				} while (cursor.moveToNext());
			}
			cursor.close();

			if (alarm_id != null) {
				for (int j = 1; j < 8; j++) {
					this.cancelAlarm(Integer.valueOf(alarm_id
							+ String.valueOf(j)));
					Log.e("",
							"cancel org : "
									+ Integer.valueOf(alarm_id
									+ String.valueOf(j)));
				}

				this.cancelAlarm(Integer.valueOf(alarm_id));
				Log.e("", "cancel org : " + Integer.valueOf(alarm_id));
			}
			if (oldalarm_id != null) {
				for (int j = 1; j < 8; j++) {
					this.cancelAlarm(Integer.valueOf(oldalarm_id
							+ String.valueOf(j)));
					Log.e("",
							"cancel org : "
									+ Integer.valueOf(oldalarm_id
									+ String.valueOf(j)));
				}

				this.cancelAlarm(Integer.valueOf(oldalarm_id));
				Log.e("", "cancel org : " + Integer.valueOf(oldalarm_id));
			}

		} else if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * Cancels only the base request code, which is the one-off alarm, and leaves the weekday
	 * alarms in place. Unlike the other alarm methods, it does not close the database afterwards.
	 */
	private void cancelAlarmsingle(String id) {

		db.opendatabase();

		String alarm_id = null;
		Cursor cursor = db.getModule(id);
		if (cursor != null && cursor.getCount() != 0) {
			System.out.println(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {

					alarm_id = cursor.getString(cursor
							.getColumnIndex("alarm_id"));


				} while (cursor.moveToNext());
			}
			cursor.close();

		}
		if (alarm_id != null) {
			this.cancelAlarm(Integer.valueOf(alarm_id));
		}
	}

}
