/*
 * Runs a five-page image tutorial and then hands off to MainActivity. The ViewPager gets the
 * drawable ids through TutorialPagerAdapter. The CirclePageIndicator is bound to the pager and
 * relays its page changes, so the indicator and the start button swap places on the last page. The
 * Global.LOGIN flag in the shared preferences is set once the tutorial is left, either by the
 * start button or by the activity finishing. While that flag is set, the page listener stops
 * toggling the views.
 */
package com.renmelia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.fendavik.constatnts.Global;
import com.pageviewer.CirclePageIndicator;
import com.pageviewer.TutorialPagerAdapter;

public class PageIndicatorActivity extends FragmentActivity {

	CirclePageIndicator circle;
	private SharedPreferences preferences;
	private ImageView imgstart;
	
	/**
	 * The order here is the page order, and the listener treats index 4 as the last page, so
	 * adding or removing an image means changing that index too.
	 */
	private int imageArray[] = 
		 {
		
		R.drawable.tutorial_1,
		R.drawable.tutorial_2,
		R.drawable.tutorial_3,
		R.drawable.tutorial_4,
		R.drawable.tutorial_5,
	
	
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pageindicator);
		preferences = getSharedPreferences(Global.APP_SHARED, MODE_PRIVATE);
		TutorialPagerAdapter ada=new TutorialPagerAdapter(getSupportFragmentManager(),imageArray);

		ViewPager myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
		circle=(CirclePageIndicator)findViewById(R.id.tutorial_indicator);
		imgstart=(ImageView)findViewById(R.id.img_startApp);
		
		myPager.setAdapter(ada);
		myPager.setCurrentItem(0);
		
		circle.setViewPager(myPager);
		
		circle.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (!preferences.getBoolean(Global.LOGIN, false)) {
					// The last tutorial page shows the start button instead of the indicator
					if (position==4) {
						circle.setVisibility(View.GONE);
						imgstart.setVisibility(View.VISIBLE);
					}else{
						circle.setVisibility(View.VISIBLE);
						imgstart.setVisibility(View.GONE);
					}
					
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		imgstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the tutorial as seen before leaving, so SplashScreen routes straight to
				// MainActivity on the next launch; finish() keeps the tutorial out of the back
				// stack.
				preferences.edit().putBoolean(Global.LOGIN, true).commit();
				startActivity(new Intent(PageIndicatorActivity.this,
						MainActivity.class));
				finish();
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when the tutorial is left: a rotation rebuilds it, and its last page must still
		// show the start button.
		if (isFinishing()) {
			preferences.edit().putBoolean(Global.LOGIN, true).commit();
		}
	}
	
			@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			
			
			return true;
		}
	
}
