/*
 * Drives the signed-in main screen and several standalone activities in Robolectric and checks
 * what each screen loads, starts or shows. The helpers run in a fixed order. main() logs in and
 * builds MainActivity, choose() taps a side-menu index and returns whatever fragment then fills
 * content_frame, and host() puts a fragment there directly. webView() takes the page view from
 * that fragment, and get() fetches the URL that view recorded, so the page content can be checked.
 * The menu indices used across the tests are 2 statistics, 3 tutorial, 4 share, 5 about and 6
 * privacy.
 */
package com.renmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendavik.api.WebService;
import com.fendavik.api.WebServiceCall;
import com.fendavik.audio.AudioRecord;
import com.fendavik.library.Library;
import com.fendavik.training.CalendarSettings;
import com.pageviewer.CirclePageIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends AppTestCase {

	/**
	 * loggedIn() must come before the build, because MainActivity reads the signed-in state during
	 * setup.
	 */
	private MainActivity main() {
		loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Work posted during setup, such as the first fragment transaction, only runs once the
		// main looper is idled, so the returned activity already has its first screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Fragment choose(MainActivity main, int item) {
		// The click goes through the list's shadow, so the activity's item listener runs as it
		// would for a tap, including any fragment change and preference write.
		shadowOf((ListView) main.findViewById(R.id.list_menu)).performItemClick(item);
		// Without this idle the pending transaction has not run, and findFragmentById would still
		// return the previous screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static Fragment host(MainActivity main, Fragment screen) {
		// commitNow runs the replace synchronously, so the fragment's view exists when it is
		// returned and no looper idle is needed.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
		return screen;
	}

	private static WebView webView(Fragment screen) {
		// Every screen that uses this helper keeps its page view under the id txt_about; getView()
		// is null if the fragment has not been attached yet.
		return (WebView) screen.getView().findViewById(R.id.txt_about);
	}

	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The whole body is read in one call and decoded as UTF-8 before the contains() checks.
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return page;
	}

	@Test
	public void statisticsShowTheUsersCompletedSessions() throws Exception {
		// Session 11 is recorded as completed for user 1 before the screen opens, so the
		// statistics page fetched below has the one completed session and the row ending in 2.
		WebService.statusOfSession("11", "1", 2);
		// The shadow WebView only records the URL it was asked to load, so the test fetches that
		// URL itself to check the page.
		String url = shadowOf(webView(choose(main(), 2))).getLastLoadedUrl();
		assertEquals(WebService.strWS + "page&func=statistics1&iUserID=1", url);
		String page = get(url);
		assertTrue(page.contains("Sessions completed: 1"));
		assertTrue(page.contains("<td>Stress Less</td><td>1 of 3</td><td>2</td>"));
	}

	@Test
	public void tutorialIndicatorFollowsItsFivePages() throws Exception {
		Fragment tutorial = choose(main(), 3);
		ViewPager pager = (ViewPager) tutorial.getView().findViewById(R.id.myfivepanelpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Selecting page 3 of the 5 should move the indicator with it.
		pager.setCurrentItem(3);
		// currentPage is private in CirclePageIndicator, so it is read by reflection; renaming
		// that field breaks this test.
		java.lang.reflect.Field current = CirclePageIndicator.class.getDeclaredField("currentPage");
		current.setAccessible(true);
		assertEquals(3, current.getInt(tutorial.getView().findViewById(R.id.tutorial_indicator)));
	}

	private static String title(MainActivity main) {
		// The title lives in the action bar's custom view, not in the default title.
		return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.txt_actionTitle)).getText().toString();
	}

	@Test
	public void shareOffersTheChooserAndTheScreenAndItsTitleStay() {
		loggedIn();
		// The controller is kept so the same activity can be recreated later in the test.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Fragment before = choose(main, 5);
		// Share (item 4) must leave About, the fragment from item 5, in place rather than
		// replacing it.
		assertEquals(before, choose(main, 4));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real intent in EXTRA_INTENT, which is a plain-text ACTION_SEND.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("About", title(main));
		// The stored last position is still 5, so choosing share is not remembered as a screen.
		assertEquals(5, userPrefs().getInt(com.fendavik.constatnts.Global.POSITION, -1));

		// recreate() destroys the activity and builds a new one, which reopens on the stored
		// position and shows About with its title again.
		main = controller.recreate().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AboutScreen);
		assertEquals("About", title(main));
	}

	@Test
	public void aboutAndPrivacyShowTheirPages() {
		MainActivity main = main();
		// pages and items are matched by index: item 5 must show the About heading and item 6 the
		// Privacy Policy heading.
		String[] pages = { "<h2>About</h2>", "<h2>Privacy Policy</h2>" };
		int[] items = { 5, 6 };
		for (int i = 0; i < items.length; i++) {
			WebView web = webView(choose(main, items[i]));
			// The heading is copied into a local so the lambda below captures this iteration's
			// value.
			String content = pages[i];
			// These two screens load their HTML with loadDataWithBaseURL after the content
			// arrives, so the test polls until the recorded data starts with the expected heading.
			waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
					&& shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(content));
		}
	}

	@Test
	public void aboutOfflineShowsTheConnectionToast() {
		MainActivity main = main();
		// Clearing the active network makes checknetwork() return false, which is asserted first
		// so the toast can be tied to that state.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(WebServiceCall.checknetwork(app));
		choose(main, 5);
		assertEquals("Please Check Internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void termsAndHelpLoadTheirPagesInMainsFrame() throws Exception {
		MainActivity main = main();
		// Terms and Help are hosted directly in MainActivity's content frame instead of being
		// reached through a menu item.
		String terms = shadowOf(webView(host(main, new TermsScreen()))).getLastLoadedUrl();
		assertEquals(WebService.strWS + "page&m=getLegalData", terms);
		assertTrue(get(terms).contains("<h2>Terms</h2>"));
		String help = shadowOf(webView(host(main, new HelpScreen()))).getLastLoadedUrl();
		assertEquals(WebService.strWS + "page&m=getHelpData", help);
		assertTrue(get(help).contains("<h2>Help</h2>"));
	}

	@Test
	public void tutorialActivityShowsTheTutorialPage() {
		TutorialActivity1 tutorial = Robolectric.buildActivity(TutorialActivity1.class).setup().get();
		assertEquals("Tutorial", ((TextView) tutorial.findViewById(R.id.txt_title)).getText().toString());
		WebView web = (WebView) tutorial.findViewById(R.id.txt_about);
		// The tutorial page also arrives as loaded data, so the test polls for it before checking
		// the heading.
		waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h2>Tutorial</h2>"));
		// The back image finishes the activity rather than starting another.
		tutorial.findViewById(R.id.img_back).performClick();
		assertTrue(tutorial.isFinishing());
	}

	@Test
	public void homeOpensTheLibraryAndTheSettings() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.ll_library).performClick();
		// Each tile starts an activity, and nextStarted() gives back its class name to compare.
		assertEquals(Library.class.getName(), nextStarted(home));
		home.findViewById(R.id.ll_setting).performClick();
		assertEquals(CalendarSettings.class.getName(), nextStarted(home));
		// Only the Library activity's setup is exercised here; completing without an exception is
		// the check.
		Robolectric.buildActivity(Library.class).setup();
	}

	@Test
	public void audioRecordRecordsSavesAndPlaysBack() {
		// Mounted external storage and a 1000 ms media length for every source let recording and
		// playback run in the activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioRecord recorder = Robolectric.buildActivity(AudioRecord.class).setup().get();
		assertTrue(recorder.findViewById(R.id.img_record).isShown());
		// Play stays disabled until a recording has been saved.
		assertFalse(recorder.findViewById(R.id.img_play).isEnabled());
		recorder.findViewById(R.id.img_record).performClick();
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.txt_timer).getVisibility());
		assertEquals(recorder.getString(R.string.record_stop),
				((TextView) recorder.findViewById(R.id.txt_recordText)).getText().toString());
		// Tapping refresh and then the timer is what saves the recording here: after it the toast
		// reads Saved and play becomes enabled.
		recorder.findViewById(R.id.img_refresh).performClick();
		recorder.findViewById(R.id.txt_timer).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(recorder.findViewById(R.id.img_play).isEnabled());
		recorder.findViewById(R.id.img_play).performClick();
		// While playing, the play button's background comes from the pause drawable.
		assertEquals(R.drawable.calling_pause,
				shadowOf(recorder.findViewById(R.id.img_play).getBackground()).getCreatedFromResId());
		// A second record and save followed by play must reach the same playing state, so a saved
		// recording can be replaced and played again.
		recorder.findViewById(R.id.img_refresh).performClick();
		recorder.findViewById(R.id.txt_timer).performClick();
		recorder.findViewById(R.id.img_play).performClick();
		assertEquals(R.drawable.calling_pause,
				shadowOf(recorder.findViewById(R.id.img_play).getBackground()).getCreatedFromResId());
	}

	@Test
	public void audioRecordWithoutStorageCloses() {
		// With storage removed the activity shows its toast and finishes during setup.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AudioRecord recorder = Robolectric.buildActivity(AudioRecord.class).setup().get();
		assertEquals("Need Sdcard", ShadowToast.getTextOfLatestToast());
		assertTrue(recorder.isFinishing());
	}

	@Test
	public void formPostReturnsTheServersAnswer() {
		List<NameValuePair> pairs = Arrays.<NameValuePair>asList(new BasicNameValuePair("iUserQuestionID", "501"),
				new BasicNameValuePair("iUserID", "1"), new BasicNameValuePair("vAnswer", "Noise & crowds"));
		String body = new WebServiceCall(app).callhttppost_numvaluepair(WebService.strWS + "question&func=useranswer", pairs);
		assertEquals("{\"message\":\"Success\"}", body);
		// The server stored exactly the posted text for user 1 and question 501.
		assertEquals("Noise & crowds", server.getUserAnswer("1", "501").text);
		// With Robolectric's default connectivity, checknetwork() reports a network.
		assertTrue(WebServiceCall.checknetwork(app));
	}
}
