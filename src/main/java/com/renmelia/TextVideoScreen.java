/*
 * Shows a title and an HTML body taken from the launching Intent and opens VideoModule when the
 * video area is tapped. The "NAME", "TEXT_PART" and "Video_URL" extras are read straight from the
 * Intent, and "Video_URL" is passed on unchanged.
 */
package com.renmelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextVideoScreen extends Activity implements View.OnClickListener {
	private WebView txtdescription;
	private TextView txttitle;
	private RelativeLayout rlvideo ;
	private ImageView imgback ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_video_screen);
		UI() ;
	}
	private void UI(){
		txtdescription=(WebView) findViewById(R.id.txt_describe);
		txttitle=(TextView) findViewById(R.id.txtTitle);
		rlvideo=(RelativeLayout) findViewById(R.id.rl_video);
		
		imgback = (ImageView) findViewById(R.id.img_back);
		Log.e("data", getIntent().getStringExtra("TEXT_PART"));
		txtdescription.clearCache(true);
		txtdescription.clearHistory();

		imgback.setOnClickListener(this);
		txttitle.setText(getIntent().getStringExtra("NAME"));
		txttitle.setSelected(true);
		rlvideo.setOnClickListener(this);
		// Colour 0 is fully transparent ARGB, so the layout's own background shows through behind
		// the HTML.
		txtdescription.setBackgroundColor(0);
		// With a null base URL the page loads as about:blank, so relative links or images in the
		// HTML have nothing to resolve against.
		txtdescription.loadDataWithBaseURL(null, getIntent().getStringExtra("TEXT_PART"),
			    "text/html", "UTF-8", null);
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in UI(), so that method must have
		// run before any click arrives.
		if(v==rlvideo){
			startActivity(new Intent(TextVideoScreen.this, VideoModule.class).putExtra("Video_URL", getIntent().getStringExtra("Video_URL")));
		} else if(v==imgback){
			finish();
		}
	}
	
}
