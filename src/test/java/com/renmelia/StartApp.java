/*
 * Starts the launcher SplashScreen, lets its one-second delay run, builds whichever activity it
 * asked for with that same intent, and prints every visible text of that screen with its hint.
 */
package com.renmelia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command of the README: the backend stand-in on 127.0.0.1, the app pointed at it, the
 * launcher SplashScreen started in Robolectric as the device would, and the screen it reaches
 * printed. Run it with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		System.out.println("Backend stand-in at " + server.getServiceUrl());
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName());
		// One second of looper time fires the splash's delayed start, which the intent read next
		// depends on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("After one second it opened " + screen.getClass().getSimpleName() + ", showing:");
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped together with all its children; the indent never
		// grows, so the output is a flat list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
