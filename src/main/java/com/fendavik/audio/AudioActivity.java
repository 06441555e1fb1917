/*
 * Shows an incoming-call style screen: a looping ringtone plays while a remote audio track, named
 * by the Audio_URL extra, prepares in the background. Accepting stops the ring and routes the
 * track to the earpiece; the start and prepared flags let either the accept tap or the prepare
 * callback, whichever comes last, begin playback. When the track ends, or the call is hung up
 * after accepting, the questions screen opens for the same module and session. Rejecting while
 * still ringing reports the session status, then SessionList fetches the module's session ids,
 * updates preferences and the local database, and returns to the splash screen.
 */
package com.fendavik.audio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelia.R;
import com.renmelia.SplashScreen;
import com.fendavik.api.WebService;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;
import com.fendavik.training.AdminQuestionsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioActivity extends Activity implements OnClickListener,
		OnBufferingUpdateListener {

	public static final String TAG = "Audio";
	private static File RECORDING = null;
	private static boolean AAC_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	private TextView btnAccept, btnReject;
	private TextView txtCalling;
	private ImageView imgSpeaker;
	private ProgressBar progressBar1;

	private MediaRecorder mRecorder;

	private RippleBackground background;

	Button record_btn;

	private Button buttonNewPic;

	AsyncTask<Void, Void, Boolean> uploadAsyncTask;

	private String MemberId, MemberUrl;

	CountDownTimer timer;

	private ProgressDialog pd;

	File rootDir;

	private boolean mStarted = false;

	Button share_btn, play_btn;

	private String userId,moduleId,sessionID;
	private SharedPreferences preferences;
	private MediaPlayer mpRing;
	private AudioManager audioManager;

	private DataBaseHelper db;
	/**
	 * Set by the accept tap; together with prepared it decides whether play() or onPrepared starts
	 * the track, since the two can happen in either order.
	 */
	private boolean start=false;
	/**
	 * Set once the asynchronous prepare finishes; the pause and resume in onStop and onResume also
	 * wait for it.
	 */
	private boolean prepared=false;
	/**
	 * Filled by SessionList with the module's session ids in response order; the first becomes the
	 * current session and the second the next one.
	 */
	private ArrayList<Integer> sessionlist=new ArrayList<Integer>();
	/**
	 * The stored launch count plus one, computed in SessionList.
	 */
	private int launchCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays lit for as long as the call screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// UI() starts the ring and the track's preparation before the extras below are read;
			// only Audio_URL is needed that early.
			UI();
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		moduleId=getIntent().getStringExtra("module_id");
		sessionID=getIntent().getStringExtra("Session_ID");
		
		preferences=getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
		// Falls back to "3" when no user id is stored.
		userId=preferences.getString(Global.USERID, "3");
		
	}
	private void UI() {
		setContentView(R.layout.activity_calling_1);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		background = (RippleBackground) findViewById(R.id.content);
		background.startRippleAnimation();

		txtCalling = (TextView) findViewById(R.id.txt_calling);

		btnAccept = (TextView) findViewById(R.id.btn_callaccept);
		btnReject = (TextView) findViewById(R.id.btn_callreject);

		imgSpeaker = (ImageView) findViewById(R.id.img_speaker);

		btnAccept.setOnClickListener(this);
		btnReject.setOnClickListener(this);
		imgSpeaker.setOnClickListener(this);

		// The ring loops until stopRing releases it on accept or reject.
		mpRing = MediaPlayer.create(AudioActivity.this, R.raw.incoming);
		mpRing.start();
		mpRing.setLooping(true);
		mpRing.setOnCompletionListener(null);
		
		player = new MediaPlayer();
		// prepareAsync returns at once and onPrepared later sets prepared; if any call here
		// throws, the exception is only printed and prepared stays false, so an accepted call
		// keeps showing the spinner.
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(getIntent().getStringExtra("Audio_URL"));
			player.prepareAsync();
			player.setOnPreparedListener(startMedia);
			player.setOnBufferingUpdateListener(AudioActivity.this);
			player.setOnCompletionListener(stream);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_speaker:
			speaker();
			break;

		case R.id.btn_callaccept:
			// On accept the ring goes and the speaker toggle and spinner replace the accept
			// button; play() starts the track now or leaves that to onPrepared.
			stopRing(mpRing);
			txtCalling.setVisibility(View.GONE);
			imgSpeaker.setVisibility(View.VISIBLE);
			btnAccept.setVisibility(View.GONE);
			progressBar1.setVisibility(View.VISIBLE);
			play();
			break;

		case R.id.btn_callreject:
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			// stopRing nulls mpRing, so a non-null ring means the call was never accepted: the
			// track is dropped and the session status is reported instead of opening the
			// questions.
			if (mpRing != null) {
				stopRing(mpRing);
				stopMedia(player);
				new SubmitAynk().execute();
			} else {
				// Hanging up after accepting leads to the questions just as the end of the track
				// does.
				if (player != null) {
					stopMedia(player);
					startActivity(new Intent(this,AdminQuestionsActivity.class)
					.putExtra("module_id", moduleId)
				    .putExtra("Session_ID", sessionID));
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private MediaPlayer player;

	/**
	 * Reports the session status to the server and then runs SessionList, whatever message comes
	 * back.
	 */
	class SubmitAynk extends AsyncTask<String, String, String> {
		ProgressDialog submitDialog;

		@Override
		protected String doInBackground(String... params) {


			// msg stays empty when the response cannot be parsed or has no message field.
			String response = WebService.statusOfSession(sessionID,userId, 0);
			String msg = "";
			try {
				JSONObject obj = new JSONObject(response);
				msg = obj.getString("message");
			} catch (Exception e) {

			}

			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The dialog made in onPreExecute is dismissed; any failure doing so is ignored.
				submitDialog.dismiss();
				submitDialog = null;
			} catch (Exception e) {
				
			}
			
			if(result!=null)
			{
				// Success and any other message both go on to SessionList; only the toast differs.
				if (result.contains("Success")) {
					Toast.makeText(AudioActivity.this, "Thanks for completing the session.", Toast.LENGTH_SHORT).show();
					new SessionList().execute();
				} else {
					Toast.makeText(AudioActivity.this, result, Toast.LENGTH_SHORT).show();
					new SessionList().execute();
				}
			}
			
			else
			{
				Toast.makeText(AudioActivity.this, "No internet Connection.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			submitDialog = new ProgressDialog(
					AudioActivity.this);
			submitDialog.setMessage("Please Wait...");
			submitDialog.setCancelable(false);

			try {
				submitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * At the end of the track the player is released, normal audio mode restored, and the
	 * questions screen opened for this module and session.
	 */
	private OnCompletionListener stream = new OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			stopMedia(player);
			
			startActivity(new Intent(AudioActivity.this,AdminQuestionsActivity.class)
			.putExtra("module_id", moduleId)
		    .putExtra("Session_ID", sessionID));
			finish();

		}
	};
	/**
	 * Starts the track here only if the call was already accepted; otherwise play() starts it
	 * later because prepared is now true.
	 */
	private OnPreparedListener startMedia = new OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			prepared=true;
			if(start)
			{
				mp.start();
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				audioManager.setSpeakerphoneOn(false);
				imgSpeaker.setBackgroundResource(R.drawable.ic_speaker_enabledr);
				progressBar1.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Works on the mpRing field rather than its parameter and leaves it null, which onClick,
	 * onStop and onResume read as the ring being gone; exceptions, such as mpRing already being
	 * null, are ignored.
	 */
	private void stopRing(MediaPlayer mediaPlayer) {
		try {

			mpRing.stop();
			mpRing.reset();
			mpRing.release();
			mpRing = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Restores normal mode with the speakerphone on, then releases the player field, ignoring its
	 * parameter, and leaves it null; a second call just swallows the exception.
	 */
	private void stopMedia(MediaPlayer mediaPlayer) {
		try {

			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			player.stop();
			player.reset();
			player.release();
			player = null;

		} catch (Exception e) {

		}
	}

	/**
	 * Toggles between the earpiece (communication mode, speakerphone off) and the speaker (normal
	 * mode, speakerphone on), swapping the icon to match.
	 */
	private void speaker() {

		if (audioManager.isSpeakerphoneOn()) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(false);
			imgSpeaker.setBackgroundResource(R.drawable.ic_speaker_enabledr);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			imgSpeaker.setBackgroundResource(R.drawable.ic_speaker_disabledr);

		}
	}

	private void play() {
		// start is set before the check, so an onPrepared that arrives later still starts the
		// track.
		start=true;
		if(prepared)
		{
			player.start();
			progressBar1.setVisibility(View.GONE);
		}
		// Audio is routed to the earpiece even while the track is still preparing.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(false);
		imgSpeaker.setBackgroundResource(R.drawable.ic_speaker_enabledr);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ring and track pause while the screen is hidden, and onResume restarts them.
		if (mpRing != null) {
			mpRing.pause();
		}
		
		// The track is paused only once it was accepted and prepared, which is when it can have
		// been started; a player nulled by stopMedia is skipped.
		if(player!=null && start && prepared) { 
			if(player.isPlaying() )
			player.pause(); }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs on first show, when the ring is already playing, so the isPlaying
		// check keeps it from being restarted.
		if (mpRing != null) {
			if (!mpRing.isPlaying()) {
				mpRing.start();
			}
		}
		
		if(start && prepared) {
		if(!player.isPlaying()) {
		 player.start();
	     progressBar1.setVisibility(View.GONE);
		} 
	  }
	}

	@Override
	public void onBackPressed() {}
	/**
	 * Resets the module on the server and, on "Success", fetches the session list again; it is
	 * started after the activity finishes when the module has no sessions.
	 */
	private class ResetModuleAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			
			String response = WebService.resetModule(moduleId,userId);
			String mesg = "";
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					mesg = obj.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			return mesg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null && result.equalsIgnoreCase("Success"))
			{
				new SessionList().execute();
			}

		}
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Called repeatedly while the stream buffers, with the percent buffered so far.
		Log.e("Buffer", "percent:" + percent);

		// Show the spinner while the accepted stream is stalled
		if (mp.isPlaying() == false) {
			if(start)
			progressBar1.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fetches the module's session ids and, depending on the message, moves the user on to the
	 * next session, resets the module, or reports no connection.
	 */
	class SessionList extends AsyncTask<Void, Void, String> {
		ProgressDialog sessionDialog;
		@Override
		protected String doInBackground(Void... params) {
			String response = WebService.sessionIDList(moduleId,userId);
			String mesg = "";
			Log.e("mesg", "mesg" + response);
			if (response != null) {
				try {
					JSONObject obj = new JSONObject(response);
					mesg = obj.getString("message");
					if (mesg.equalsIgnoreCase("Success")) {
						JSONArray data=obj.getJSONArray("session_list");
						for (int i = 0; i < data.length(); i++) {
							JSONObject datas=data.getJSONObject(i);
						    // Each iSessionID arrives as a string and is stored as an int.
						    sessionlist.add(Integer.parseInt(datas.getString("iSessionID")));		
						}
					} 
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			
			return mesg;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				sessionDialog.dismiss();
				sessionDialog = null;
			} catch (Exception e) {
			}
			if(result.equalsIgnoreCase("Success"))
			{
				SharedPreferences.Editor editor=preferences.edit();
				// The stored count goes up by one and wraps to 0 on reaching 5: stored 2 gives 3
				// and ISLAUNCH true; stored 4 gives 5, stores 0 and sends ISLAUNCH false.
				launchCount=preferences.getInt(Global.COUNTLAUNCH, 0)+1;
				editor.putInt(Global.COUNTLAUNCH,(launchCount<5)?launchCount:0 );
				editor.commit();
				Log.e("Question resume app", ""+preferences.getBoolean("RESUME", false));
				// The splash screen opens as a new task clearing activities above it, and
				// CLOSE_ALL is broadcast before this activity finishes.
				startActivity(new Intent(AudioActivity.this,SplashScreen.class)
				 .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
	             .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
	             .putExtra("ISLAUNCH",launchCount<5));
				Intent intent_close = new Intent("CLOSE_ALL");
				sendBroadcast(intent_close);
				finish();
				try {
					// The local database is updated after finish(): the finished session becomes
					// the old one, the first listed id the current one and the second the next
					// one, or the next session id becomes 0; e.g. sessionID "7" with list [8, 9]
					// stores old 7, current 8, next 9.
					db=new DataBaseHelper(AudioActivity.this);
					db.opendatabase();
					if(sessionlist.size()>0)
					{
						db.updateOldSessionId(moduleId, Integer.parseInt(sessionID));
						db.updateOldAlarmId(moduleId, Integer.parseInt(sessionID));
						db.updateSessionId(moduleId, sessionlist.get(0));
						db.updateAlarmId(moduleId,sessionlist.get(0));
						if(sessionlist.size()>1)
						{
						  db.updateNextSessionId(moduleId,sessionlist.get(1));
						  db.updateNextAlarmId(moduleId, sessionlist.get(1));
						}
						else
						{
							db.updateNextSessionId(moduleId,0);
						}
					}
					db.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			else if(result.equalsIgnoreCase("There are no sessions in this module"))
			{
				SharedPreferences.Editor editor=preferences.edit();
				editor.putBoolean("RESUME",true);
				editor.putInt(Global.COUNTLAUNCH, 0);
				editor.putInt(Global.POSITION, 0);
				editor.commit();
				Log.e("Question resume app", ""+preferences.getBoolean("RESUME", false));
				startActivity(new Intent(AudioActivity.this,SplashScreen.class)
				                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				finish();
				new ResetModuleAsync().execute();
			}
			else
			{
				Log.e("inside else", "only finish");
				Toast.makeText(AudioActivity.this, "No internet Connection.", Toast.LENGTH_SHORT).show();		
			}
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sessionDialog = new ProgressDialog(
					AudioActivity.this);
			sessionDialog.setMessage("Please Wait...");
			sessionDialog.setCancelable(false);
			try {
				sessionDialog.show();
			} catch (Exception e) {

			}
		}
		
	}
}
