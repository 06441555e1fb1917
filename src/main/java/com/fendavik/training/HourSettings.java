/*
 * Lets the user pick a daily start and end time for the training module named by the module_id
 * extra, and saves the times to the local database. onCreate opens DataBaseHelper and runs
 * SetTimeAsynk, which reads the stored times and frequency on a worker thread and then fills the
 * two TimePickers and button labels. Each button opens TimePickerFragment, whose result returns
 * through onTimePicked to update the matching picker. Back, from the key or the back image, goes
 * through getdifference, which finishes only for a range of at least an hour. onDestroy then
 * writes the picker values if they differ from the loaded ones and records that in the Global.HOUR
 * preference.
 */
package com.fendavik.training;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.renmelia.R;
import com.fendavik.constatnts.Global;
import com.fendavik.constatnts.TimePickerFragment;
import com.fendavik.db.DataBaseHelper;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * this class is used for set time of training.
 * */
public class HourSettings extends FragmentActivity implements View.OnClickListener , TimePickerFragment.TimePickedListener{

    private ImageView img_back;
    private TimePicker tpStart,tpEnd;
    private DataBaseHelper dataBaseHelper;
    private ProgressDialog dialog;
    /**
     * onCreate seeds startstamp and endstamp with the current time in seconds, and SetTimeAsynk or
     * onTimePicked replaces them before they reach TimePickerFragment. frequency stays null until
     * a stored row is read.
     */
    private String module_id,endstamp,startstamp,dbEndTm,dbStrtTm,frequency;
    private long start_hour,start_minute,end_hour,end_minute;
    private SharedPreferences preferences;
    private Button btnend,btnstart;
    /**
     * Loaded database values overwrite these. No hour and minute pair yields 123 in onDestroy's
     * formula, since 123 is not a multiple of 60. So when no row is stored, the save branch runs.
     */
    private String previousstart="123",previousend="123";
  /**
   * onDestroy writes this value with the times, and nothing here changes it from 0.
   */
  private int frequency_item=0;
    /**
     *
     * On Create Method.
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy writes the Global.HOUR flag into this same preference file.
        preferences=getSharedPreferences(Global.APP_SHARED, MODE_PRIVATE);
        // The views must exist before SetTimeAsynk runs, because its onPostExecute writes to the
        // pickers and buttons.
        UI();
        module_id=getIntent().getStringExtra("module_id");
        // call DataBaseHelper class constructor and open database.
        try {
            dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.opendatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both stamps start as the current time in whole seconds, the milliseconds divided by
        // 1000.
        startstamp=String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);
        endstamp=String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);
        // This call comes after the database is opened because doInBackground queries it at once.
        new SetTimeAsynk().execute();
    }
    /**
     *
     * UI MEthod.
     * */
    private void UI() {
        setContentView(R.layout.dialog_training_hour);

        img_back= (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tpStart= (TimePicker) findViewById(R.id.tp_start);
        tpEnd= (TimePicker) findViewById(R.id.tp_end);
        btnend= (Button) findViewById(R.id.btnEndtime);
        btnstart= (Button) findViewById(R.id.btnStartTime);
        btnend.setOnClickListener(this);
        btnstart.setOnClickListener(this);
        // Blocking focus on the pickers' child views stops in-place editing. Times change through
        // the buttons and onTimePicked instead.
        tpStart.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        tpEnd.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    }
    /**
     *
     * onClick Method.
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                // The back image goes through the same check as the back key, so it does not close
                // the screen while the range is too short.
                getdifference();

                break;
            case R.id.btnStartTime:
                // The fragment starts at the picker's current time. It is tagged "Start" so
                // onTimePicked knows which side to update.
                TimePickerFragment newFragment =new TimePickerFragment(tpStart.getCurrentHour(),tpStart.getCurrentMinute(),"Start",startstamp);
                newFragment.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.btnEndtime:
                TimePickerFragment endFragment =new TimePickerFragment(tpEnd.getCurrentHour(),tpEnd.getCurrentMinute(),"End",endstamp);
                endFragment.show(getSupportFragmentManager(), "timePicker");

                break;

        }

    }
    /**
     * Puts both picker times on today's date and finishes only when the end is at least 60 minutes
     * after the start; otherwise it shows an alert and the user stays. An end earlier than the
     * start gives a negative difference and is refused. With start 09:00, an end of 09:45 gives 45
     * and an alert, while an end of 10:30 gives 90 and the screen closes.
     */
    private void getdifference(){
        // Clearing focus commits any value still being typed into a picker before it is read.
        tpStart.clearFocus();
        tpEnd.clearFocus();
        try{
            Calendar scal=Calendar.getInstance();
            Calendar ecal=Calendar.getInstance();
            scal.set(Calendar.HOUR_OF_DAY,tpStart.getCurrentHour());
            scal.set(Calendar.MINUTE,tpStart.getCurrentMinute());
            ecal.set(Calendar.HOUR_OF_DAY,tpEnd.getCurrentHour());
            ecal.set(Calendar.MINUTE,tpEnd.getCurrentMinute());
            long startMillis= scal.getTimeInMillis();
            long endMillis= ecal.getTimeInMillis();
            long diff = endMillis - startMillis;
            int difference=(int) TimeUnit.MILLISECONDS.toMinutes(diff);
            if(difference<60){
                openSettingAlert("Minimum Difference between Start and End time is 1 Hour.");
            }else {
                Log.e("date","time = :"+frequency);
                if (frequency != null && (frequency.contains("30")||frequency.contains("45")||frequency.contains("60")||frequency.contains("90"))){

                }
                // Finishing leads to onDestroy, which saves the picked times.
                finish();

            }
            Log.e("","Difference : "+difference+" Frequency : "+frequency);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     *
     * onDestroy Method.
     * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            SharedPreferences.Editor editor=preferences.edit();
            // Values are compared as strings against previousstart and previousend. Each is built
            // as minute*60 plus hour*3600000, so 9:30 gives 1800 + 32,400,000 = 32,401,800.
            long start_time=(tpStart.getCurrentMinute()*60)+tpStart.getCurrentHour()*3600000;
            long end_time=(tpEnd.getCurrentMinute()*60)+tpEnd.getCurrentHour()*3600000;
            // Unchanged times set Global.HOUR to false. Changed times update both times and the
            // frequency item for module_id, then set the flag to true.
            if (previousend.equals(String.valueOf(end_time))&&previousstart.equals(String.valueOf(start_time))){
                editor.putBoolean(Global.HOUR,false);
            }else {
                dataBaseHelper.updateTime(module_id,start_time,end_time);
                dataBaseHelper.updateFrequencyItem(module_id,frequency_item);
                editor.putBoolean(Global.HOUR,true);

            }
            // The database is closed here for the whole activity, so nothing may use
            // dataBaseHelper after this point.
            dataBaseHelper.close();
            // commit writes the preference synchronously, so it finishes before the activity is
            // gone.
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
        Log.e("onDestroy","onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity closes only if getdifference accepts
        // the range.
        getdifference();

    }

    /**
     *
     * openSettingAlert Method.
     * */
    public void openSettingAlert(String dialog_message){
        // Builds a non-cancelable alert whose single Ok button only closes it, leaving the user
        // here to adjust the times.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Settings Alert!");
        alertDialogBuilder
                .setMessage(dialog_message)
                .setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     *
     * onTimePicked Method.
     * */
    @Override
    public void onTimePicked(Calendar time, String from) {
        // Any source other than "End", ignoring case, counts as the start time. The button shows a
        // 12-hour label such as 07:05 PM, and the stamp is kept in seconds. The picker is set from
        // the 24-hour field, so getdifference and onDestroy read the new value.
        if (from.equalsIgnoreCase("End")){
            btnend.setText(DateFormat.format("hh:mm a", time));
            endstamp=String.valueOf(time.getTimeInMillis()/1000);
            tpEnd.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
            tpEnd.setCurrentMinute(time.get(Calendar.MINUTE));
        } else{
            btnstart.setText(DateFormat.format("hh:mm a", time));
            startstamp=String.valueOf(time.getTimeInMillis()/1000);
            tpStart.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
            tpStart.setCurrentMinute(time.get(Calendar.MINUTE));
        }
    }

    /**
     *
     * use for set hour .
     * */
    class SetTimeAsynk extends AsyncTask<String,String,String>{

        /**
         * Reads the module's stored times on a worker thread and leaves them in the activity's
         * fields for onPostExecute. Each row overwrites the fields, so the last row wins.
         * previousstart and previousend keep the raw stored strings for onDestroy's comparison.
         */
        @Override
        protected String doInBackground(String... params) {
            Cursor res = dataBaseHelper.getTime(module_id);
            if (res != null) {
                if (res.getCount() != 0) {
                    System.out.println(res.getCount());
                    if (res.moveToFirst()) {
                        do {
                            dbEndTm = res.getString(res.getColumnIndex("end_time"));
                            dbStrtTm = res.getString(res.getColumnIndex("start_time"));
                            frequency=res.getString(res.getColumnIndex("frequency"));
                            previousend=dbEndTm;
                            previousstart=dbStrtTm;
                        } while (res.moveToNext());
                    }
                }
                res.close();
            }
            // Runs only when both stored values are present. The hour is the stored number divided
            // by 3,600,000, wrapped at 24. The minute is the stored number turned from seconds to
            // milliseconds, divided by 60,000, wrapped at 60. A stored 32,400,000 gives hour 9 and
            // minute 0.
            if (dbEndTm!=null&&dbEndTm.length()>0&&dbStrtTm!=null&&dbStrtTm.length()>0){
                long  end_mint_mili =  TimeUnit.SECONDS.toMillis(Long.valueOf(dbEndTm));
                long  start_mint_mili =  TimeUnit.SECONDS.toMillis(Long.valueOf(dbStrtTm));
                 end_hour = (Long.valueOf(dbEndTm) / (1000 * 60 * 60)) % 24;
                end_minute = (end_mint_mili / (1000 * 60)) % 60;
                 start_hour = (Long.valueOf(dbStrtTm) / (1000 * 60 * 60)) % 24;
                start_minute = (start_mint_mili / (1000 * 60)) % 60;
                // The stamps passed to TimePickerFragment become these millisecond values.
                startstamp=String.valueOf(start_mint_mili);
                endstamp=String.valueOf(end_mint_mili);
            }

            return null;
        }

        /**
         * Runs on the UI thread and sets the pickers from the values computed in doInBackground.
         * It then repeats the same arithmetic to build today's Calendars, used only to label the
         * buttons in hh:mm a form.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dbEndTm!=null&&dbEndTm.length()>0&&dbStrtTm!=null&&dbStrtTm.length()>0){
                tpStart.setCurrentHour((int) start_hour);
                tpStart.setCurrentMinute((int) start_minute);
                tpEnd.setCurrentHour((int) end_hour);
                tpEnd.setCurrentMinute((int) end_minute);
                Calendar scal=Calendar.getInstance();
                long  start_mint_mili =  TimeUnit.SECONDS.toMillis(Long.valueOf(dbStrtTm));
                int  st_hour = (int) ((Long.valueOf(dbStrtTm) / (1000 * 60 * 60)) % 24);
                int st_minute= (int) ((start_mint_mili / (1000 * 60)) % 60);
                scal.set(Calendar.HOUR_OF_DAY,st_hour);
                scal.set(Calendar.MINUTE,st_minute);
                Calendar ecal=Calendar.getInstance();
                long  end_mint_mili =  TimeUnit.SECONDS.toMillis(Long.valueOf(dbEndTm));
                int end_hour = (int) ((Long.valueOf(dbEndTm) / (1000 * 60 * 60)) % 24);
                int end_minute= (int)((end_mint_mili / (1000 * 60)) % 60);
                ecal.set(Calendar.HOUR_OF_DAY,end_hour);
                ecal.set(Calendar.MINUTE,end_minute);
                btnstart.setText(DateFormat.format("hh:mm a", scal));
                btnend.setText(DateFormat.format("hh:mm a", ecal));

            }
            // The wait dialog from onPreExecute is dismissed whether or not times were found, and
            // any failure here is ignored.
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
        /**
         * Shows a non-cancelable wait dialog until the stored times have been applied in
         * onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(HourSettings.this);
            dialog.setMessage("Please Wait...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
