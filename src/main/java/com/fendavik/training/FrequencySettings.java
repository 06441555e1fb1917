/*
 * Lets the user choose a training frequency for one module, identified by the "module_id" extra.
 * onCreate reads the module's current frequency text and its frequency_item level from the rows of
 * getDays, and UI checks the matching radio button. onCheckedChanged accepts a choice only if the
 * level allows it; otherwise it restores the previous value and warns. It also normalizes an
 * accepted label to an "N Minutes" string. onDestroy writes that string only when it differs from
 * the loaded one and records in the Global.FREQUENCY preference whether it did.
 */
package com.fendavik.training;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.renmelia.R;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;

public class FrequencySettings extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private ImageView img_back;
	private String minute="";
	private String previousvalue="123";
	private RadioGroup radioGroup;
	/**
	 * Level read from frequency_item. Levels 1, 2 and 3 limit which labels can be picked; any
	 * other value blocks only the maintenance option.
	 */
	private int items;
	private DataBaseHelper dataBaseHelper;
	private String module_id;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		preferences=getSharedPreferences(Global.APP_SHARED,MODE_PRIVATE);
		module_id=getIntent().getStringExtra("module_id");
		try
		{
			System.out.println(module_id);
			dataBaseHelper=new DataBaseHelper(this);
			dataBaseHelper.opendatabase();
			Cursor cursor=dataBaseHelper.getDays(module_id);
			if (cursor!=null&&cursor.getCount()!=0)
			{
				System.out.println(cursor.getCount());

				if (cursor.moveToFirst())
				{
					do
					{
						minute=cursor.getString(cursor.getColumnIndex("frequency"));
						// With several rows, the last row's values win.
						items=cursor.getInt(cursor.getColumnIndex("frequency_item"));
						previousvalue=minute;
						Log.e("falg", "true"+minute+"=="+items);
					}
					while (cursor.moveToNext());
				}
			}
			if (cursor!=null)
				cursor.close();
			// The helper is closed here and reopened in onDestroy only when a write is needed.
			dataBaseHelper.close();
		}
		catch (Exception e)
		{

		}
		UI();
	}

	private void UI()
	{

		setContentView(R.layout.dialog_frequency);
		img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		radioGroup=(RadioGroup)findViewById(R.id.frqs_rdgrp);
		radioGroup.setOnCheckedChangeListener(this);

		// Stored text maps to buttons by substring: "60" to rb_30, "120" to rb_45, "180" to rb_60,
		// "240" to rb_90 and "Maintenence" to rb_maintenence, first match winning. An empty or
		// unmatched value leaves no button checked.
		for (int i = 0; i< radioGroup.getChildCount(); i++)
		{
			if (minute.contains("60"))
			{
				radioGroup.check(R.id.rb_30);
			}
			else if (minute.contains("120")) 
			{
				radioGroup.check(R.id.rb_45);
			}
			else if (minute.contains("180")) 
			{
				radioGroup.check(R.id.rb_60);
			}
			else if (minute.contains("240")) 
			{
				radioGroup.check(R.id.rb_90);
			}
			else if (minute.contains("Maintenence")) 
			{
				radioGroup.check(R.id.rb_maintenence);
			}

		}

		((RadioButton)findViewById(R.id.rb_maintenence)).setButtonDrawable(R.drawable.chk_off_disable);

	}

	@Override
	public void onClick(View v)
	{
		if (v==img_back)
		{

			finish();
		}

	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		SharedPreferences.Editor editor=preferences.edit();

		// Values are compared trimmed. With no stored row, previousvalue keeps its placeholder, so
		// any choice counts as changed and is written.
		if (previousvalue.trim().equals(minute.trim())) 
		{

			editor.putBoolean(Global.FREQUENCY,false);
		}
		else
		{
			try 
			{
				dataBaseHelper=new DataBaseHelper(this);
				dataBaseHelper.opendatabase();
				dataBaseHelper.updateFrequency(module_id, minute);
				dataBaseHelper.close();
				editor.putBoolean(Global.FREQUENCY,true);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		editor.commit();
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
		boolean isChecked = checkedRadioButton.isChecked();
		// temp keeps the value from before this change so that a rejected choice can be rolled
		// back.
		String temp=minute;
		if (isChecked)
		{
			minute=checkedRadioButton.getText().toString();
			Log.e("", "outside minute : "+minute);
		}


		// Level 1 accepts only labels containing "1", level 2 those with "1" or "2", and level 3
		// those with "1", "2" or "3". A rejected choice rechecks the level's fallback button and
		// shows the alert.
		if (items==1)
		{
				if (minute.contains("1"))
				{
					minute=checkedRadioButton.getText().toString();
					Log.e("if", "1 minute : "+minute);
				}
				else
				{
					// check() calls this listener again for the fallback button before the outer
					// call restores minute to temp.
					radioGroup.check(R.id.rb_30);
					openSettingAlert();
					minute=temp;
					Log.e("else", "1 minute : "+minute);
				}

		}
		else if (items==2)
		{


				if (minute.contains("1")||minute.contains("2"))
				{
					minute=checkedRadioButton.getText().toString();
				}
				else
				{
					radioGroup.check(R.id.rb_45);
					openSettingAlert();	
					minute=temp;
				}
				Log.e("", "2 minute : "+minute);

		}
		else if (items==3)
		{
	
				if (minute.contains("1")||minute.contains("2")||minute.contains("3"))
				{
					minute=checkedRadioButton.getText().toString();
				}
				else
				{
					radioGroup.check(R.id.rb_60);
					openSettingAlert();	
					minute=temp;
				}

				Log.e("", "3 minute : "+minute);

		}
		else if (minute.contains("Maintenence"))
		{
			radioGroup.check(R.id.rb_30);
			Toast.makeText(this, "Can't Set this Frequency because Your Module is not complete yet.", Toast.LENGTH_LONG).show();
			minute=temp;
		}

		// Normalizes by digit, testing 1, 2, 3 and 4 in that order. A label containing "3" but
		// neither "1" nor "2" becomes "180 Minutes"; text with none of these digits is kept as it
		// is.
		if (minute.contains("1"))
		{
			minute="60 Minutes";
		}
		else if (minute.contains("2"))
		{
			minute="120 Minutes";
		}
		else if (minute.contains("3"))
		{
			minute="180 Minutes";
		}
		else if (minute.contains("4"))
		{
			minute="240 Minutes";
		}

	}






	/**
	 * Shows a modal alert that only its Ok button can close, explaining why the chosen frequency
	 * was rejected.
	 */
	public void openSettingAlert()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this);
		alertDialogBuilder.setTitle("Settings Alert!");
		String text="Can't Set this Frequency because Minimum Difference in Training Hours is Low.";
		alertDialogBuilder
		.setMessage(text)
		.setCancelable(false)
		.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) 
			{
				dialog.cancel();
			}
		});
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


}
