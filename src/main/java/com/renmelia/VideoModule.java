package com.renmelia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a module's preview video, the Video_URL extra, and finishes at its end or on Back,
 * leaving the user on the preview.
 */
public class VideoModule extends Activity implements MediaPlayer.OnCompletionListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("Video_URL")));
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}
}
