/*
 * Runs one training session's questions one at a time for the user. Text questions are typed and
 * checked on the device against the stored answer, while audio questions are recorded as a clip of
 * up to 30 seconds and uploaded. onCreate starts SessionDetail, which fills detailarrayList, and
 * onClick then moves the shared count index forward, posting each answer through AnswerAynk (text)
 * or AnswerAsync (audio). After the last question, SubmitAynk sends totalcount, and SessionList
 * then updates the module's session ids in the local database and relaunches SplashScreen. play,
 * startRecord and refresh share the player, mRecorder and timer fields and one recording file on
 * external storage.
 */
package com.fendavik.training;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelia.R;
import com.renmelia.SplashScreen;
import com.fendavik.api.AlarmManagerBroadcastReceiver;
import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;
import com.fendavik.model.SessionDetailModel;
import com.fendavik.model.SessionModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show Examination questions
 */
public class AdminQuestionsActivity extends Activity implements
		View.OnClickListener {
	private TextView txtque;
	private TextView txt_correct_ans;
	private EditText edtAns;
	private TextView btn_submit;
	/**
	 * Session list filled only by ModuleListAynk, each entry carrying its own question list.
	 */
	private ArrayList<SessionModel> arrayList;
	/**
	 * Questions of the current session in display order. It starts as an empty list, so size()
	 * checks before the first load never see null.
	 */
	private ArrayList<SessionDetailModel> detailarrayList=new ArrayList<SessionDetailModel>();
	/**
	 * Session ids from the last SessionList reply, appended in server order. Entry 0 becomes the
	 * current session and entry 1 the next one.
	 */
	private ArrayList<Integer> sessionlist =new ArrayList<Integer>();
	private List<NameValuePair> nameValuePairs;
	
	private ProgressDialog dialog;
	private SessionModel model;
	private SessionDetailModel detailModel;
	private SharedPreferences preferences;
	private String userId, sessionID;
	private String moduleId, quesId, answer;
	/**
	 * count is the position in detailarrayList of the question on screen. It moves by one only
	 * after an answer is accepted, and once it reaches size() the session is submitted.
	 */
	private int index = 0,count;
	/**
	 * Cleared by a wrong text answer and set again by a right one, so a question earns a point
	 * only when the first try is right.
	 */
	private boolean firstattempt = true;
	/**
	 * Score sent by SubmitAynk. A correct first text try adds one, and so does every audio submit.
	 */
	private int  totalcount = 0;
	private String msg = "";
	/**
	 * Last raw reply body from AnswerAsync, or the failure marker when the request threw.
	 */
	private String responce = "";
	private FileBody fb = null;
	private File f;
	/**
	 * Playback of the recording. It is null whenever nothing is loaded, which tells play() whether
	 * to create a new player or toggle the current one.
	 */
	private MediaPlayer player;
	/**
	 * Launch counter read from preferences and cycled by SessionList.
	 */
	private int launchCount = 0;
	
	private LinearLayout llAudio,llText;

	private DataBaseHelper db;

	private TextView txtQueAudio,txtRecordtext,txtTimer;
	private TextView btn_submitAudio;
	ImageView record_btn ;
	ImageView play_btn ,refresh_btn;
	/**
	 * Recorder for the current take. It is non-null only between startRecord and the stop by
	 * timer, tap or refresh.
	 */
	private  MediaRecorder mRecorder;
	CountDownTimer timer;
	private AudioManager audioManager;
	/**
	 * On API level 10 and above, recordings use MPEG-4/AAC; otherwise they use 3GPP/AMR-NB (see
	 * getRecorder).
	 */
	private static boolean AAC_SUPPORTED = Build.VERSION.SDK_INT >= 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_custom_imput1);
		initCompo();
		moduleId = getIntent().getStringExtra("module_id");
		sessionID = getIntent().getStringExtra("Session_ID");
		preferences = getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
		// The stored user id, or the literal fallback when none has been saved.
		userId = preferences.getString(Global.USERID, "3");
		arrayList = new ArrayList<SessionModel>();
		// The questions are fetched only when a connection is present. Otherwise only a toast
		// appears and the screen stays empty.
		if (Connectivity.isConnected(this)) {

			new SessionDetail().execute();
		} else if (!Connectivity.isConnected(this)) {
			Toast.makeText(this, "Please Check Internet connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up every view, wires all clickable ones to onClick, and starts the play, refresh and
	 * audio submit controls disabled until a recording exists.
	 */
	private void initCompo() {
		txt_correct_ans = (TextView) findViewById(R.id.txt_correct_ans);
		txtque = (TextView) findViewById(R.id.ques_txt); 
		edtAns = (EditText) findViewById(R.id.ques_edt_ans);
		btn_submit = (TextView) findViewById(R.id.ques_btn_submit);
		btn_submit.setOnClickListener(this);
		btn_submit.setText("Next");
		txtque= (TextView) findViewById(R.id.ques_txt); 
		txtQueAudio = (TextView) findViewById(R.id.ques_txt_audio); 
		edtAns = (EditText) findViewById(R.id.ques_edt_ans);
		btn_submit = (TextView) findViewById(R.id.ques_btn_submit);
		btn_submitAudio = (TextView) findViewById(R.id.ques_btn_submit_audio);
		record_btn =(ImageView) findViewById(R.id.img_record);
		play_btn =(ImageView) findViewById(R.id.img_play);
		refresh_btn = (ImageView) findViewById(R.id.img_refresh);
		txtRecordtext = (TextView) findViewById(R.id.txt_recordText);
		txtTimer = (TextView) findViewById(R.id.txt_timer);
		llText = (LinearLayout) findViewById(R.id.ll_text);
		llAudio = (LinearLayout) findViewById(R.id.ll_audio);


		play_btn.setEnabled(false);
		refresh_btn.setEnabled(false);
		btn_submitAudio.setEnabled(false);

		btn_submit.setOnClickListener(this);
		btn_submitAudio.setOnClickListener(this);

		record_btn.setOnClickListener(this);
		play_btn.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		txtTimer.setOnClickListener(this);

		// Lets long question text scroll inside the fixed-size text views.
		txtque.setMovementMethod(new ScrollingMovementMethod());
		txtQueAudio.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public void onClick(View v) {
		// Each case reads or advances the shared count and recording state, so the order of the
		// steps inside a case matters.
		switch (v.getId()) {
		case R.id.img_record :
			startRecord();
			break;

		// Tapping the countdown ends the take early and does the same cleanup as the timer's
		// onFinish in startRecord.
		case R.id.txt_timer :
			try{
				// timer is still null until a first recording has started, and the catch absorbs
				// that.
				timer.cancel();
			}catch(Exception e){
				e.printStackTrace();
			}
			if(mRecorder!=null){
				// a tap right after the start has nothing recorded yet, and stop() then throws
				try{
					mRecorder.stop();
				}catch(RuntimeException e){
					e.printStackTrace();
				}
				mRecorder.release();
				mRecorder=null;

				record_btn.setVisibility(View.VISIBLE);
				txtTimer.setVisibility(View.GONE);
				txtRecordtext.setText(getString(R.string.record_start));
				play_btn.setEnabled(true);
				btn_submitAudio.setEnabled(true);
				btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button);	
				play_btn.setBackgroundResource(R.drawable.calling_pause);
				// The finished take plays back at once. The completion listener releases the
				// player so the next play tap builds a fresh one from the file.
				play(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {


						player.stop();
						player.reset();
						player.release();
						player=null;
						play_btn.setBackgroundResource(R.drawable.calling_paly);
					}
				});

			}

			break;

		case R.id.img_play :
			play(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					player.stop();
					player.reset();
					player.release();
					player=null;
					play_btn.setBackgroundResource(R.drawable.calling_paly);
				}
			});

			break;
		// Audio answer: any playback is stopped, the file is uploaded for the current question,
		// and then the next question is shown or the session is submitted.
		case R.id.ques_btn_submit_audio:
			// player may be null here, and the empty catch covers that case.
			try{
				player.stop();
				player.reset();
				player.release();
				player=null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			}catch(Exception e){}

			// Audio answers are not checked on the device, so every submit adds one to the score.
			totalcount++;

			if (detailarrayList != null && detailarrayList.size() > 0) {
				if (count <= detailarrayList.size()-1) {


					// quesId has to be set before the task starts, because AnswerAsync reads the
					// field on its worker thread.
					quesId = detailarrayList.get(count).getQuestionID();
					new AnswerAsync().execute();


					// Example with 3 questions: submitting question index 2 makes count 3, which
					// is not below size() 3, so the else branch submits the session.
					count = count + 1;	
					if (count < detailarrayList.size()) {
						// The next question's eType decides the layout. Audio shows the recording
						// panel with play and submit disabled, and any other type hides it.
						if (detailarrayList.get(count).getType().equals("audio")) {
							llAudio.setVisibility(View.VISIBLE);
							play_btn.setEnabled(false);
							btn_submitAudio.setEnabled(false);
							btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button_disable);	
							play_btn.setBackgroundResource(R.drawable.calling_paly_disable);

							txtQueAudio.setText(Html.fromHtml(detailarrayList.get(count)
									.getQuestion()));
							// The button on the last question reads "Submit" and on all others
							// "Next".
							if(count == detailarrayList.size()-1) {
								btn_submitAudio.setText("Submit");
							}
							else {
								btn_submitAudio.setText("Next");
							}
						}
						else {
							llAudio.setVisibility(View.GONE);

							txtque.setText(Html.fromHtml(detailarrayList.get(count)
									.getQuestion()));

							if(count == detailarrayList.size()-1) {
								btn_submit.setText("Submit");
							}
							else {
								btn_submit.setText("Next");
							}
						}
					} else {

						new SubmitAynk().execute();
						finish();
					}
				}
			} else {
				Toast.makeText(AdminQuestionsActivity.this,
						"There are no any questions in this session.",
						Toast.LENGTH_SHORT).show();
			}
			Log.e("AdminQuestion", "score: " + totalcount);

			break;
		// Restarts recording: the current take is stopped, playback is dropped, and a new take
		// begins with a fresh 30 second countdown.
		case R.id.img_refresh:
			refresh();

			try{
				player.stop();
				player.reset();
				player.release();
				player=null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			}catch(Exception e){}
			startRecord();

			break;
		// Text answer: it is checked on the device, posted, and the screen advances only when the
		// answer is right.
		case R.id.ques_btn_submit:
			Log.e("AdminQuestion", "score: " + totalcount);

			edtAns.setVisibility(View.VISIBLE);

			if (detailarrayList != null && detailarrayList.size() > 0) {

				// An empty or blank answer is rejected with a toast and changes neither count nor
				// the score.
				if (edtAns.getText().toString().trim().length() > 0) {
					if (count <= detailarrayList.size()-1) {
						answer = edtAns.getText().toString().trim();
						// One trailing dot is stripped from both sides and the comparison ignores
						// case, so "Paris." matches "paris".
						if (answer.endsWith(".")) {
							answer = answer.substring(0, answer.length() - 1);
						}

						answer = answer.trim();

						quesId = detailarrayList.get(count).getQuestionID();
						String rightAns = detailarrayList.get(count).getAnswer()
								.trim();
						if (rightAns.endsWith(".")) {
							rightAns = rightAns.substring(0, rightAns.length() - 1);

						}
						rightAns = rightAns.trim();
						Log.e("user ans", "ANS :" + answer.toUpperCase() + "Done.");
						Log.e("user ans", "" + rightAns.toUpperCase());
						// A right answer advances the question. A wrong one keeps count where it
						// is, so the user must retry the same question.
						if (answer.equalsIgnoreCase(rightAns)) {

							// Example: wrong then right sets firstattempt false, then skips this
							// increment, then resets to true for the next question.
							if (firstattempt) {
								totalcount++;
							}
							firstattempt = true;

							new AnswerAynk().execute();
							count = count + 1;

							if (count < detailarrayList.size()) {

								if (detailarrayList.get(count).getType().equals("audio")) {
									llAudio.setVisibility(View.VISIBLE);
									play_btn.setEnabled(false);
									btn_submitAudio.setEnabled(false);
									btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button_disable);	
									play_btn.setBackgroundResource(R.drawable.calling_paly_disable);

									txtQueAudio.setText(Html.fromHtml(detailarrayList.get(count)
											.getQuestion()));
									if(count == detailarrayList.size()-1) {
										btn_submitAudio.setText("Submit");
									}
									else {
										btn_submitAudio.setText("Next");
									}
								}
								
								else {

									llAudio.setVisibility(View.GONE);
									txtque.setText(Html.fromHtml(detailarrayList.get(count)
											.getQuestion()));
									if(count == detailarrayList.size()-1) {
										btn_submit.setText("Submit");
									}
									else {
										btn_submit.setText("Next");
									}

								}
							} else {
							
								// Past the last question, the score is submitted and the activity
								// closes.
								new SubmitAynk().execute();
								finish();
							}

							edtAns.setText("");
							txt_correct_ans.setVisibility(View.GONE);

						}  else {
							// The correct answer is revealed, and this question can no longer
							// score.
							firstattempt = false;
							String wrongPrefix = "Wrong Answer\nCorrect one is ";
							Spannable wordtoSpan = new SpannableString(
									wrongPrefix + detailarrayList.get(count).getAnswer());

							// Only the correct answer after the fixed prefix is colored red. The
							// span runs from the prefix length to prefix length plus answer
							// length.
							wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED),
									wrongPrefix.length(),
									wrongPrefix.length()
									+ detailarrayList.get(count).getAnswer().length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							txt_correct_ans.setText(wordtoSpan);
							txt_correct_ans.setVisibility(View.VISIBLE);
						}
						// The keyboard hides after every checked answer, right or wrong.
						check_keyboard(edtAns);
					}
				} else {
					Toast.makeText(AdminQuestionsActivity.this,
							"Please Fill Answer", Toast.LENGTH_SHORT).show();

				}

			} else {
				Toast.makeText(AdminQuestionsActivity.this,
						"There are no any questions in this session.",
						Toast.LENGTH_SHORT).show();
			}
			Log.e("AdminQuestion", "score: " + totalcount);
			break;
		default:
			break;
		}
	}

	/**
	 *Hides the soft keyboard if it is showing
	 */
	public void check_keyboard(EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() is true when some view is currently attached to the input method, and only
		// then is hiding attempted.
		if (imm.isActive()) {

			imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);

			ed.clearFocus();

		}
	}

	/**
	 *Back navigation is disabled on this screen
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Asks the server to reset the module. On "Success" it reloads the session id list through
	 * SessionList, which can lead back here when the module still has no sessions.
	 */
	private class ResetModuleAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// A null reply leaves the message empty, so onPostExecute does nothing.
			String response = WebService.resetModule(moduleId, userId);
			String mesg = "";
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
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
			if (result != null) {

				if (result.equalsIgnoreCase("Success")) {

					new SessionList().execute();
				}
			}

		}

	}

	/**
	 * Fetches the module's session ids, then relaunches the app and updates the local session and
	 * alarm ids, or resets the module when none are left.
	 */
	class SessionList extends AsyncTask<Void, Void, String> {
		ProgressDialog d;

		@Override
		protected String doInBackground(Void... params) {
			// Runs on a worker thread. The parsed ids go into the activity's sessionlist field,
			// which onPostExecute reads afterwards.
			String response = WebService.sessionIDList(moduleId, userId );
			String mesg = "";
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					mesg = object.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {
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
			// mesg starts empty, so a null or unparsable reply yields "" and falls into the final
			// else branch.
			return mesg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				d.dismiss();
				d = null;
			} catch (Exception e) {
			}

			// The message decides the path: "Success" relaunches with new ids, the no-sessions
			// text resets the module, and anything else only shows a toast.
			if (result.equalsIgnoreCase("Success")) {
				SharedPreferences.Editor edit = preferences.edit();
				// The counter cycles 1 to 4 and then wraps. A stored 4 becomes 5, so 0 is saved
				// and ISLAUNCH is false. A stored 2 becomes 3, which is saved, and ISLAUNCH is
				// true.
				launchCount = preferences.getInt(Global.COUNTLAUNCH, 0);
				launchCount++;//count launch for enabling Element again after 5 time
				edit.putInt(Global.COUNTLAUNCH, launchCount < 5 ? launchCount : 0);
				edit.commit();
				Log.e("Question resume app",
						"" + preferences.getBoolean("RESUME", false));
				startActivity(new Intent(AdminQuestionsActivity.this,
						SplashScreen.class).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("ISLAUNCH",
												launchCount < 5));
				// Other screens listening for "CLOSE_ALL" are told to close before this one
				// finishes.
				Intent intent_close = new Intent("CLOSE_ALL");
				sendBroadcast(intent_close);
				finish();
				try {
					db=new DataBaseHelper(AdminQuestionsActivity.this);
					db.opendatabase();
					// The do/while overwrites sessionId on every row, so the module's last row
					// supplies the old session id.
					Cursor cursor = db.getModule(moduleId);

					String sessionId = "";

					if (cursor != null) {
						if ((cursor != null) && (cursor.getCount() != 0)) {

							System.out.println(cursor.getCount());
							if (cursor.moveToFirst()) {
								do {

									sessionId = cursor.getString(cursor.getColumnIndex("session_id"));


								} while (cursor.moveToNext());

							}
						}
						cursor.close();
					}

					// The current ids are first saved as the old ones, and then the first listed
					// session becomes current.
					if(sessionlist.size()>0){
						db.updateOldSessionId(moduleId,Integer.parseInt(sessionId));
						db.updateOldAlarmId(moduleId, Integer.parseInt(sessionId));
						db.updateSessionId(moduleId,sessionlist.get(0));
						db.updateAlarmId(moduleId, sessionlist.get(0));
						// With only one session left, the next session id is set to 0, and the
						// next alarm id is left as it was.
						if(sessionlist.size()>1){
							db.updateNextSessionId(moduleId,sessionlist.get(1));
							db.updateNextAlarmId(moduleId, sessionlist.get(1));
						}else {
							db.updateNextSessionId(moduleId,0);

						}
					}
					db.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (result.equalsIgnoreCase("There are no sessions in this module")) {
				// When the module has no sessions, the resume flag is set, the launch count and
				// position are cleared, and a server reset is requested.
				SharedPreferences.Editor edit = preferences.edit();
				edit.putBoolean("RESUME", true);
				edit.putInt(Global.COUNTLAUNCH, 0);
				edit.putInt(Global.POSITION, 0);
				edit.commit();
				Log.e("Question resume app",
						"" + preferences.getBoolean("RESUME", false));
				startActivity(new Intent(AdminQuestionsActivity.this,
						SplashScreen.class).setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
				new ResetModuleAsync().execute();

			} else {
				// This covers an empty message and any other server text.
				Log.e("inside else", "only finish");

				Toast.makeText(AdminQuestionsActivity.this, "No internet Connection.",
						Toast.LENGTH_SHORT).show();
			}

		}

		/**
		 * The dialog cannot be cancelled and is dismissed in onPostExecute. Show errors are
		 * swallowed.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d = new ProgressDialog(AdminQuestionsActivity.this);
			d.setMessage("Please Wait...");
			d.setCancelable(false);
			try {
				d.show();
			} catch (Exception e) {
			}

		}

	}

	/**
	 *Cancels the alarm registered with the given request code
	 */
	private void cancelAlarm(int id) {
		// get a reference to the AlarmManager
		AlarmManager am =(AlarmManager) getSystemService(ALARM_SERVICE);

		// create our intent with the AlarmReceiver class
		Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);

		// Builds a PendingIntent with the same receiver and request code as the one setalarm used,
		// so am.cancel removes that scheduled alarm.
		PendingIntent pi = PendingIntent.getBroadcast(this,id,intent,0);  
		Log.e("cancel", ""+id);
		am.cancel(pi);
	}

	/**
	 *Schedules a one-time alarm to fire the given number of minutes from now
	 */
	@SuppressLint("SimpleDateFormat")
	@SuppressWarnings("unused")
	public void setalarm(final int time, String moduleId, String alarm_id) {
		// The moduleId parameter, not the field, goes into the alarm, while nextsession is copied
		// from the intent that launched this activity.
		Log.d("AdminQuestionsActivity",
				"Inside reminder"
						+ getIntent().getExtras().getString("module_id")
						+ "====" + getIntent().getExtras().getString("nextsession"));
		AlarmManager am =(AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, AlarmManagerBroadcastReceiver.class);

		intent.putExtra("onetime", moduleId);
		intent.putExtra("nextsession", getIntent().getStringExtra("nextsession"));

		// alarm_id must parse as an int because it is the request code. Cancelling first means one
		// id holds at most one pending alarm.
		PendingIntent pi = PendingIntent.getBroadcast(this, Integer.parseInt(alarm_id), intent, 0);
		am.cancel(pi);
		Calendar calendar = Calendar.getInstance();
		// The alarm fires time minutes from now. For example, 15 at 10:00 fires at 10:15, and
		// RTC_WAKEUP wakes the device.
		calendar.add(Calendar.MINUTE, time);
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy HH:mm");
		Log.e("date", "time = :"+dt.format(calendar.getTimeInMillis()));
		Log.e("set", ""+Integer.parseInt(alarm_id));

		am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), pi);
	}


	/**
	 * Loads the question list for sessionID and shows the first question.
	 */
	private class SessionDetail extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = WebService.sessionDetail(sessionID, userId);
			// mesg stays null when the reply is null or its message cannot be read, and
			// onPostExecute treats that as no connection.
			String mesg = null;
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					mesg = object.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {

						JSONArray quejsonArray = object
								.getJSONArray("question_list");
						// A new list replaces the field only after a "Success" reply. Otherwise
						// the earlier (initially empty) list remains.
						detailarrayList = new ArrayList<SessionDetailModel>();
						for (int j = 0; j < quejsonArray.length(); j++) {
							JSONObject queObject = quejsonArray.getJSONObject(j);
							detailModel = new SessionDetailModel();
							detailModel.setQuestionID(queObject
									.getString("iQuestionID"));
							detailModel.setQuestionType(queObject
									.getString("eQuestionType"));
							detailModel.setQuestion(queObject.getString("vQuestion"));
							detailModel.setAnswer(queObject.getString("vAnswer"));
							detailModel
							.setType(queObject.getString("eType"));
							detailModel.setUserQuestionID(queObject
									.getString("iUserQuestionID"));
							detailarrayList.add(detailModel);
						}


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

			Log.e("detail array", ""+detailarrayList.size());

			if (result != null) {

				// With at least one question, count restarts at 0 and the first question's eType
				// picks the audio or the text layout.
				if (result.equalsIgnoreCase("Success") && detailarrayList.size() > 0) {
					index = 0;
					count=0;
					if (detailarrayList.get(0).getType().equals("audio")) {
						llAudio.setVisibility(View.VISIBLE);
						play_btn.setEnabled(false);
						btn_submitAudio.setEnabled(false);
						btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button_disable);	
						play_btn.setBackgroundResource(R.drawable.calling_paly_disable);
						btn_submitAudio.setEnabled(false);
						txtQueAudio.setText(Html.fromHtml(detailarrayList.get(0)
								.getQuestion()));

						// With a single question, the first screen is also the last, so its button
						// reads "Submit".
						if(detailarrayList.size()==1){
							btn_submitAudio.setText("Submit");
						}
					} else {
						llAudio.setVisibility(View.GONE);
						txtque.setText(Html.fromHtml(detailarrayList.get(0)
								.getQuestion()));
						edtAns.setVisibility(View.VISIBLE);
						btn_submit.setVisibility(View.VISIBLE);
						txtque.setVisibility(View.VISIBLE);
						if(detailarrayList.size()==1){
							btn_submit.setText("Submit");
						}
					}
				} else if (detailarrayList.size() == 0) {

					txtque.setText("There are no any questions in this session.");
					edtAns.setVisibility(View.INVISIBLE);
					btn_submit.setVisibility(View.INVISIBLE);
					Toast.makeText(AdminQuestionsActivity.this,
							"There are no any question in this session.",
							Toast.LENGTH_SHORT).show();


					// With no questions, the session is still submitted, carrying a score of 0.
					new SubmitAynk().execute();
				}
			} else {
				Toast.makeText(AdminQuestionsActivity.this, "No internet Connection.", Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed on every path. dismiss() on an already cleared dialog is
			// absorbed by the catch.
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(AdminQuestionsActivity.this);
			dialog.setMessage("Please Wait...");
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads every session of the module with its questions into arrayList, and then shows the
	 * first question of the first session.
	 */
	class ModuleListAynk extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String response = WebService.sessionList(moduleId, userId);
			String mesg = null;
			if (response != null) {
				try {
					JSONObject object = new JSONObject(response);
					mesg = object.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {

						JSONArray jsonArray = object.getJSONArray("module_list");

						for (int i = 0; i < jsonArray.length(); i++) {

							model = new SessionModel();
							// Each session gets a fresh list, so after the loop detailarrayList
							// holds the last session's questions.
							detailarrayList = new ArrayList<SessionDetailModel>();
							object = jsonArray.getJSONObject(i);
							model.setSessionID(object.getString("iSessionID"));
							model.setVideourl(object.getString("vVideo"));
							model.setDescription(object.getString("tDescription"));
							model.setSequenceNumber(object.getString("iSequenceNumber"));
							JSONArray quejsonArray = object
									.getJSONArray("question_list");

							for (int j = 0; j < quejsonArray.length(); j++) {
								JSONObject queObject = quejsonArray.getJSONObject(j);
								detailModel = new SessionDetailModel();
								detailModel.setQuestionID(queObject
										.getString("iQuestionID"));
								detailModel.setQuestionType(queObject
										.getString("eQuestionType"));
								detailModel.setQuestion(queObject.getString("vQuestion"));
								detailModel.setAnswer(queObject.getString("vAnswer"));
								detailModel.setUserQuestionID(queObject
										.getString("iUserQuestionID"));
								detailarrayList.add(detailModel);
							}

							model.setArrayList(detailarrayList);
							arrayList.add(model);
						}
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

			// An empty arrayList means the reply failed or had no sessions, and the screen then
			// closes.
			if (arrayList.size() > 0) {

				// On success, sessionID switches to the first session, and that session's first
				// question is shown in the text layout.
				if (result.equalsIgnoreCase("Success") && arrayList.get(0).getArrayList().size() > 0) {
					sessionID = arrayList.get(0).getSessionID();
					index = 0;
					count=0;
					txtque.setText(Html.fromHtml(arrayList.get(0).getArrayList()
							.get(0).getQuestion()));

					edtAns.setVisibility(View.VISIBLE);
					btn_submit.setVisibility(View.VISIBLE);
					txtque.setVisibility(View.VISIBLE);
					if(arrayList.get(0).getArrayList().size()>1){
						btn_submit.setText("Next");
					}
				} else if (arrayList.get(0).getArrayList().size() == 0) {

					txtque.setText("There are no any questions in this session.");
					edtAns.setVisibility(View.INVISIBLE);
					btn_submit.setVisibility(View.INVISIBLE);
					Toast.makeText(AdminQuestionsActivity.this,
							"There are no any questions in this session.",
							Toast.LENGTH_SHORT).show();

					finish();
				}
			} else {
				txtque.setText("There are no any questions in this session.");
				edtAns.setVisibility(View.INVISIBLE);
				btn_submit.setVisibility(View.INVISIBLE);
				Toast.makeText(AdminQuestionsActivity.this,
						"There are no any questions in this session.",
						Toast.LENGTH_SHORT).show();
				finish();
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
			dialog = new ProgressDialog(AdminQuestionsActivity.this);
			dialog.setMessage("Please Wait...");
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reports totalcount for sessionID. On "Success" it continues to SessionList.
	 */
	class SubmitAynk extends AsyncTask<String, String, String> {
		ProgressDialog d;

		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			String response = WebService.statusOfSession(sessionID, userId,
					totalcount) ;
			// A null reply makes the JSONObject constructor throw, which is swallowed, so msg
			// stays null and the no-connection toast appears.
			try {
				JSONObject json = new JSONObject(response);
				msg = json.getString("message");
			} catch (Exception e) {
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				d.dismiss();
				d = null;
			} catch (Exception e) {
			}
			if (result != null) {
				// contains() is used here, so any message that includes "Success" counts as done.
				if (result.contains("Success")) {
					Toast.makeText(AdminQuestionsActivity.this,
							"Thanks for completing the session.",Toast.LENGTH_SHORT).show();
					new SessionList().execute();
				} else {
					Toast.makeText(AdminQuestionsActivity.this, result,
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(AdminQuestionsActivity.this, "No internet Connection.", Toast.LENGTH_SHORT).show();		
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d = new ProgressDialog(AdminQuestionsActivity.this);

		}

	}
	/**
	 *Plays, pauses or resumes the recorded audio
	 */
	private  void play(MediaPlayer.OnCompletionListener onCompletion) {

		// A null player means start from the file. Otherwise the tap toggles between pause and
		// resume.
		if(player==null){
			play_btn.setBackgroundResource(R.drawable.calling_pause);
			player = new MediaPlayer();		
			try {

				player.setDataSource(Environment.getExternalStorageDirectory().getAbsolutePath()+"/myrecording.mp3" );
				player.prepare();
				player.setOnCompletionListener(onCompletion);		

				player.start();	
			} catch (IOException e) {
				e.printStackTrace();
				// When preparation fails, the player is released and the icon reverted, so the
				// next tap tries again.
				player.release();
				player=null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			}


		}else{
			if(player.isPlaying()){
				player.pause();
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			}else{
				player.start();
				play_btn.setBackgroundResource(R.drawable.calling_pause);
			}
		}

	}
	/**
	 * Creates and prepares a recorder for the single recording path. The setters run in the order
	 * MediaRecorder needs: source, then format, then encoder, then output file, then prepare.
	 */
	private MediaRecorder getRecorder(boolean useAAC) {		
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);		
		if (useAAC) {
			// AAC takes 44100 Hz at 96000 bit/s. The fallback takes 8000 Hz at 12200 bit/s with
			// AMR-NB.
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setAudioEncodingBitRate(96000);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioEncodingBitRate(12200);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}		
		// Both formats write to the same file that play() and AnswerAsync read.
		mRecorder.setOutputFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/myrecording.mp3");

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// A failed prepare is rethrown unchecked, so the recording attempt ends there.
			throw new RuntimeException(e);
		}		
		return mRecorder;
	}

	/**
	 * Uploads the recorded file for quesId as a multipart POST and reports when the server reply
	 * does not mention "Success".
	 */
	private class AnswerAsync extends AsyncTask<Void, Void, String> {
		private ProgressDialog postdetailDialog;

		@Override
		protected String doInBackground(Void... params) {
			String URL_ANSWER=WebService.strWS+"question&func=useranswer";
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(URL_ANSWER);
			String response_msg = null;
			// This marker holds no "Success", so onPostExecute always treats a thrown request as a
			// failed save.
			String bad_response_msg = "bad_response_msg";

			f= new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/myrecording.mp3");
			Log.i("",""+ quesId);
			if (f.exists()){
				Log.i("File","Already Copied");   
			}
			try {

				// The parts are named iUserID, iUserQuestionID and vAudio. vAnswer is sent empty
				// because the answer is the audio file.
				StringBody user_id = new StringBody(userId);
				StringBody queID = new StringBody(quesId);
				fb = new FileBody(f); 
				MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				reqEntity.addPart("iUserID", user_id);
				reqEntity.addPart("iUserQuestionID", queID);
				reqEntity.addPart("vAudio", fb);

				reqEntity.addPart("vAnswer", new StringBody(""));
				httpPost.setEntity(reqEntity);
			}    
			catch (Exception e0) {        
				Log.e(e0.getClass().getName(), e0.getMessage());
			}

			try {
				HttpResponse response = httpClient.execute(httpPost);
				if (response != null) {
					Log.i("in response is not null..........", "in response is not null.........."+response);
					InputStream inputStream = response.getEntity().getContent();   
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
					StringBuilder builder = new StringBuilder();
					String myString = "";
					String line = null;
					// The whole reply body is read line by line into one string, and onPostExecute
					// checks that string for "Success".
					while ((line = bufferedReader.readLine()) != null) {
						builder.append(line + "\n");
					}
					myString = builder.toString();
					String reply = myString;
					Log.i("photo upload result", "Result :=========> "+reply.toString()+"Kai nahi");
					response_msg = reply.toString();
					responce = response_msg;
				}
				System.out.println("THE RESPONCE MSG IS ------->>>>> "+response_msg);
				return responce;

			} catch (ClientProtocolException e01) {
				e01.printStackTrace();
				responce= bad_response_msg;
				return responce;
			} catch (Exception e01) {
				e01.printStackTrace();
				responce= bad_response_msg;
				return responce;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				postdetailDialog.dismiss();
				postdetailDialog = null;
			} catch (Exception e) {
			}
			// Play and submit stay disabled after an upload until a new take finishes recording.
			btn_submitAudio.setEnabled(false);
			play_btn.setEnabled(false);
			if (!result.contains("Success")) {
				Toast.makeText(AdminQuestionsActivity.this, "Your answer could not be saved.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			postdetailDialog = new ProgressDialog(AdminQuestionsActivity.this);
			postdetailDialog.setMessage("Please Wait...");
			postdetailDialog.setCancelable(false);
			try {
				postdetailDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts a correct text answer for quesId. Only a missing reply or one without "Success" is
	 * reported to the user.
	 */
	class AnswerAynk extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String response = WebService.answerAdmin(userId, quesId);
			Log.e("res", "quesId "+quesId + "= "+ response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null || !result.contains("Success")) {
				Toast.makeText(AdminQuestionsActivity.this, "Your answer could not be saved.", Toast.LENGTH_LONG).show();
			}

			// It shares the activity's dialog field with SessionDetail and ModuleListAynk,
			// dismissing whichever dialog that field holds last.
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(AdminQuestionsActivity.this);
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			try {
				dialog.show();
			} catch (Exception e) {
			}

		}

	}

	/**
	 *Starts recording with a 30 second countdown, then plays the recording back
	 */
	private void startRecord(){
		// The submit and play controls are shown disabled, and the record button is replaced by
		// the countdown, which also acts as the stop control.
		btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button_disable);	
		play_btn.setBackgroundResource(R.drawable.calling_paly_disable);

		record_btn.setVisibility(View.GONE);
		txtTimer.setVisibility(View.VISIBLE);
		txtRecordtext.setText(getString(R.string.record_stop));

		play_btn.setEnabled(false);
		// Refresh is enabled so a take can be thrown away while recording.
		refresh_btn.setEnabled(true);
		// the earlier take's player goes, so the new take is the one played back
		if(player!=null){
			player.release();
			player=null;
		}

		// The timer is built around this recorder, but its callbacks read the field mRecorder, so
		// they act on whichever recorder the field holds when they run.
		mRecorder = getRecorder(AAC_SUPPORTED);
		// A 30 second countdown ticking every second. When it runs out, recording stops by itself.
		timer = new CountDownTimer(30000, 1000) {

			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left, rounded up: 29998 ms shows 30 and 500 ms shows 1.
				txtTimer.setText(String.valueOf(millisUntilFinished / 1000 + 1));
			}

			// The natural end of a take does the same cleanup as a tap on the timer. It then
			// enables play and submit and plays the take back.
			public void onFinish() {

				mRecorder.stop();
				mRecorder.release();
				record_btn.setVisibility(View.VISIBLE);
				txtTimer.setVisibility(View.GONE);
				txtRecordtext.setText(getString(R.string.record_start));

				mRecorder=null;

				play_btn.setEnabled(true);
				btn_submitAudio.setEnabled(true);
				btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button);	
				play_btn.setBackgroundResource(R.drawable.calling_pause);
				play(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {


						player.stop();
						player.reset();
						player.release();
						player=null;
						play_btn.setBackgroundResource(R.drawable.calling_paly);
					}
				});


			}
		};

		// the recorder prepared above is released before the one that records
		mRecorder.release();
		mRecorder = getRecorder(AAC_SUPPORTED);		
		mRecorder.start();

		// The timer starts only after recording has begun, so the 30 seconds count from the first
		// recorded sample.
		timer.start();
	}
	/**
	 *To refresh record audio
	 */
	public void refresh(){


		// A running countdown is cancelled first, so its onFinish cannot stop a recorder that has
		// already been released.
		if(timer!=null){
			timer.cancel();
		}
		try{
			mRecorder.stop();
			mRecorder.reset();
			mRecorder.release();
			mRecorder=null;
		}catch(Exception e){
			// stop() throws when nothing was recorded yet; the recorder is released all the same
			if(mRecorder!=null){
				mRecorder.release();
				mRecorder=null;
			}
		}		

		// The onClick case calls startRecord right after this, so the toast announces the take
		// that follows.
		Toast.makeText(getApplicationContext(),"Recording started",  Toast.LENGTH_LONG).show();
	}
}
