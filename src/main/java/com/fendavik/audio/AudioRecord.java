/*
 * Records up to thirty seconds of microphone audio to one fixed file on external storage and plays
 * it back. Tapping record starts a recorder and a one-second countdown; tapping the countdown or
 * letting it run out stops the take and enables play, while refresh discards the take and starts a
 * new one. One MediaPlayer at a time plays the file, toggling between pause and resume until
 * playback ends and releases it.
 */
package com.fendavik.audio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelia.R;

import java.io.File;
import java.io.IOException;

public class AudioRecord extends Activity {

	public static final String TAG = "Audio";
	private static File RECORDING = null;
	/**
	 * Fixed when the class loads; getRecorder uses AAC in MPEG-4 on this SDK level or later and
	 * AMR-NB otherwise.
	 */
	private static boolean AAC_SUPPORTED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	private TextView txtRecordtext;

	ImageView record_btn;

	private Button buttonNewPic;

	AsyncTask<Void, Void, Boolean> uploadAsyncTask;

	private String MemberId, MemberUrl;

	CountDownTimer timer;

	private ProgressDialog pd;

	private TextView txtTimer;

	private boolean mStarted = false;

	ImageView play_btn, refresh_btn;

	private AudioManager audioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without mounted external storage there is nowhere to write the take, so the screen
		// closes at once.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			setContentView(R.layout.dialog_my_custom_imput1);

			record_btn = (ImageView) findViewById(R.id.img_record);
			play_btn = (ImageView) findViewById(R.id.img_play);
			refresh_btn = (ImageView) findViewById(R.id.img_refresh);

			txtRecordtext = (TextView) findViewById(R.id.txt_recordText);

			txtTimer = (TextView) findViewById(R.id.txt_timer);

			// Play stays off until a take is saved, and refresh until recording starts.
			play_btn.setEnabled(false);
			refresh_btn.setEnabled(false);

			record_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public synchronized void onClick(View v) {
					if (mStarted == false) {
						startRecord();
					}
				}
			});

			// Tapping the countdown ends the take early, the same way the timer's onFinish does.
			txtTimer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						timer.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Toast.makeText(AudioRecord.this, "Saved",
							Toast.LENGTH_SHORT).show();
					// a tap right after the start has nothing recorded yet, and stop() then throws
					try {
						mRecorder.stop();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					// The recorder is released and nulled so refresh and onDestroy skip it.
					mRecorder.release();
					mRecorder = null;
					record_btn.setVisibility(View.VISIBLE);
					txtTimer.setVisibility(View.GONE);
					txtRecordtext.setText(getString(R.string.record_start));
					play_btn.setEnabled(true);
				}
			});

			play_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					play(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							// The finished player is released and nulled, so the next tap on play
							// builds a new one and loads the latest take.
							player.stop();
							player.reset();
							player.release();
							player = null;
							play_btn.setBackgroundResource(R.drawable.calling_paly);
						}
					});
				}
			});

			refresh_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
					startRecord();
				}
			});

		} else {
			Toast.makeText(this, "Need Sdcard", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void startRecord() {

		record_btn.setVisibility(View.GONE);

		txtTimer.setVisibility(View.VISIBLE);

		txtRecordtext.setText(getString(R.string.record_stop));

		play_btn.setEnabled(false);
		refresh_btn.setEnabled(true);
		// the earlier take's player goes, so the new take is the one played back
		if (player != null) {
			player.release();
			player = null;
		}

		// getRecorder also stores the new recorder in mRecorder and prepares it.
		mRecorder = getRecorder(AAC_SUPPORTED);

		// Thirty seconds, ticking each second; the label shows whole seconds left, e.g. 29400 ms
		// shows 29.
		timer = new CountDownTimer(30000, 1000) {

			public void onTick(long millisUntilFinished) {
				txtTimer.setText(String
						.valueOf(millisUntilFinished / 1000));
			}

			public void onFinish() {

				Toast.makeText(AudioRecord.this, "Saved", Toast.LENGTH_SHORT)
						.show();
				// When time runs out the take is stopped and released so the file is finished, and
				// play is enabled.
				mRecorder.stop();
				mRecorder.release();
				record_btn.setVisibility(View.VISIBLE);
				txtTimer.setVisibility(View.GONE);
				txtRecordtext.setText(getString(R.string.record_start));
				mRecorder = null;

				play_btn.setEnabled(true);
			}
		};

		// the recorder prepared above is released before the one that records
		mRecorder.release();
		mRecorder = getRecorder(AAC_SUPPORTED);
		// Recording starts before the countdown, so the countdown measures the take.
		mRecorder.start();
		timer.start();

	}

	private MediaPlayer player;

	@Override
	public void onBackPressed() {}

	/**
	 * However the screen is left, a recording, its countdown and a playback end with it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * The first tap builds a player, prepares the shared file synchronously and starts it; later
	 * taps pause or resume, with the icon following; if the file cannot be read the player is
	 * released and the icon reset.
	 */
	private void play(OnCompletionListener onCompletion) {
		if (player == null) {
			play_btn.setBackgroundResource(R.drawable.calling_pause);
			player = new MediaPlayer();
			try {
				player.setDataSource(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/myrecording.mp3");
				player.prepare();
				player.setOnCompletionListener(onCompletion);
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
				player = null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			}
		} else {
			if (player.isPlaying()) {
				player.pause();
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			} else {
				player.start();
				play_btn.setBackgroundResource(R.drawable.calling_pause);
			}
		}
	}

	/**
	 * Cancels the countdown and ends any recording; the refresh handler then calls startRecord for
	 * a new take, which is why the toast says recording started.
	 */
	public void refresh() {
		if (timer != null)
			timer.cancel();
		try {
			mRecorder.stop();
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		} catch (Exception e) {
			// stop() throws when nothing was recorded yet; the recorder is released all the same
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
		Toast.makeText(getApplicationContext(), "Recording started",
				Toast.LENGTH_LONG).show();

	}

	private MediaRecorder mRecorder;

	/**
	 * Builds a recorder, stores it in mRecorder and returns it; the source is set before the
	 * format and the format before the encoder, as MediaRecorder requires, and the file before
	 * prepare. AAC records at 44100 Hz and 96 kbps, AMR-NB at 8000 Hz and 12.2 kbps.
	 */
	private MediaRecorder getRecorder(boolean useAAC) {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		if (useAAC) {
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setAudioEncodingBitRate(96000);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mRecorder.setAudioSamplingRate(8000); 
			mRecorder.setAudioEncodingBitRate(12200);
			mRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		// The same path play() reads, so each take overwrites the last.
		mRecorder.setOutputFile(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/myrecording.mp3");
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// A failed prepare is rethrown unchecked, so callers get no error value to test.
			throw new RuntimeException(e);
		}

		return mRecorder;
	}
}
