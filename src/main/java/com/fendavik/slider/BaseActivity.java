/*
 * Base activity for screens with a left sliding menu. On creation it requires the concrete
 * activity to implement SomeEventListener. It replaces the action bar's content with a custom
 * title bar whose menu icon opens and closes the menu. On a fresh start it installs
 * LeftMenuFragment into the behind view, then gives the SlidingMenu its shadow, offset, fade and
 * edge-only touch mode. getsize converts density-independent lengths to pixels for subclasses.
 */
package com.fendavik.slider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.renmelia.R;

import fendavik.constatnts.SomeEventListener;

public class BaseActivity extends SlidingFragmentActivity 
{

	protected LeftMenuFragment mFrag;
	private int mTitleRes;
	TextView tvTitle;
	private SharedPreferences profile_details;

	SomeEventListener someEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The cast succeeds only when the runtime subclass implements SomeEventListener; otherwise
		// creation fails with a message naming the activity.
		try 
		{
			someEventListener = (SomeEventListener) this;

		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(toString()
					+ " must implement onSomeEventListener");
		}

		profile_details=getSharedPreferences("profile_details",MODE_PRIVATE);

		actionbarsetUp();
		getSupportActionBar().setIcon(null); 
		setBehindContentView(R.layout.menu_frame);

		// On recreation the fragment manager restores the fragment already held in menu_frame, so
		// a new one is created only on a first start.
		if (savedInstanceState == null) 
		{
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new LeftMenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} 

		// customize the SlidingMenu
		
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);

		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// TOUCHMODE_MARGIN lets a swipe open the menu only from the screen edge, leaving touches
		// elsewhere to the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

	}


	private void actionbarsetUp()
	{
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.about_actionbar));
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);



		LayoutInflater inflater=(LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		View v=inflater.inflate(R.layout.new_actionbar_title, null);
		ImageView img_menu_left=(ImageView)v.findViewById(R.id.img_actionMenu);
		tvTitle=(TextView)v.findViewById(R.id.txt_actionTitle);
		// The title starts as the first entry of the menu_items array.
		tvTitle.setText(getResources().getStringArray(R.array.menu_items)[0]);
		img_menu_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggle();
			}
		});
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The view was inflated without a root, so it has a parent only after setCustomView. The
		// cast assumes that parent is the action bar's Toolbar, and zero insets let the custom
		// view span its full width.
		Toolbar parent =(Toolbar) v.getParent();  
		parent.setContentInsetsAbsolute(0,0);
	}

	public int getsize(int len)
	{
		DisplayMetrics dm=getResources().getDisplayMetrics();
		// Rounds to the nearest pixel by adding 0.5 before truncating: density 1.5 and len 3 give
		// 4.5 + 0.5 = 5.
		return (int)(dm.density*len+0.5);

	}

}
