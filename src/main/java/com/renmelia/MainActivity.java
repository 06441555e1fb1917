package com.renmelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fendavik.constatnts.FragmentToActivityCallback;
import com.fendavik.constatnts.Global;
import com.fendavik.slider.BaseActivity;
import com.fendavik.slider.TutorialFragmentMain;
import com.fendavik.training.LaunchScreen;
import com.fendavik.training.ModuleListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fendavik.constatnts.SomeEventListener;

/**
 * Hosts the screen of the chosen side-menu item. It opens on Launch Session when started with
 * ISLAUNCH, else on the item chosen last, and closes on the "CLOSE_ALL" broadcast.
 */
public class MainActivity extends BaseActivity implements SomeEventListener, FragmentToActivityCallback {

	private static final int SHARE = 4;
	private SharedPreferences preferences;
	private int shown;

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		preferences = getSharedPreferences(Global.APP_SHARED, MODE_PRIVATE);
		registerReceiver(closeReceiver, new IntentFilter("CLOSE_ALL"));
		if (savedInstanceState == null) {
			showScreen(getIntent().getBooleanExtra("ISLAUNCH", false) ? 1
					: preferences.getInt(Global.POSITION, 0));
		} else {
			showTitle(savedInstanceState.getInt(Global.POSITION));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(Global.POSITION, shown);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	@Override
	public void someEvent(int position) {
		choose(position);
	}

	@Override
	public void callbackActivity(int flag, boolean isOk) {
		choose(flag);
	}

	private void choose(int position) {
		if (position != SHARE) {
			preferences.edit().putInt(Global.POSITION, position).commit();
		}
		showScreen(position);
	}

	private void showScreen(int position) {
		if (position == SHARE) {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
			startActivity(Intent.createChooser(send, getResources().getStringArray(R.array.menu_items)[SHARE]));
			return;
		}
		Fragment screen;
		switch (position) {
		case 1:
			screen = new LaunchScreen();
			break;
		case 2:
			screen = new StatisiticsScreen();
			break;
		case 3:
			screen = new TutorialFragmentMain();
			break;
		case 5:
			screen = new AboutScreen();
			break;
		case 6:
			screen = new PrivacyScreen();
			break;
		default:
			screen = new ModuleListActivity();
			break;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
		showTitle(position);
	}

	private void showTitle(int position) {
		shown = position;
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.txt_actionTitle))
				.setText(getResources().getStringArray(R.array.menu_items)[position]);
	}
}
