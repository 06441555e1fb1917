package com.renmelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fendavik.api.WebService;
import com.fendavik.constatnts.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Each test gets a new backend stand-in from stubs/, with the app pointed at it.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestCase {

	protected static final long HOUR = 3600000;
	private final TimeZone timeZone = TimeZone.getDefault();
	protected BackendServer server;
	protected Application app;

	@Before
	public void startBackend() throws IOException {
		server = new BackendServer(new File("stubs/backend"), 0);
		WebService.strWS = server.getServiceUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopBackend() {
		server.stop();
		TimeZone.setDefault(timeZone);
	}

	/**
	 * Today's clock reads hour:minute: the app reads the JDK's clock, so the time zone is moved.
	 */
	protected static void clockAt(int hour, int minute) {
		long now = System.currentTimeMillis();
		long offset = (hour * 60 + minute) * 60000L - now % (24 * HOUR);
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}

	/** Runs the main looper until the background work shows its result. */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected SharedPreferences userPrefs() {
		return app.getSharedPreferences(Global.APP_SHARED, Context.MODE_PRIVATE);
	}

	/** Logged in as the seeded user, as LoginActivity leaves it. */
	protected void loggedIn() {
		userPrefs().edit().putString(Global.USERID, "1").putBoolean(Global.LOGIN, true).commit();
	}

	protected static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}
