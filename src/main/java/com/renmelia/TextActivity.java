/*
 * Shows an HTML description passed in the intent, and its only button opens AdminQuestionsActivity
 * with the same module and session ids.
 */
package com.renmelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.training.AdminQuestionsActivity;

public class TextActivity extends Activity implements View.OnClickListener {
	private TextView txtAbt,txt_title;
	private Button btn_go;
	private ImageView img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_screen);
		initCompo();
		
	}

	private void initCompo() {
		txtAbt = (TextView) findViewById(R.id.txt_about);
		txtAbt.setMovementMethod(new ScrollingMovementMethod());
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_go=(Button)findViewById(R.id.btn_go);
		img_back=(ImageView)findViewById(R.id.img_back);
		// The back image is hidden and back presses are ignored, so the go button is the only way
		// forward.
		img_back.setVisibility(View.GONE);
		btn_go.setVisibility(View.VISIBLE);
		btn_go.setOnClickListener(this);
		txt_title.setText("Description");
		txtAbt.setText(Html.fromHtml(getIntent().getStringExtra("Description")));
	}

	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void onClick(View arg0) {
		
		// The launching intent must carry extras, since getExtras() is used without a null check.
		// Both ids are copied from them, and finish() then keeps this screen out of the back
		// stack.
		startActivity(new Intent(TextActivity.this, AdminQuestionsActivity.class)
		.putExtra("module_id", getIntent().getExtras().getString("module_id"))
		.putExtra("Session_ID", getIntent().getExtras().getString("Session_ID")));
	finish();
	
		
	}

}
