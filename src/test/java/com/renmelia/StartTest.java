/*
 * Checks where the app goes at start. SplashScreen picks login, MainActivity or simply finishing,
 * from the signed-in state and the RESUME flag, and MainActivity picks its first screen from
 * ISLAUNCH or the stored menu position. It also checks the side menu, the dashboard link and the
 * CLOSE_ALL broadcast. Each MainActivity is built logged in and with its looper idled, so the
 * first fragment is in place before any check.
 */
package com.renmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.constatnts.Global;
import com.fendavik.training.LaunchScreen;
import com.fendavik.training.ModuleListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestCase {

	private SplashScreen splashAfterTimer() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash only decides after a one-second delay, which this idle runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	@Test
	public void splashOpensLoginWhenNobodyIsLoggedIn() {
		SplashScreen splash = splashAfterTimer();
		assertEquals(LoginActivity.class.getName(), nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashOpensMainWhenLoggedIn() {
		loggedIn();
		assertEquals(MainActivity.class.getName(), nextStarted(splashAfterTimer()));
	}

	@Test
	public void splashFinishesAtOnceOnResume() {
		// With RESUME set, the splash finishes without starting any screen and clears the flag
		// back to false.
		userPrefs().edit().putBoolean("RESUME", true).commit();
		SplashScreen splash = splashAfterTimer();
		assertTrue(splash.isFinishing());
		assertNull(nextStarted(splash));
		assertEquals(false, userPrefs().getBoolean("RESUME", true));
	}

	private MainActivity main(boolean isLaunch) {
		loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("ISLAUNCH", isLaunch)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Fragment screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String title(MainActivity main) {
		return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.txt_actionTitle))
				.getText().toString();
	}

	@Test
	public void mainOpensOnMyTrainingWithTheSideMenu() {
		MainActivity main = main(false);
		assertTrue(screen(main) instanceof ModuleListActivity);
		assertEquals("My Training", title(main));
		ListView menu = (ListView) main.findViewById(R.id.list_menu);
		// The menu has seven items, and index 6 is Privacy Policy, the item tapped below.
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals("Privacy Policy", ((TextView) menu.getAdapter().getView(6, null, menu)
				.findViewById(R.id.txt_title)).getText().toString());
	}

	@Test
	public void mainOpensOnLaunchSessionWithIsLaunch() {
		assertTrue(screen(main(true)) instanceof LaunchScreen);
	}

	@Test
	public void mainOpensOnTheItemChosenLast() {
		// A stored position of 5 reopens About instead of My Training.
		userPrefs().edit().putInt(Global.POSITION, 5).commit();
		assertTrue(screen(main(false)) instanceof AboutScreen);
	}

	@Test
	public void sideMenuTapShowsTheItemsScreenAndTitle() {
		MainActivity main = main(false);
		ListView menu = (ListView) main.findViewById(R.id.list_menu);
		// The menu is opened first, so the check at the end shows that a tap on an item also
		// closes it.
		main.getSlidingMenu().toggle();
		shadowOf(menu).performItemClick(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(main) instanceof PrivacyScreen);
		assertEquals("Privacy Policy", title(main));
		// The tapped index is stored as the last position.
		assertEquals(6, userPrefs().getInt(Global.POSITION, 0));
		assertTrue(!main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void dashboardOpensStatistics() {
		MainActivity main = main(true);
		// The dashboard link on the launch screen replaces it with the statistics screen.
		screen(main).getView().findViewById(R.id.tv_mydashboard).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(main) instanceof StatisiticsScreen);
		assertEquals("My Statistics", title(main));
	}

	@Test
	public void closeAllBroadcastFinishesMain() {
		MainActivity main = main(false);
		// Any CLOSE_ALL broadcast finishes MainActivity once the looper has delivered it.
		app.sendBroadcast(new Intent("CLOSE_ALL"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
