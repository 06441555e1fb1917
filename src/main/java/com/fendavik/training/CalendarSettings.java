/*
 * Lets the user review a training module's schedule settings, and when the user leaves the screen
 * it turns the stored days, start time and frequency into weekly wake-up alarms. On creation it
 * fetches the module's session ids and user-question status from the web service, and it makes
 * sure a local database row exists for the module. onClick opens the separate editors.
 * onBackPressed then runs chksettings to reload the row. If something changed or is incomplete,
 * setalarm either reschedules the alarms and posts the schedule to the server, or shows
 * openSettingAlert listing what is missing. These steps share the field copies of the row and the
 * sessionlist filled in the background.
 */
package com.fendavik.training;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renmelia.R;
import com.fendavik.api.AlarmManagerBroadcastReceiver;
import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks are matched by identity against the five views bound in UI, so UI must run before any
 * click arrives.
 */
public class CalendarSettings extends Activity implements View.OnClickListener{
	
	private LinearLayout ll_training_days,ll_user_questions,ll_training_hour,ll_frequency;
	private ImageButton img_back;
	private ProgressDialog dialog;
	private DataBaseHelper db;
	/**
	 * Set by InsertDataAsynk when a row for module_id is found; if it stays false, onPostExecute
	 * inserts a row.
	 */
	private boolean flag;
	private SharedPreferences preferences;
	static final String	ACTION	= "com.alarm";
	/**
	 * Receives the value setalarm derives from the first token of the frequency text.
	 */
	String sendfreq = "";
	/**
	 * Copies of the module's database row, refreshed by chksettings and setalarm; when the cursor
	 * has several rows, the last one read wins. The empty-string defaults matter because several
	 * checks call equals on these fields.
	 */
	private String module_id = "",start_time="",alarm_id="",days="",userId = "",frequency="",nextsessionId = "",nextalarm_id = "",oldalarm_id = "",endtime = "";
	/**
	 * Session ids from the server in response order; index 0 becomes the current session and alarm
	 * id, index 1 the next one.
	 */
	private ArrayList<Integer> sessionlist = new ArrayList<Integer>();
	private ArrayList<String> starttimelist = new ArrayList<String>();
	private ArrayList<String> endtimelist = new ArrayList<String>();
	private ArrayList<String> dayslist = new ArrayList<String>();
	/**
	 * Mirrors the server's hasUserQuestions flag and decides whether the user-questions row is
	 * shown.
	 */
	private boolean visibility = false;
	/**
	 * Static, so it outlives this activity. SessionList only overwrites it when the module has
	 * user questions; otherwise the value from an earlier screen, or the initial true, stands.
	 * setalarm schedules only while it is true.
	 */
	public static boolean hasanswered = true;
	/**
	 * Once onBackPressed or the trial dialog sets it true, nothing in this class sets it back.
	 */
	private boolean isChange = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		module_id = getIntent().getStringExtra("module_id");
		preferences = getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
		userId = preferences.getString(Global.USERID, "3");
		// All three change flags start false for this visit; onBackPressed treats any of them
		// being true as a change that requires the alarms to be rebuilt.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Global.DAY, false);
		editor.putBoolean(Global.HOUR, false);
		editor.putBoolean(Global.FREQUENCY, false);
		editor.commit();
		sessionlist.clear();
		UI();
		
		// setalarm and chksettings both depend on the session list. Without a connection it stays
		// empty, and leaving the screen takes the no-sessions path.
		if (Connectivity.isConnected(CalendarSettings.this)) {
			new SessionList().execute();
		} else if (!Connectivity.isConnected(CalendarSettings.this)) {
			Toast.makeText(CalendarSettings.this, "Please Check Internet connection", Toast.LENGTH_SHORT).show();
		}
		
		// InsertDataAsynk uses the helper opened here and closes it in its onPostExecute.
		try {
			db = new DataBaseHelper(this);
			db.opendatabase();
		} catch(IOException e) {
			e.printStackTrace();
		}		

