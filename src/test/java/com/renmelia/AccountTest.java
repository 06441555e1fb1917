package com.renmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.fendavik.constatnts.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AccountTest extends AppTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private RegisterActivity register(String first, String email, String pass, String confirm) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(activity, R.id.regst_edt_fname, first);
		type(activity, R.id.regst_edt_lname, "Lane");
		type(activity, R.id.regst_edt_email, email);
		type(activity, R.id.regst_edt_pass, pass);
		type(activity, R.id.regst_edt_conf_pass, confirm);
		activity.findViewById(R.id.rest_btn_ok).performClick();
		return activity;
	}

	@Test
	public void registerStoresTheUserAndOpensTheTutorial() {
		RegisterActivity activity = register("Lou", "lou@example.com", "pw1", "pw1");
		waitUntil(activity::isFinishing);
		assertEquals(PageIndicatorActivity.class.getName(), nextStarted(activity));
		assertEquals(server.findUser("lou@example.com").id, userPrefs().getString(Global.USERID, ""));
		assertEquals("Lou", userPrefs().getString(Global.FNAME, ""));
	}

	@Test
	public void passwordsWithQuerySymbolsRegisterAndLogInAsTyped() {
		String pass = "a&b+c#d%e f";
		waitUntil(register("Lou & Al", "lou+al@example.com", pass, pass)::isFinishing);
		assertEquals(pass, server.findUser("lou+al@example.com").password);
		assertEquals("Lou & Al", server.findUser("lou+al@example.com").firstName);
		waitUntil(login("lou+al@example.com", pass)::isFinishing);
	}

	@Test
	public void registerWithAKnownEmailShowsItsToast() {
		RegisterActivity activity = register("Dee", "DEMO@example.com", "pw1", "pw1");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("User already exists with this email", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void registerChecksItsFieldsBeforeSending() {
		register("", "lou@example.com", "pw1", "pw1");
		assertEquals("Fill Detail", ShadowToast.getTextOfLatestToast());
		register("Lou", "lou@example", "pw1", "pw1");
		assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
		register("Lou", "lou@example.com", "pw1", "pw2");
		assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(server.findUser("lou@example.com"));
	}

	private LoginActivity login(String email, String pass) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.login_edt_emal, email);
		type(activity, R.id.login_edt_pass, pass);
		activity.findViewById(R.id.login_btn_sign).performClick();
		return activity;
	}

	@Test
	public void loginStoresTheUserAndResetsTheCounters() {
		userPrefs().edit().putInt(Global.POSITION, 3).putInt(Global.COUNTLAUNCH, 2).commit();
		LoginActivity activity = login("demo@example.com", "demo123");
		waitUntil(activity::isFinishing);
		assertEquals(PageIndicatorActivity.class.getName(), nextStarted(activity));
		assertEquals("1", userPrefs().getString(Global.USERID, ""));
		assertEquals("demo@example.com", userPrefs().getString(Global.EMAIl, ""));
		assertEquals(0, userPrefs().getInt(Global.POSITION, -1));
		assertEquals(0, userPrefs().getInt(Global.COUNTLAUNCH, -1));
	}

	@Test
	public void loginWithAWrongPasswordShowsItsToast() {
		LoginActivity activity = login("demo@example.com", "nope");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Email Id or password did not match", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginChecksItsFieldsBeforeSending() {
		login("", "demo123");
		assertEquals("Please Enter Email-id", ShadowToast.getTextOfLatestToast());
		login("demo@example.com", " ");
		assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
		LoginActivity activity = login("demo@", "demo123");
		assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(server.findUser("demo@example.com").deviceId);
		assertFalse(activity.isFinishing());
	}

	private Dialog forgotPassword(String email) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.login_btn_forgotpwd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtEmail)).setText(email);
		dialog.findViewById(R.id.btnSubmit).performClick();
		return dialog;
	}

	@Test
	public void forgotPasswordAnswersByTheAddress() {
		assertFalse(forgotPassword("demo@example.com").isShowing());
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Password send to Email Address Successfully", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		forgotPassword("nobody@example.com");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Email Address is Not Valid", ShadowToast.getTextOfLatestToast());
		assertTrue(forgotPassword("not an address").isShowing());
	}

	@Test
	public void tutorialLastPageStartsTheApp() {
		PageIndicatorActivity activity = Robolectric.buildActivity(PageIndicatorActivity.class).setup().recreate().get();
		View start = activity.findViewById(R.id.img_startApp);
		((ViewPager) activity.findViewById(R.id.myfivepanelpager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tutorial_indicator).getVisibility());
		start.performClick();
		assertTrue(userPrefs().getBoolean(Global.LOGIN, false));
		assertEquals(MainActivity.class.getName(), nextStarted(activity));
	}

	@Test
	public void splashRegistersForPushAndLoginSendsTheId() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		waitUntil(() -> !app.getSharedPreferences("GCM", Context.MODE_PRIVATE).getString("pns_id", "").isEmpty());
		String regId = app.getSharedPreferences("GCM", Context.MODE_PRIVATE).getString("pns_id", "");
		LoginActivity activity = login("demo@example.com", "demo123");
		waitUntil(activity::isFinishing);
		assertNotNull(server.findUser("demo@example.com").deviceId);
		assertEquals(regId, server.findUser("demo@example.com").deviceToken);
	}
}
