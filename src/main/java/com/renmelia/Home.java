/*
 * Shows the home menu and opens a screen when a tile is tapped. UI inflates the layout, looks up
 * six LinearLayout tiles and registers the activity as the click listener for each. onClick then
 * matches the clicked view by reference.
 */
package com.renmelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fendavik.library.Library;
import com.fendavik.training.CalendarSettings;

public class Home extends Activity implements View.OnClickListener{

	private LinearLayout ll_training,ll_tutorial,ll_library,ll_setting,ll_about,ll_share;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UI();
	}
	
	private void UI() {
		setContentView(R.layout.home_screen_old);
		
		ll_library=(LinearLayout) findViewById(R.id.ll_library);
		ll_setting=(LinearLayout) findViewById(R.id.ll_setting);
		ll_about=(LinearLayout) findViewById(R.id.ll_about);
		ll_share=(LinearLayout) findViewById(R.id.ll_share);
		ll_training=(LinearLayout) findViewById(R.id.ll_training);
		ll_tutorial=(LinearLayout) findViewById(R.id.ll_tutorial);
		
		ll_library.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_training.setOnClickListener(this);
		ll_tutorial.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by reference: the library tile opens Library and the setting tile
		// opens CalendarSettings.
		if(v == ll_library){
			startActivity(new Intent(Home.this,Library.class));
		}
		else if(v == ll_setting){
			startActivity(new Intent(Home.this,CalendarSettings.class));
		}
	}


}
