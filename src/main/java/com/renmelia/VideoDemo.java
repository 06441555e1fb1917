/*
 * Streams one video into a SurfaceView and, when it finishes, opens AdminQuestionsActivity with
 * the same module_id and Session_ID extras. An empty-string "Video_URL" skips playback and goes
 * straight to that screen. Playback is driven by MediaPlayer callbacks: onPrepared sizes the
 * surface, starts playback, sets the progress bar's range in whole seconds and starts a one-second
 * Timer that copies the position onto that bar. Two SeekBars share the SeekBar listener type: the
 * progress bar uses mSeekListener, the volume bar uses the activity itself. The player and timer
 * fields are shared by all callbacks and dropped on completion or destroy.
 */
package com.renmelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendavik.training.AdminQuestionsActivity;

import java.util.Timer;
import java.util.TimerTask;

public class VideoDemo extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	public static final String LOGTAG = "CUSTOM_VIDEO_PLAYER";
	/**
	 * Static, so the URL assigned in onCreate stays in place for later instances of this activity
	 * until they overwrite it.
	 */
	private static String TEST_STREAM_REMOTE = "http://videos.example//fendavik//videos//module_videos//1382450817_Change_is_on_the_way.mp4";
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private SeekBar seekBarProgress, volumeControl;
	private Button btnRsp;
	private TextView textViewPlayed, textViewLength;
	int videoWidth = 0, videoHeight = 0;
	boolean readyToPlay = false;
	private ProgressBar progressBarWait;
	private Timer updateTimer;
	private View viewBottom;
	private ImageButton imageViewPauseIndicator, img_volume;
	private AudioManager mAudioManager;
	private String moduleId, sessionID;
	private LinearLayout ll_controller, ll_volume;
	private int touchCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		moduleId = getIntent().getStringExtra("module_id");
		sessionID = getIntent().getStringExtra("Session_ID");
		// "".equals(null) is false, so a missing extra still plays, using the fallback address;
		// only an empty string skips to the questions screen.
		if (!"".equals(getIntent().getStringExtra("Video_URL"))) {
			setContentView(R.layout.activity_video);

			if (getIntent().getStringExtra("Video_URL") != null) {
				TEST_STREAM_REMOTE = getIntent().getStringExtra("Video_URL");
			} else {
				TEST_STREAM_REMOTE = "http://203.0.113.10/videos/session_videos/cell_high.3gp";
			}

			initCompo();

			mediaPlayer = new MediaPlayer();
			// A failing data source is only logged; preparation is still attempted below.
			try {
				mediaPlayer.setDataSource(VideoDemo.this, Uri.parse(TEST_STREAM_REMOTE));
			} catch (Exception e) {
				Log.v(LOGTAG, e.getMessage());
			}
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The prepared callback is delivered later through the main thread's looper, so the
			// listeners registered just after this call are in place before it arrives.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);

			volumeControl = (SeekBar) findViewById(R.id.seekBarProgress_volume);
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Routes the hardware volume keys to the same music stream the player and the volume
			// bar use.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			volumeControl.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeControl.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			// The listener is attached after the initial setProgress, so seeding the bar from the
			// current volume does not write the volume back.
			volumeControl.setOnSeekBarChangeListener(this);

			// Toggles playback and swaps the icon to show the action the next tap will perform.
			imageViewPauseIndicator.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							imageViewPauseIndicator.setBackgroundResource(R.drawable.play);
						} else {
							mediaPlayer.start();
							imageViewPauseIndicator.setBackgroundResource(R.drawable.pause_button);
						}
					}
				}
			});

		} else {
			startActivity(new Intent(VideoDemo.this, AdminQuestionsActivity.class).putExtra("module_id", moduleId)
					.putExtra("Session_ID", sessionID));
			finish();
		}
	}

	private void initCompo() {
		progressBarWait = (ProgressBar) findViewById(R.id.progressBarWait);
		viewBottom = findViewById(R.id.vido_btm);
		btnRsp = (Button) findViewById(R.id.video_btn_respn);
		ll_controller = (LinearLayout) findViewById(R.id.ll_controller);
		ll_volume = (LinearLayout) findViewById(R.id.ll_volume);
		imageViewPauseIndicator = (ImageButton) findViewById(R.id.img_play);
		img_volume = (ImageButton) findViewById(R.id.img_volume);
		img_volume.setOnClickListener(this);

		seekBarProgress = (SeekBar) findViewById(R.id.seekBarProgress);
		seekBarProgress.setOnSeekBarChangeListener(mSeekListener);
		seekBarProgress.setProgress(0);
		// Disabled until onPrepared, so no drag can seek before the duration and bar range are
		// known.
		seekBarProgress.setEnabled(false);

		textViewPlayed = (TextView) findViewById(R.id.textViewPlayed);
		textViewLength = (TextView) findViewById(R.id.textViewLength);

		surfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
		surfaceView.setOnTouchListener(touchListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		setVideoSize();
		// The surface is resized before the display is bound again to the new holder.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The timer is cancelled before release so no new tick queries the player; ticks already
		// queued land in the try/catch of updateMediaProgress.
		mp.stop();
		if (updateTimer != null)
			updateTimer.cancel();
		releaseMediaPlayer();
		startActivity(new Intent(VideoDemo.this, AdminQuestionsActivity.class).putExtra("module_id", moduleId)
				.putExtra("Session_ID", sessionID));
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				imageViewPauseIndicator.setBackgroundResource(R.drawable.play);
			}
		}
	}

	/**
	 * Left empty, so the Back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * However the screen is left, the progress timer and the player end with it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (updateTimer != null)
			updateTimer.cancel();
		// Harmless after onCompletion, since releaseMediaPlayer skips a player that is already
		// null.
		releaseMediaPlayer();
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field makes later calls no-ops and lets other callbacks detect the
			// released player.
			mediaPlayer = null;
		}
	}

	/**
	 * Scales the surface to fit inside the screen while keeping the video's aspect ratio. For
	 * example, 1280x720 video (1.78) on a 1080x1920 portrait screen (0.56) is wider, giving
	 * 1080x607; 640x480 video (1.33) on a 1920x1080 screen (1.78) gives 1440x1080.
	 */
	private void setVideoSize() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.e("call", "1");
			btnRsp.setVisibility(View.GONE);
			viewBottom.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.e("call", "2");
			btnRsp.setVisibility(View.GONE);
			viewBottom.setVisibility(View.GONE);
		}
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		// Before the size is known both dimensions are 0, the ratio is NaN, the comparison below
		// is false, and the else branch sets width 0 and the full screen height.
		float videoProportion = (float) videoWidth / (float) videoHeight;

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		float screenProportion = (float) screenWidth / (float) screenHeight;

		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		if (videoProportion > screenProportion) {
			lp.width = screenWidth;
			lp.height = (int) ((float) screenWidth / videoProportion);
		} else {
			lp.width = (int) (videoProportion * (float) screenHeight);
			lp.height = screenHeight;
		}
		surfaceView.setLayoutParams(lp);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBarWait.setVisibility(View.GONE);

		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		// Sets the raw video size as fresh layout params, which setVideoSize then rescales in
		// place.
		surfaceView.setLayoutParams(new LinearLayout.LayoutParams(videoWidth, videoHeight));
		setVideoSize();

		if (!mp.isPlaying()) {
			mp.start();
			updateMediaProgress();
			seekBarProgress.setEnabled(true);
		}

		// Whole seconds, matching the timer's position/1000 updates; e.g. 95,400 ms gives max 95
		// and the label "01:35".
		int duration = mp.getDuration() / 1000;
		seekBarProgress.setMax(duration);
		textViewLength.setText(Utils.getSingletonInstance().durationInSecondsToString(duration));

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// Hides the spinner that onStopTrackingTouch shows before seeking.
		progressBarWait.setVisibility(View.GONE);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// Timer-driven updates only refresh the elapsed-time label.
				textViewPlayed.setText(Utils.getSingletonInstance().durationInSecondsToString(progress));
				return;
			} else {
				long duration = mediaPlayer.getDuration();

				// Maps the bar's seconds scale back to milliseconds; the long product avoids int
				// overflow. With a duration of 95,400 ms, max 95 and progress 50, this seeks to
				// 50,210 ms.
				long newposition = (duration * progress) / bar.getMax();
				mediaPlayer.seekTo((int) newposition);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					progressBarWait.setVisibility(View.VISIBLE);
					// A second seek at release, to exactly progress*1000 (50,000 ms in the example
					// above), and only while playing, with the spinner shown until onSeekComplete.
					mediaPlayer.seekTo(seekBar.getProgress() * 1000);
				}
			}
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Registered only on the volume bar, so every change, dragged or set in code, is written
		// to the music stream; flag 0 shows no system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Ticks every 1000 ms from delay 0 on the Timer's own thread and posts to the UI thread, since
	 * views may be touched only there. The setProgress call reaches mSeekListener with fromuser
	 * false, which refreshes the elapsed label.
	 */
	private void updateMediaProgress() {
		updateTimer = new Timer("progress Updater");
		updateTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// The catch also covers ticks that run after release, when mediaPlayer
							// is null.
							seekBarProgress.setProgress(mediaPlayer.getCurrentPosition() / 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, 0, 1000);
	}

	// Each touch on the video toggles the controller bar.
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Even counts hide and odd counts show the controller, so the first touch hides it.
			if (touchCount % 2 == 0) {
				ll_controller.setVisibility(View.GONE);
			} else {
				ll_controller.setVisibility(View.VISIBLE);
			}
			touchCount ++;
			// Returning false leaves the event unconsumed for the view itself.
			return false;
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called only when the activity handles configuration changes itself instead of being
		// recreated; it refits the surface to the new screen size.
		setVideoSize();
	}

	@Override
	public void onClick(View v) {
		if (v == img_volume) {
			// Toggles the volume panel between shown and gone on each tap of the volume button.
			if (ll_volume.getVisibility() == View.GONE) {
				ll_volume.setVisibility(View.VISIBLE);
			} else {
				ll_volume.setVisibility(View.GONE);
			}
		}
	}
}