		new InsertDataAsynk().execute();
	}
	
	private void UI(){		
		setContentView(R.layout.activity_calendar_setting);
		ll_training_days = (LinearLayout)findViewById(R.id.ll_training_days);
		ll_user_questions = (LinearLayout)findViewById(R.id.ll_user_questions);
		ll_training_hour = (LinearLayout)findViewById(R.id.ll_training_hour);
		ll_frequency = (LinearLayout)findViewById(R.id.ll_frequency);
		img_back = (ImageButton)findViewById(R.id.img_back);
		
		img_back.setOnClickListener(this);
		ll_training_days.setOnClickListener(this);
		ll_user_questions.setOnClickListener(this);
		ll_training_hour.setOnClickListener(this);
		ll_frequency.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == ll_training_days){
			startActivity(new Intent(CalendarSettings.this,DaySettings.class).putExtra("module_id", module_id));
		}else if(v == ll_training_hour){
			startActivity(new Intent(CalendarSettings.this,HourSettings.class).putExtra("module_id", module_id));
		}else if(v == ll_frequency){
			startActivity(new Intent(CalendarSettings.this,FrequencySettings.class).putExtra("module_id", module_id));
		}else if(v == ll_user_questions){
			startActivity(new Intent(CalendarSettings.this,UserQuestions.class).putExtra("module_id", module_id));
		}else if(v == img_back){
			onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
		
	/**
	 * Stores the session ids, reloads the module row, and then either schedules the alarms or asks
	 * the user to finish the settings. With sessions [12, 15], the row gets session and alarm id
	 * 12 and next ids 15; with [12] alone, the next ids become 0.
	 */
	private void setalarm() {
		try {
			db = new DataBaseHelper(this);
			db.opendatabase();
			if(sessionlist.size() >0){
				db.updateSessionId(module_id, sessionlist.get(0));
				db.updateAlarmId(module_id, sessionlist.get(0));
			}
			if(sessionlist.size()>1){
				db.updateNextSessionId(module_id, sessionlist.get(1));
				db.updateNextAlarmId(module_id, sessionlist.get(1));
			}else{
				db.updateNextSessionId(module_id, 0);
				db.updateNextAlarmId(module_id, 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		// Reads the row back after the updates, so the fields hold what the database now stores.
		if(sessionlist.size() > 0){
			Cursor cursor = db.getModule(module_id);
			if ((cursor != null) && (cursor.getCount()!=0)) {
				System.out.println(cursor.getCount());
				if(cursor.moveToFirst()){
					do {			
						alarm_id = cursor.getString(cursor.getColumnIndex("alarm_id"));
						oldalarm_id = cursor.getString(cursor.getColumnIndex("old_alarm_id"));
						start_time = cursor.getString(cursor.getColumnIndex("start_time"));
						days = cursor.getString(cursor.getColumnIndex("days"));
						frequency = cursor.getString(cursor.getColumnIndex("frequency"));
						nextsessionId = cursor.getString(cursor.getColumnIndex("nextsession_id"));
						endtime = cursor.getString(cursor.getColumnIndex("end_time"));
						nextalarm_id = cursor.getString(cursor.getColumnIndex("nextalarm_id"));
					} while (cursor.moveToNext());
				}
				cursor.close();
				
				// Scheduling happens only when a start time exists, at least one day is on, the
				// user-question step is done and a frequency is stored; anything else falls
				// through to the alert.
				if(start_time != null && start_time.length()>0 && !days.equals("0,0,0,0,0,0,0") && hasanswered && !frequency.equals("")){
					Log.e("", "Inside alert set");
					// Clears every alarm derived from the current and previous ids before
					// rescheduling. Per-day alarms use the base id with one digit appended, so id
					// 12 owns 121 to 127, plus the bare 12 used for the same-day alarm.
					if(alarm_id != null){
						for (int j = 1; j < 8; j++) {
							cancelAlarm(Integer.valueOf(alarm_id+String.valueOf(j)));
							Log.e("", "cancel org : "+Integer.valueOf(alarm_id+String.valueOf(j)));
						}
						cancelAlarm(Integer.valueOf(alarm_id));
						Log.e("", "cancel org : "+Integer.valueOf(alarm_id));
					}
					if(oldalarm_id != null){
						for (int j = 1; j < 8; j++) {
							cancelAlarm(Integer.valueOf(oldalarm_id+String.valueOf(j)));
							Log.e("", "cancel org : "+Integer.valueOf(oldalarm_id+String.valueOf(j)));
						}
						cancelAlarm(Integer.valueOf(oldalarm_id));
						Log.e("", "cancel org : "+Integer.valueOf(oldalarm_id));
					}
					
					if(!alarm_id.equals("")){
						cancelAlarm(Integer.valueOf(alarm_id));
					}
					setAlarm(CalendarSettings.this, alarm_id, start_time, days);
					
					// days holds seven comma-separated 0/1 flags, Monday first. For
					// "1,0,1,0,0,0,0", the checks build ",monday,wednesday", and substring(1)
					// drops the leading comma to give "monday,wednesday".
					String[] array = days.split(",");
					String daystosend = "";	
					if(array[0].equals("1")){
						daystosend += ",monday";
					}
					if(array[1].equals("1")){
						daystosend += ",tuesday";
					}
					if(array[2].equals("1")){
						daystosend += ",wednesday";
					}
					if(array[3].equals("1")){
						daystosend += ",thursday";
					}
					if(array[4].equals("1")){
						daystosend += ",friday";
					}
					if(array[5].equals("1")){
						daystosend += ",saturday";
					}
					if(array[6].equals("1")){
						daystosend += ",sunday";
					}
					final String finalday = daystosend.substring(1);
					// The local endtime shadows the field, which is why the row's end time is read
					// through CalendarSettings.this.endtime until the local is assigned.
					final String starttime,endtime;
					 
					long end_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(CalendarSettings.this.endtime));			       
			        long start_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(start_time));			       
			        long end_hourT = (Long.valueOf(CalendarSettings.this.endtime)/(1000 * 3600));
			        long end_minute = (end_mint_mili/(60 * 1000) % 60);        
			        long start_hourT = (Long.valueOf(start_time)/(1000*3600));
			        long start_minute = (start_mint_mili/(60 * 1000) % 60);
			        
			        String str_start_hour="", str_start_minute="";
			        String str_end_hour="", str_end_minute="";
			   
			        // zero-pad to "HH:mm"
			        if(Integer.parseInt(start_hourT+"") <= 9){
			        	str_start_hour = "0"+start_hourT;
			        }else{
			        	str_start_hour = start_hourT+"";
			        }
			        
			        if(Integer.parseInt(start_minute+"") <= 9){
			        	str_start_minute = "0"+start_minute;
			        }else{
			        	str_start_minute = start_minute+"";
			        }
			        starttime = str_start_hour+":"+str_start_minute;
			        
			        if(Integer.parseInt(end_hourT+"") <= 9){
			        	str_end_hour = "0"+end_hourT;
			        }else{
			        	str_end_hour = end_hourT+"";
			        }
			        
			        if(Integer.parseInt(end_minute+"") <= 9){
			        	str_end_minute = "0"+end_minute;
			        }else{
			        	str_end_minute = end_minute+"";
			        }
			        endtime = str_end_hour+":"+str_end_minute;
				     
					// Only the first space-separated token is used, so "2 x" gives "2". The
					// contains checks run in order, so a token holding both 1 and 2, such as "12",
					// maps to "60".
					final String freq = frequency.split(" ")[0];
					if(freq.contains("1")){
						sendfreq = "60";
					}else if(freq.contains("2")){
						sendfreq = "120";
					}else if(freq.contains("3")){
						sendfreq = "180";
					}else if(freq.contains("4")){
						sendfreq = "240";
					}
					
					Log.e("", "days "+finalday+" Start time: "+starttime+" End Time: "+endtime+" Freq : "+freq);
					
					// The upload runs off the UI thread and is not awaited; finish is called as
					// soon as it starts.
					new AsyncTask<Void, Void, Void>()
					{
						@Override
						protected Void doInBackground(Void... params) {
						
							WebService.sendUserData(module_id, userId, finalday, starttime, endtime, freq);
									
							return null;
						}
					}.execute();
					finish();
				} else {
					Log.e("", "Inside alert open");
					// Incomplete settings leave the activity open behind the alert, so the user
					// can go on editing.
					openSettingAlert();
				}
			}
			
		} else {
			// With no sessions, any alarms under the current alarm_id are cancelled. The screen
			// closes only when there is no alarm id; otherwise it stays open.
			Toast.makeText(CalendarSettings.this, "There are no sessions in this module", Toast.LENGTH_LONG).show();
			for (int j = 1; j < 8; j++) {
		        if(!alarm_id.equals("")){
		        	cancelAlarm(Integer.valueOf(alarm_id+String.valueOf(j)));
		        }
	        }
	        if(alarm_id.equals("")){
	        	finish();
	        }else{
	        	cancelAlarm(Integer.valueOf(alarm_id));
	        }
		}
		 // Closes the helper opened at the top of this method.
		 db.close();
	}
	
	@Override
	public void onBackPressed() {
		
		// chksettings runs first. When the row is incomplete, it sets all three flags true, which
		// forces the setalarm path below so that openSettingAlert can explain what is missing.
		chksettings();
		
		if (preferences.getBoolean(Global.DAY, false) || preferences.getBoolean(Global.FREQUENCY, false) || preferences.getBoolean(Global.HOUR, false)) {
			isChange = true;
		}
			
		if (isChange) {
			setalarm();
		} else {
			finish();
		}
	}
	
	/**
	 * Shows a non-cancelable notice. Its Ok button applies the same change test as onBackPressed
	 * but without calling chksettings first, so it relies on whatever row values the fields
	 * already hold.
	 */
	public void openTrailAlert() {		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CalendarSettings.this);
		alertDialogBuilder.setTitle("");
		String text = "Your 3 day trial begins now.  This is a 30 day program with a 3 day trial period. You can change to a different conditioning module within this 3 day trial period.";
		
		alertDialogBuilder.setMessage(text).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();				
					
				if (preferences.getBoolean(Global.DAY, false) || preferences.getBoolean(Global.FREQUENCY, false) || preferences.getBoolean(Global.HOUR, false)) {
					isChange = true;
				}
				
				if (isChange) {
					setalarm();
				} else {
					finish();
				}
			}
		});		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Walks the seven day flags and, for each day, either schedules a weekly alarm under the base
	 * id plus that day's digit or cancels it; it then cancels the bare base id. Monday gets suffix
	 * 2 and Sunday suffix 1, so for id "12" Monday is 122 and Sunday is 121. A null days string
	 * leaves every alarm untouched.
	 */
	public void setAlarm(Context context, String id, String time, String days) {
        long start_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(time));
        long start_hour = (Long.valueOf(time)/(1000 * 3600) % 24);
        long start_minute = (start_mint_mili/(60 * 1000) % 60);
        
        if (days != null) {
        	String[] array = days.split(",");
    		
    		if(array[0].equals("1")){
    			setAlarmData(Integer.valueOf(id+"2"), Calendar.MONDAY, start_hour, start_minute, "monday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"2"));
    		}
    		
    		if(array[1].equals("1")){
    			setAlarmData(Integer.valueOf(id+"3"), Calendar.TUESDAY, start_hour, start_minute, "tuesday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"3"));
    		}
    		
    		if(array[2].equals("1")){
    			setAlarmData(Integer.valueOf(id+"4"), Calendar.WEDNESDAY, start_hour, start_minute, "wednesday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"4"));
    		}
    		
    		if(array[3].equals("1")){
    			setAlarmData(Integer.valueOf(id+"5"), Calendar.THURSDAY, start_hour, start_minute, "thursday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"5"));
    		}
    		
    		if(array[4].equals("1")){
    			setAlarmData(Integer.valueOf(id+"6"), Calendar.FRIDAY, start_hour, start_minute, "friday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"6"));
    		}
    	
    		if(array[5].equals("1")){
    			setAlarmData(Integer.valueOf(id+"7"), Calendar.SATURDAY, start_hour, start_minute, "saturday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"7"));
    		}
    		
    		if(array[6].equals("1")){
    			setAlarmData(Integer.valueOf(id+"1"), Calendar.SUNDAY, start_hour, start_minute, "Sunday");
    		} else {
    			cancelAlarm(Integer.valueOf(id+"1"));
    		}
    		
    		cancelAlarm(Integer.valueOf(id));
		}
	}
	
	/**
	 * Replaces the alarm with request code id by a weekly repeating wake-up alarm at the given
	 * weekday, hour and minute. The PendingIntent is cancelled first, so the new schedule is the
	 * only one under that code.
	 */
	private void setAlarmData(int id, int day, long start_hour, long start_minute, String string) {
		AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);
        Log.e("module id ", "id = "+module_id);
        intent.putExtra("onetime", preferences.getString("ACTIVE", ""));
        intent.putExtra("nextsession", "no");
        PendingIntent pi=PendingIntent.getBroadcast(this, id, intent, 0);
        am.cancel(pi);
        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy HH:mm");
        Calendar cal = Calendar.getInstance();
        Calendar cal_now = Calendar.getInstance();

        // Moves cal to that weekday within the current calendar week and keeps the other date
        // fields, so the result may lie in the past.
        cal.set(Calendar.DAY_OF_WEEK, day);

        cal.set(Calendar.HOUR_OF_DAY, (int) start_hour);
        cal.set(Calendar.MINUTE, (int) start_minute);
        cal.set(Calendar.SECOND, 0);
        long _alarm;
        // A time that is not after now is pushed one week on. 24*60*60*1000*7 is 604,800,000,
        // which is small enough for int arithmetic.
        if (cal.getTimeInMillis() <= cal_now.getTimeInMillis()) {
            //in that case, the alarm will fire a week later (10080 minutes) !
        	_alarm=cal.getTimeInMillis()+(24 * 60 * 60 * 1000 * 7);
            Log.d("date","if time = "+day+":"+dt.format(_alarm));

            // scal is the current moment and ecal is today's date at the row's end hour and
            // minute. difference is therefore the number of minutes left until the end time today,
            // and it goes negative once that time has passed.
            Calendar scal = Calendar.getInstance();
            Calendar ecal = Calendar.getInstance();
           
            long end_mint_mili = TimeUnit.SECONDS.toMillis(Long.valueOf(endtime));				       
	        int end_hour = (int) (Long.valueOf(endtime)/(1000 * 3600) % 24);
	        int end_minute = (int) (end_mint_mili/(60 * 1000) % 60);        

            ecal.set(Calendar.HOUR_OF_DAY, end_hour);
            ecal.set(Calendar.MINUTE, end_minute);

            int difference = (int) TimeUnit.MILLISECONDS.toMinutes(ecal.getTimeInMillis() - scal.getTimeInMillis());
            Log.d("difference", "difference:" + difference);

            // still inside today's training window: fire once right away
            if (difference >= 0) {
                // The extra one-shot alarm fires at the current time, and only when today is the
                // target weekday. It uses the bare alarm_id as request code, so it does not
                // collide with the per-day codes. Its nextsession extra comes from the Intent that
                // started this activity.
                if (scal.get(Calendar.DAY_OF_WEEK) == day) {
                    AlarmManager nowAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent nowIntent = new Intent(this, AlarmManagerBroadcastReceiver.class);
                    nowIntent.putExtra("onetime", preferences.getString("ACTIVE", ""));
                    nowIntent.putExtra("nextsession", getIntent().getStringExtra("nextsession"));
                    PendingIntent nowPendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(alarm_id), nowIntent, 0);
                    nowAlarmManager.cancel(nowPendingIntent);

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat nowDateFormat = new SimpleDateFormat("dd/MM/yy HH:mm");
                    Log.e("date", "time = :" + nowDateFormat.format(calendar.getTimeInMillis()));

                    nowAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), nowPendingIntent);

                }
            }

        } else {
            //alarm is within a week
        	_alarm=cal.getTimeInMillis();
            Log.d("date","else time = "+day+":"+dt.format(_alarm));
        }
        Log.e("date", "time = "+day+":"+dt.format(_alarm));
        // The interval 1000*60*60*24*7 also equals 604,800,000 and fits in an int; the first
        // trigger is _alarm, and later ones follow a week apart.
        am.setRepeating(AlarmManager.RTC_WAKEUP, _alarm, 1000 * 60 * 60 * 24 * 7, pi);
	}
	
	/**
	 * PendingIntent matching ignores extras, so an Intent for the same receiver and request code
	 * finds the one built in setAlarmData. With flags 0, getBroadcast creates a PendingIntent if
	 * none exists; both the AlarmManager entry and the PendingIntent are then cancelled.
	 */
	private void cancelAlarm(int id) {
		AlarmManager am = (AlarmManager )getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(CalendarSettings.this,AlarmManagerBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, id, intent, 0);
        am.cancel(pi);
        pi.cancel();
    }
	
	/**
	 * Lists each missing setting using the row values loaded last. "Set Now" only dismisses the
	 * alert, leaving the user on this screen; "Cancel" closes the activity and clears the three
	 * change flags, so the next visit starts with no pending change.
	 */
	public void openSettingAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CalendarSettings.this);
		alertDialogBuilder.setTitle("Settings Alert!");
		String text = "Alarm Will be set after you finish all the settings.You forgot to set following:\n\n";
		
		if (days.equals("0,0,0,0,0,0,0"))
			text += "Days Setting.\n";		
		if (start_time != null && start_time.length()==0)
			text += "Hour Setting.\n";		
		if (frequency.equals(""))
			text += "Frequency Setting.\n";
		if (hasanswered == false)
			text += "User Defined Questions.\n";
				
		alertDialogBuilder.setMessage(text)
		.setCancelable(false)
		.setPositiveButton("Set Now",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				CalendarSettings.this.finish();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(Global.DAY, false);
				editor.putBoolean(Global.HOUR, false);
				editor.putBoolean(Global.FREQUENCY, false);
				editor.commit();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	/**
	 * Reloads the module row into the fields. If any required setting or the user-question answer
	 * is missing, it marks all three change flags so that onBackPressed goes through setalarm.
	 * Exceptions while reading are only printed, and the fields keep their previous values.
	 */
	private void chksettings(){
		
		if(sessionlist.size() > 0){
			
			try {				
				db = new DataBaseHelper(this);
				db.opendatabase();
				Cursor cursor = db.getModule(module_id);
				if ((cursor != null) && (cursor.getCount()!=0)) {
					System.out.println(cursor.getCount());
					if(cursor.moveToFirst()){
						do {
							alarm_id = cursor.getString(cursor.getColumnIndex("alarm_id"));
							start_time = cursor.getString(cursor.getColumnIndex("start_time"));
							days = cursor.getString(cursor.getColumnIndex("days"));
							frequency = cursor.getString(cursor.getColumnIndex("frequency"));
							nextsessionId = cursor.getString(cursor.getColumnIndex("nextsession_id"));
							endtime = cursor.getString(cursor.getColumnIndex("end_time"));
							nextalarm_id = cursor.getString(cursor.getColumnIndex("nextalarm_id"));
					        
						} while (cursor.moveToNext());
					}
					cursor.close();					
				}						
		   } catch(Exception e) {
			   e.printStackTrace();
		   }
			if(start_time == null || start_time.length()<=0 || days.equals("0,0,0,0,0,0,0") || frequency.equals("") || !hasanswered){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(Global.DAY, true);
				editor.putBoolean(Global.HOUR, true);
				editor.putBoolean(Global.FREQUENCY, true); 
				editor.commit();
			}
			
		} else {
			// Same no-sessions handling as setalarm; onBackPressed still continues afterwards, and
			// its flag test decides whether setalarm runs too.
			Toast.makeText(CalendarSettings.this, "There are no sessions in this module", Toast.LENGTH_LONG).show();
			for (int j = 1; j < 8; j++) {
		        if(!alarm_id.equals("")){
		        	cancelAlarm(Integer.valueOf(alarm_id+String.valueOf(j)));
		        }
	        }
	        if(alarm_id.equals("")){
	        	finish();
	        }else{
	        	cancelAlarm(Integer.valueOf(alarm_id));
	        }
		}
		 db.close();
	}
	

	/**
	 * Checks in the background whether the module already has a row, and if not inserts one on the
	 * UI thread, all behind a progress dialog. A null or empty cursor leaves flag at its prior
	 * value, which is false on a new activity, so the row gets inserted.
	 */
	class InsertDataAsynk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			
			Cursor cursor = db.getModule(module_id);
			if ((cursor != null) && (cursor.getCount()!=0)) {
				if(cursor.moveToFirst()){
					do {
						// The comparison ignores case, and the first match stops the scan with
						// flag set to true.
						if(module_id.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("module_id")))){
							flag = true;
							break;
						} else {
							flag= false;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);				
			if (flag == false) {
				db.insert(module_id);
			}			
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}			
			// Closes the helper opened in onCreate; setalarm and chksettings open helpers of their
			// own.
			db.close();			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
				dialog = new ProgressDialog(CalendarSettings.this);
				dialog.setMessage("Please Wait...");
				dialog.setCancelable(false);
				dialog.show();			
				
		}		
	}
	
	/**
	 * Fetches the module's session ids and user-question status off the UI thread, then shows or
	 * hides the questions row.
	 */
	class SessionList extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog sessionDialog;
		@Override
		protected Void doInBackground(Void... params) {
			
			String response = WebService.sessionIDList(module_id, userId);
			
			Log.e("mesg", "mesg" + response);
			
			// A null response adds no ids and leaves visibility unchanged. Ids are appended only
			// when message equals "Success" ignoring case; a JSON error stops parsing but keeps
			// the ids already added.
			if(response != null){
				try{
					JSONObject object = new JSONObject(response);
					String mesg = object.getString("message");
					visibility = object.getBoolean("hasUserQuestions");
					if(visibility){
						hasanswered = object.getBoolean("hasUserAnswered");
					}
					if(mesg.equalsIgnoreCase("Success")){
						JSONArray jsonArray = object.getJSONArray("session_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							sessionlist.add(Integer.parseInt(obj.getString("iSessionID")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				sessionDialog.dismiss();
				sessionDialog = null;
			} catch (Exception e) {
			}
			// onPostExecute runs on the UI thread, where changing a view's visibility is allowed.
			if(visibility){
				ll_user_questions.setVisibility(View.VISIBLE);
			} else {
				ll_user_questions.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sessionDialog = new ProgressDialog(CalendarSettings.this);						
			sessionDialog.setMessage("Please Wait...");
			sessionDialog.setCancelable(false);
			// show is wrapped so that a failure to display the dialog does not stop the fetch.
			try {
				sessionDialog.show();
			} catch (Exception e) {
			}
		}		
		
	}
}
