/*
 * Lets the user pick training weekdays for one module, whose id comes from the "module_id" intent
 * extra. onCreate reads the stored days string, seven comma-separated "0"/"1" flags from Monday to
 * Sunday, into array, and UI mirrors those flags onto seven toggle buttons. Each toggle writes its
 * flag back into array. onDestroy joins the array again, writes it to the database when it changed
 * or is all zeros, and records in the Global.DAY preference whether a write happened. The database
 * helper opened in onCreate stays open until onDestroy.
 */
package com.fendavik.training;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.renmelia.R;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;

/**
 * This Class Show Dialog Like Drop Down Menu for Set Training Day per Modules.
 * The days are Stored in Db and the module is taken from the Extras.
 */
public class DaySettings extends Activity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener 
{
	private ImageView img_back;
	private ToggleButton tb_mon,tb_tues,tb_wed,tb_thur,tb_frd,tb_sat,tb_sun;
	private String laststring="0,0,0,";
	/**
	 * Holds the string loaded from the database. The placeholder never equals a seven-field
	 * string, so a module with no stored row counts as changed in onDestroy.
	 */
	private String previousvalue="123";
	/**
	 * One "0"/"1" flag per weekday, index 0 for Monday through 6 for Sunday, matching the toggle
	 * handlers.
	 */
	private String [] array= {"0","0","0","0", "0","0","0"};
	private DataBaseHelper dataBaseHelper;
	private String module_id;
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		preferences=getSharedPreferences(Global.APP_SHARED,MODE_PRIVATE);
		module_id=getIntent().getStringExtra("module_id");
		// With no stored row, this all-zero string is what gets split below.
		laststring=array[0]+","+array[1]+","+array[2]+","+array[3]+","+array[4]+","+array[5]+","+array[6];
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
						Log.e("falg", "true"+cursor.getString(cursor.getColumnIndex("days")));
						// When several rows come back, the loop leaves the last row's days in
						// laststring.
						laststring=cursor.getString(cursor.getColumnIndex("days"));
						previousvalue=laststring;
					}
					while (cursor.moveToNext());
				}
			}
			if (cursor!=null)
				cursor.close();
		} 
		catch (Exception e) 
		{

		}
		// Any read failure leaves laststring at the all-zero default. UI reads indexes 0 to 6, so
		// the string must hold seven fields.
		array=laststring.split(",");
		UI();
	}




	private void UI() 
	{
		setContentView(R.layout.dialog_training_day);
		img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		tb_mon=(ToggleButton)findViewById(R.id.toggle_monday);
		tb_tues=(ToggleButton)findViewById(R.id.toggle_tuesday);
		tb_wed=(ToggleButton)findViewById(R.id.toggle_wednesday);
		tb_thur=(ToggleButton)findViewById(R.id.toggle_thursday);
		tb_frd=(ToggleButton)findViewById(R.id.toggle_friday);
		tb_sat=(ToggleButton)findViewById(R.id.toggle_saturday);
		tb_sun=(ToggleButton)findViewById(R.id.toggle_sunday);


		// Listeners are attached before the stored states are applied, so each toggle that changes
		// state writes the same flag back into array.
		tb_mon.setOnCheckedChangeListener(this);
		tb_tues.setOnCheckedChangeListener(this);
		tb_wed.setOnCheckedChangeListener(this);
		tb_thur.setOnCheckedChangeListener(this);
		tb_frd.setOnCheckedChangeListener(this);
		tb_sat.setOnCheckedChangeListener(this);
		tb_sun.setOnCheckedChangeListener(this);
		if (array[0].equals("1"))
		{
			tb_mon.setChecked(true);
		}
		else
		{
			tb_mon.setChecked(false);
		}
		if (array[1].equals("1"))
		{
			tb_tues.setChecked(true);
		}
		else
		{
			tb_tues.setChecked(false);
		}
		if (array[2].equals("1"))
		{
			tb_wed.setChecked(true);
		}
		else
		{
			tb_wed.setChecked(false);
		}
		if (array[3].equals("1"))
		{
			tb_thur.setChecked(true);
		}
		else
		{
			tb_thur.setChecked(false);
		}
		if (array[4].equals("1"))
		{
			tb_frd.setChecked(true);
		}
		else
		{
			tb_frd.setChecked(false);
		}
		if (array[5].equals("1"))
		{
			tb_sat.setChecked(true);
		}
		else
		{
			tb_sat.setChecked(false);
		}
		if (array[6].equals("1"))
		{
			tb_sun.setChecked(true);
		}
		else
		{
			tb_sun.setChecked(false);
		}



	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
		case R.id.img_back:
			
			finish();

			break;

		default:
			break;
		}
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		laststring=array[0]+","+array[1]+","+array[2]+","+array[3]+","+array[4]+","+array[5]+","+array[6];
		Log.e("ondestroy", "final String = "+laststring);
		SharedPreferences.Editor editor=preferences.edit();
		// An all-zero selection is always written, even when it matches the stored value, and sets
		// Global.DAY to true.
		if (laststring.equals("0,0,0,0,0,0,0")) 
		{
			try 
			{
				dataBaseHelper.updateDay(module_id, laststring);
				dataBaseHelper.close(); 
				editor.putBoolean(Global.DAY,true);
				
			} catch (Exception e)
			{
				e.printStackTrace();
			} 
			
			
		}
		else
		{
			// An unchanged selection skips the write and sets Global.DAY to false. A changed one
			// is written and sets it to true; if updateDay throws, the flag is left unset.
			if (previousvalue.equals(laststring))
			{
				dataBaseHelper.close();
				editor.putBoolean(Global.DAY,false);
			}
			else
			{
				try 
				{
					dataBaseHelper.updateDay(module_id, laststring);
					dataBaseHelper.close(); 
					editor.putBoolean(Global.DAY,true);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
		}
		// commit writes synchronously, so the flag is stored by the time onDestroy returns.
		editor.commit();
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Maps each toggle id to its index in array, Monday 0 through Sunday 6; checked stores "1"
		// and unchecked stores "0".
		switch (buttonView.getId())
		{
		case R.id.toggle_monday:

			if (isChecked) 
			{
				array[0]="1";

			}
			else
			{
				array[0]="0";

			}
			break;
		case R.id.toggle_tuesday:

			if (isChecked) 
			{
				array[1]="1";

			}
			else
			{
				array[1]="0";

			}
			break;
		case R.id.toggle_wednesday:

			if (isChecked) 
			{
				array[2]="1";

			}
			else
			{
				array[2]="0";

			}
			break;
		case R.id.toggle_thursday:

			if (isChecked) 
			{
				array[3]="1";

			}
			else
			{
				array[3]="0";

			}
			break;
		case R.id.toggle_friday:

			if (isChecked) 
			{
				array[4]="1";

			}
			else
			{
				array[4]="0";

			}
			break;
		case R.id.toggle_saturday:

			if (isChecked) 
			{
				array[5]="1";

			}
			else
			{
				array[5]="0";

			}
			break;
		case R.id.toggle_sunday:

			if (isChecked) 
			{
				array[6]="1";

			}
			else
			{
				array[6]="0";

			}
			break;
		default:
			break;
		}


	}



}
