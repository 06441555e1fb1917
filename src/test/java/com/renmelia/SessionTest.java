/*
 * Follows one training session from the launch button, through DialogActivity and the text, video
 * or audio screen, to AdminQuestionsActivity, checking the intents, database columns, preferences
 * and what the server recorded. active() writes the ACTIVE preference and a module row into the
 * app database, and column() reads one column of that row back. session() builds the intent every
 * session screen expects, with module_id and Session_ID extras. Every MediaPlayer source reports a
 * length of one second unless a test sets another, so the two-second looper idles run past the end
 * of playback.
 */
package com.renmelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendavik.api.DialogActivity;
import com.fendavik.audio.AudioActivity;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;
import com.fendavik.training.AdminQuestionsActivity;
import com.fendavik.training.LaunchScreen;
import com.fendavik.training.ModuleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public class SessionTest extends AppTestCase {

	@Before
	public void everyMediaPlaysForASecond() {
		// A length of 1000 ms means the video's seek bar gets a maximum of 1 and a length label of
		// 00:01.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Module 1 switched on and scheduled, its current session the given one. */
	private void active(String moduleId, int sessionId, int nextSessionId) throws IOException {
		loggedIn();
		// The ACTIVE preference names the switched-on module, which the launch and dialog flows
		// look up.
		userPrefs().edit().putString("ACTIVE", moduleId).commit();
		DataBaseHelper db = new DataBaseHelper(app);
		db.opendatabase();
		// The row must be inserted before the updates, which change an existing row. Session and
		// alarm ids both start at the given session, and nextsession_id is taken as given, with 0
		// meaning none set.
		db.insert(moduleId);
		db.updateSessionId(moduleId, sessionId);
		db.updateAlarmId(moduleId, sessionId);
		db.updateNextSessionId(moduleId, nextSessionId);
		db.close();
	}

	private String column(String moduleId, String name) {
		try {
			DataBaseHelper db = new DataBaseHelper(app);
			db.opendatabase();
			Cursor cursor = db.getModule(moduleId);
			// Only the first row is read. getColumnIndex returns -1 for an unknown name, which
			// makes getString throw.
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(name));
			cursor.close();
			db.close();
			return value;
		} catch (IOException e) {
			// The IOException is rethrown unchecked so column() can be called inside a waitUntil
			// lambda.
			throw new RuntimeException(e);
		}
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent session(Class<?> screen, String moduleId, String sessionId) {
		// The package plus the class name targets the screen directly, and the two extras carry
		// the module and the session.
		return new Intent().setClassName("com.renmelia", screen.getName()).putExtra("module_id", moduleId)
				.putExtra("Session_ID", sessionId);
	}

	// ---- Launch Session ----

	private MainActivity launchScreen() {
		loggedIn();
		// ISLAUNCH true makes MainActivity open on the launch screen, whose iv_launch button is
		// tapped below.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("ISLAUNCH", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.iv_launch).performClick();
		return main;
	}

	@Test
	public void launchWithoutAModuleSendsTheUserToMyTraining() {
		MainActivity main = launchScreen();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("You have not activated a training module", shadowOf(alert).getTitle().toString());
		// The positive button sends the user to the module list inside the same MainActivity.
		alert.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ModuleListActivity);
	}

	@Test
	public void launchWithAModuleOpensItsSessionOnDemand() throws IOException {
		// Module 1 is active on session 11, so the launch asks DialogActivity for that session on
		// demand and MainActivity finishes.
		active("1", 11, 12);
		MainActivity main = launchScreen();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("LAUNCHDEMAND", false));
		assertTrue(main.isFinishing());
	}

	// ---- DialogActivity ----

	private Dialog takeNow(DialogActivity dialogActivity) {
		// The dialog appears only after the session has been fetched, so the test polls until a
		// showing dialog holds the take-now button.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btntakenow) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void dialogOpensTheSessionByItsDeliveryType() throws IOException {
		// Each case is a session id, the screen it must open and the extra that must carry its
		// content: 11 is text, 12 video and 13 audio.
		String[][] cases = { { "11", TextActivity.class.getName(), "Description" },
				{ "12", VideoDemo.class.getName(), "Video_URL" }, { "13", AudioActivity.class.getName(), "Audio_URL" } };
		for (String[] c : cases) {
			active("1", Integer.parseInt(c[0]), 0);
			// Resetting makes the latest dialog belong to this iteration rather than the previous
			// one.
			ShadowDialog.reset();
			DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class,
					new Intent(app, DialogActivity.class).putExtra("module_id", "1").putExtra("LAUNCHDEMAND", true))
					.setup().get();
			takeNow(dialogActivity).findViewById(R.id.btntakenow).performClick();
			Intent next = shadowOf(dialogActivity).getNextStartedActivity();
			assertEquals(c[1], next.getComponent().getClassName());
			assertEquals("1", next.getStringExtra("module_id"));
			assertEquals(c[0], next.getStringExtra("Session_ID"));
			// The content extra must be filled from the fetched session, not left empty.
			assertFalse(next.getStringExtra(c[2]).isEmpty());
			assertTrue(dialogActivity.isFinishing());
		}
	}

	@Test
	public void dialogFetchesTheAlarmsSessionOnlyWhileTheWindowIsOpenAndOnDemandOnceAtAnyHour() throws IOException {
		active("1", 11, 12);
		DataBaseHelper db = new DataBaseHelper(app);
		db.opendatabase();
		// The session's window runs from 9 to 12 o'clock. At 13:00 a scheduled open finishes
		// without a dialog, and at 10:00 it shows one that opens the text session.
		db.updateTime("1", 9 * HOUR, 12 * HOUR);
		db.close();
		clockAt(13, 0);
		DialogActivity closed = Robolectric.buildActivity(DialogActivity.class,
				new Intent(app, DialogActivity.class).putExtra("module_id", "1")).setup().get();
		assertTrue(closed.isFinishing());
		clockAt(10, 0);
		DialogActivity open = Robolectric.buildActivity(DialogActivity.class,
				new Intent(app, DialogActivity.class).putExtra("module_id", "1")).setup().get();
		takeNow(open).findViewById(R.id.btntakenow).performClick();
		assertEquals(TextActivity.class.getName(), nextStarted(open));

		// With LAUNCHDEMAND set, the dialog opens at an hour inside the window (10) and outside it
		// (13).
		for (int hour : new int[] { 10, 13 }) {
			clockAt(hour, 0);
			ShadowDialog.reset();
			DialogActivity onDemand = Robolectric.buildActivity(DialogActivity.class,
					new Intent(app, DialogActivity.class).putExtra("module_id", "1").putExtra("LAUNCHDEMAND", true))
					.setup().get();
			// runs after the screen's own fetches, on the same serial executor
			AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			}.execute();
			// Once this task has finished, the screen's earlier fetches on that executor have
			// finished too, so the count below is final.
			waitUntil(() -> after.getStatus() == AsyncTask.Status.FINISHED);
			// Exactly one dialog is shown, so the on-demand open does not add a second one for the
			// alarm's session.
			assertEquals(1, ShadowDialog.getShownDialogs().size());
			assertFalse(onDemand.isFinishing());
			takeNow(onDemand).findViewById(R.id.btntakenow).performClick();
			assertEquals(TextActivity.class.getName(), nextStarted(onDemand));
		}
	}

	@Test
	public void dialogForAnUnknownSessionNotifiesTheServerError() throws IOException {
		// Session 99 is one the server does not know, so the dialog finishes and posts a
		// notification instead of showing.
		active("1", 99, 0);
		DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class,
				new Intent(app, DialogActivity.class).putExtra("module_id", "1").putExtra("LAUNCHDEMAND", true))
				.setup().get();
		waitUntil(dialogActivity::isFinishing);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Server Error...",
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
	}

	// ---- text, video and audio sessions ----

	@Test
	public void textSessionShowsItsTextAndGoesToTheQuestions() {
		TextActivity screen = Robolectric.buildActivity(TextActivity.class,
				session(TextActivity.class, "1", "11").putExtra("Description", "<p>Breathe slowly.</p>")).setup().get();
		// The Description extra is HTML; only its text shows, so the check trims it and ignores
		// the paragraph tags.
		assertEquals("Breathe slowly.", text(screen, R.id.txt_about).trim());
		screen.findViewById(R.id.btn_go).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AdminQuestionsActivity.class.getName(), next.getComponent().getClassName());
		// The questions screen gets the same session id.
		assertEquals("11", next.getStringExtra("Session_ID"));
	}

	@Test
	public void videoSessionPlaysWithItsControlsThenGoesToTheQuestions() {
		VideoDemo video = Robolectric.buildActivity(VideoDemo.class, session(VideoDemo.class, "1", "12")
				.putExtra("Video_URL", "http://127.0.0.1:" + server.getPort() + "/media/video.mp4")).setup().get();
		// Idling lets the player finish preparing, after which the wait spinner is hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, video.findViewById(R.id.progressBarWait).getVisibility());
		// The seek bar's maximum is the length in seconds, 1000 ms giving 1, and the label shows
		// it as 00:01.
		assertEquals(1, ((SeekBar) video.findViewById(R.id.seekBarProgress)).getMax());
		assertEquals("00:01", text(video, R.id.textViewLength));
		video.findViewById(R.id.img_volume).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.ll_volume).getVisibility());
		video.findViewById(R.id.img_play).performClick();
		// The first tap on play shows the play drawable, so playback has stopped at that point.
		assertEquals(R.drawable.play, shadowOf(video.findViewById(R.id.img_play).getBackground()).getCreatedFromResId());
		video.findViewById(R.id.img_play).performClick();
		// The second tap resumes, and two seconds of looper time run past the one-second end,
		// which starts the questions and finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(video).getNextStartedActivity();
		assertEquals(AdminQuestionsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("Session_ID"));
		assertTrue(video.isFinishing());
	}

	@Test
	public void videoSeeksToTheDraggedSecondAndItsTimerEndsWithTheScreen() {
		// A ten-second length gives the seek bar room to move to second 5.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ActivityController<VideoDemo> controller = Robolectric.buildActivity(VideoDemo.class, session(VideoDemo.class,
				"1", "12").putExtra("Video_URL", "http://127.0.0.1:" + server.getPort() + "/media/video.mp4")).setup();
		shadowOf(Looper.getMainLooper()).idle();
		SeekBar bar = (SeekBar) controller.get().findViewById(R.id.seekBarProgress);
		// Calling the listener with fromUser true stands for the user dragging to 5, and the test
		// waits until the bar shows 5.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5, true);
		waitUntil(() -> bar.getProgress() == 5);
		controller.pause().stop().destroy();
		// After the screen is destroyed, no thread named progress Updater may remain, so the timer
		// stops with the activity.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("progress Updater")));
	}

	@Test
	public void videoSessionWithoutAUrlGoesStraightToTheQuestions() {
		VideoDemo video = Robolectric.buildActivity(VideoDemo.class,
				session(VideoDemo.class, "1", "12").putExtra("Video_URL", "")).setup().get();
		assertEquals(AdminQuestionsActivity.class.getName(), nextStarted(video));
	}

	@Test
	public void audioSessionRingsThenPlaysThroughTheEarpieceOrSpeaker() {
		AudioActivity call = Robolectric.buildActivity(AudioActivity.class, session(AudioActivity.class, "1", "13")
				.putExtra("Audio_URL", "http://127.0.0.1:" + server.getPort() + "/media/session13.wav")).setup().get();
		View content = call.findViewById(R.id.content);
		// The first child of the content view, the ringing part, is visible before the call is
		// answered.
		assertEquals(View.VISIBLE, ((android.view.ViewGroup) content).getChildAt(0).getVisibility());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		call.findViewById(R.id.btn_callaccept).performClick();
		assertEquals(View.VISIBLE, call.findViewById(R.id.img_speaker).getVisibility());
		// Answering plays in communication mode with the speaker off, which means the earpiece,
		// and the speaker button turns the speakerphone on.
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		call.findViewById(R.id.img_speaker).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		// Two seconds of looper time outlast the one-second audio, after which the questions
		// screen starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(AdminQuestionsActivity.class.getName(), nextStarted(call));
	}

	@Test
	public void rejectingTheCallCompletesTheSessionWithNoScore() throws IOException {
		active("1", 13, 0);
		AudioActivity call = Robolectric.buildActivity(AudioActivity.class, session(AudioActivity.class, "1", "13")
				.putExtra("Audio_URL", "http://127.0.0.1:" + server.getPort() + "/media/session13.wav")).setup().get();
		call.findViewById(R.id.btn_callreject).performClick();
		waitUntil(call::isFinishing);
		// Rejecting records session 13 as completed with a score of 0.
		assertEquals(Integer.valueOf(0), server.getCompletions("1").get("13"));
		Intent splash = shadowOf(call).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		// The screen then restarts through SplashScreen with ISLAUNCH set.
		assertTrue(splash.getBooleanExtra("ISLAUNCH", false));
		assertEquals("13", column("1", "old_session_id"));
		// With no next session set, the module moves back to session 11 and keeps 13 as its old
		// session.
		assertEquals("11", column("1", "session_id"));
	}

	// ---- the session's questions ----

	private AdminQuestionsActivity questions(String moduleId, String sessionId) {
		AdminQuestionsActivity questions = Robolectric.buildActivity(AdminQuestionsActivity.class,
				session(AdminQuestionsActivity.class, moduleId, sessionId)).setup().get();
		// A session's first question shows either in the text question view or in the audio one,
		// so the helper waits for whichever is filled.
		waitUntil(() -> text(questions, R.id.ques_txt).length() > 0 || text(questions, R.id.ques_txt_audio).length() > 0);
		return questions;
	}

	private static void answer(AdminQuestionsActivity questions, String answer) {
		((EditText) questions.findViewById(R.id.ques_edt_ans)).setText(answer);
		questions.findViewById(R.id.ques_btn_submit).performClick();
	}

	@Test
	public void textAnswersAreComparedAndAWrongOneCostsItsPoint() throws IOException {
		active("1", 11, 12);
		// COUNTLAUNCH starts at 1 and must read 2 once the session completes.
		userPrefs().edit().putInt(Global.COUNTLAUNCH, 1).commit();
		AdminQuestionsActivity questions = questions("1", "11");
		assertEquals("How many counts do you breathe out?", text(questions, R.id.ques_txt));
		// The button reads Next while more questions follow and Submit on the last one.
		assertEquals("Next", text(questions, R.id.ques_btn_submit));
		// An empty answer is refused with a toast and does not advance.
		answer(questions, "");
		assertEquals("Please Fill Answer", ShadowToast.getTextOfLatestToast());
		answer(questions, "five");
		TextView correct = (TextView) questions.findViewById(R.id.txt_correct_ans);
		assertEquals("Wrong Answer\nCorrect one is Six.", correct.getText().toString());
		ForegroundColorSpan red = ((Spanned) correct.getText()).getSpans(0, correct.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		// The red span starts right after the fixed prefix, so only the correct answer Six. is
		// coloured.
		assertEquals("Wrong Answer\nCorrect one is ".length(), ((Spanned) correct.getText()).getSpanStart(red));
		// The padded upper-case SIX. is accepted, so leading and trailing spaces and letter case
		// are ignored, and answer 101 reaches the server.
		answer(questions, "  SIX.  ");
		waitUntil(() -> server.hasAdminAnswer("1", "101"));
		assertEquals("Breathing out slowly calms the ___?", text(questions, R.id.ques_txt));
		assertEquals("Submit", text(questions, R.id.ques_btn_submit));
		answer(questions, "Body");
		waitUntil(() -> server.getCompletions("1").containsKey("11") && questions.isFinishing()
				&& userPrefs().getInt(Global.COUNTLAUNCH, 0) == 2);
		// Two questions with one wrong attempt score 1 for session 11.
		assertEquals(Integer.valueOf(1), server.getCompletions("1").get("11"));
		assertTrue(server.hasAdminAnswer("1", "102"));
		assertEquals("11", column("1", "old_session_id"));
		assertEquals("12", column("1", "session_id"));
		// Completion moves the row on: old session 11, current 12, alarm id 112 and next session
		// 13.
		assertEquals("112", column("1", "alarm_id"));
		assertEquals("13", column("1", "nextsession_id"));
	}

	@Test
	public void audioQuestionIsRecordedAndUploaded() throws IOException {
		active("1", 13, 0);
		AdminQuestionsActivity questions = questions("1", "13");
		assertEquals(View.VISIBLE, questions.findViewById(R.id.ll_audio).getVisibility());
		assertEquals("Say how you feel after the call.", text(questions, R.id.ques_txt_audio));
		questions.findViewById(R.id.img_record).performClick();
		// The test writes the file the recorder would have filled, myrecording.mp3 in external
		// storage, so the upload carries known bytes.
		File recording = new File(Environment.getExternalStorageDirectory(), "myrecording.mp3");
		FileOutputStream microphone = new FileOutputStream(recording);
		microphone.write(new byte[] { 9, 8, 7 });
		microphone.close();
		// Tapping the timer stops recording and enables the audio submit button.
		questions.findViewById(R.id.txt_timer).performClick();
		assertTrue(questions.findViewById(R.id.ques_btn_submit_audio).isEnabled());
		questions.findViewById(R.id.ques_btn_submit_audio).performClick();
		waitUntil(() -> server.getUserAnswer("1", "131") != null);
		// The server received exactly the three bytes written, as the answer to question 131.
		assertArrayEquals(new byte[] { 9, 8, 7 }, server.getUserAnswer("1", "131").audio);
		assertEquals("Did the call ring?", text(questions, R.id.ques_txt));
		assertEquals("Submit", text(questions, R.id.ques_btn_submit));
		// With the server stopped, the next text answer fails, and both the save error and the
		// no-connection toast must appear.
		server.stop();
		answer(questions, "yes");
		waitUntil(() -> ShadowToast.showedToast("Your answer could not be saved.")
				&& ShadowToast.showedToast("No internet Connection."));
	}

	@Test
	public void sessionWithoutQuestionsSaysSoAndCompletes() throws IOException {
		// Module 3's session 31 has no questions, so the screen says so and still records the
		// completion.
		active("3", 31, 32);
		questions("3", "31");
		assertTrue(ShadowToast.showedToast("There are no any question in this session."));
		waitUntil(() -> server.getCompletions("1").containsKey("31"));
	}

	@Test
	public void countLaunchGoesBackToZeroAfterFour() throws IOException {
		active("3", 31, 32);
		// At 4, COUNTLAUNCH goes back to 0, and the next screen is started with ISLAUNCH false.
		userPrefs().edit().putInt(Global.COUNTLAUNCH, 4).commit();
		AdminQuestionsActivity questions = questions("3", "31");
		waitUntil(questions::isFinishing);
		assertEquals(0, userPrefs().getInt(Global.COUNTLAUNCH, -1));
		assertFalse(shadowOf(questions).getNextStartedActivity().getBooleanExtra("ISLAUNCH", true));
	}

	@Test
	public void lastSessionResetsTheModuleSoItStartsAgain() throws IOException {
		// Module 3 is active on its last session, 32, with no next session; session 31 is answered
		// first to give the reset below something to clear.
		active("3", 32, 0);
		AdminQuestionsActivity first = questions("3", "31");
		waitUntil(first::isFinishing);
		// POSITION 2 and COUNTLAUNCH 3 are set so the reset of both can be seen.
		userPrefs().edit().putInt(Global.POSITION, 2).putInt(Global.COUNTLAUNCH, 3).commit();
		AdminQuestionsActivity last = questions("3", "32");
		// Finishing the last session clears the server's completions for 1, sets RESUME, puts
		// POSITION back to 0 and restarts through SplashScreen.
		waitUntil(() -> last.isFinishing() && server.getCompletions("1").isEmpty());
		assertTrue(userPrefs().getBoolean("RESUME", false));
		assertEquals(0, userPrefs().getInt(Global.POSITION, -1));
		assertEquals(SplashScreen.class.getName(), nextStarted(last));
		// The module's row goes back to its first session, 31, and COUNTLAUNCH then reads 1.
		waitUntil(() -> "31".equals(column("3", "session_id")));
		assertEquals(1, userPrefs().getInt(Global.COUNTLAUNCH, -1));
	}
}
