package com.renmelia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.fendavik.api.AlarmManagerBroadcastReceiver;
import com.fendavik.constatnts.Global;
import com.fendavik.db.DataBaseHelper;
import com.fendavik.training.CalendarSettings;
import com.fendavik.training.DaySettings;
import com.fendavik.training.FrequencySettings;
import com.fendavik.training.HourSettings;
import com.fendavik.training.UserQuestions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;

public class TrainingTest extends AppTestCase {


	// ---- helpers ----

	private DataBaseHelper db() throws IOException {
		DataBaseHelper db = new DataBaseHelper(app);
		db.opendatabase();
		return db;
	}

	/** A row for module 1 as CalendarSettings and its screens leave it. */
	private void schedule(String days, long start, long end, String frequency) throws IOException {
		DataBaseHelper db = db();
		db.insert("1");
		db.updateDay("1", days);
		db.updateTime("1", start, end);
		db.updateFrequency("1", frequency);
		db.close();
	}

	private String column(String name) throws IOException {
		DataBaseHelper db = db();
		Cursor cursor = db.getModule("1");
		cursor.moveToFirst();
		String value = cursor.getString(cursor.getColumnIndex(name));
		cursor.close();
		db.close();
		return value;
	}

	private ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private Set<Integer> alarmCodes() {
		Set<Integer> codes = new TreeSet<Integer>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			codes.add(shadowOf(alarm.operation).getRequestCode());
		}
		return codes;
	}

	private ListView myTraining() {
		loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.modult_list);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	// ---- the module list ----

	@Test
	public void moduleListShowsTheModulesAndHidesUnpurchasedControls() {
		ListView list = myTraining();
		assertEquals(3, list.getAdapter().getCount());
		View free = row(list, 0);
		assertEquals("Stress Less", text(free, R.id.raw_modul_txt_title));
		assertEquals("Calm in ten minutes a day", text(free, R.id.raw_modul_txt_descp));
		assertEquals(View.VISIBLE, free.findViewById(R.id.toggle_setting).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.ll_controls).getVisibility());
		ImageView noImage = (ImageView) row(list, 2).findViewById(R.id.img_module);
		assertEquals(R.drawable.ic_think_raw, shadowOf(noImage.getDrawable()).getCreatedFromResId());
		String image = "http://127.0.0.1:" + server.getPort() + "/media/module.png";
		waitUntil(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(image)));
	}

	@Test
	public void purchasedModuleShowsItsControls() {
		server.recordPurchase("1", "2");
		assertEquals(View.VISIBLE, row(myTraining(), 1).findViewById(R.id.ll_controls).getVisibility());
	}

	@Test
	public void moduleListOfflineShowsTheConnectionToast() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		loggedIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Please Check Internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) main.findViewById(R.id.modult_list)).getAdapter());
	}

	@Test
	public void switchingAModuleOnSendsItAndOpensItsSettings() {
		ListView list = myTraining();
		row(list, 0).findViewById(R.id.toggle_setting).performClick();
		assertEquals("1", userPrefs().getString("ACTIVE", ""));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(CalendarSettings.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("module_id"));
		waitUntil(() -> server.getSchedule("1") != null);
		assertArrayEquals(new String[] { "1", "", "", "", "" }, server.getSchedule("1"));
	}

	@Test
	public void switchingOnAScheduledModuleSetsItsAlarmsAndOffCancelsThem() throws IOException {
		CalendarSettings.hasanswered = true;
		clockAt(20, 0);
		schedule("1,0,1,0,0,0,0", 9 * HOUR, 17 * HOUR, "60 Minutes");
		ListView list = myTraining();
		row(list, 0).findViewById(R.id.toggle_setting).performClick();
		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(102, 104)), alarmCodes());
		waitUntil(() -> server.getSchedule("1") != null);
		assertArrayEquals(new String[] { "1", "monday,wednesday", "09:00", "17:00", "60" }, server.getSchedule("1"));

		row(list, 2).findViewById(R.id.toggle_setting).performClick();
		assertEquals("You Can Keep One Module ON at a Time.", ShadowToast.getTextOfLatestToast());
		assertEquals("1", userPrefs().getString("ACTIVE", ""));

		row(list, 0).findViewById(R.id.toggle_setting).performClick();
		assertEquals("", userPrefs().getString("ACTIVE", "x"));
		assertTrue(alarmCodes().isEmpty());
		waitUntil(() -> server.getSchedule("1")[0].equals("0"));
	}

	@Test
	public void rowTapOpensSettingsOfTheActiveModuleOnly() {
		userPrefs().edit().putString("ACTIVE", "1").commit();
		ListView list = myTraining();
		shadowOf(list).performItemClick(2);
		assertEquals("You can Set Alarm For ON module ONLY.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(list).performItemClick(0);
		assertEquals(CalendarSettings.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moduleImageOpensItsTextAndVideo() {
		ListView list = myTraining();
		row(list, 0).findViewById(R.id.img_module).performClick();
		Intent textVideo = shadowOf(app).getNextStartedActivity();
		assertEquals("Stress Less", textVideo.getStringExtra("NAME"));
		TextVideoScreen screen = Robolectric.buildActivity(TextVideoScreen.class, textVideo).setup().get();
		assertEquals("Stress Less", text(screen.getWindow().getDecorView(), R.id.txtTitle));
		screen.findViewById(R.id.rl_video).performClick();
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoModule.class.getName(), video.getComponent().getClassName());
		String url = "http://127.0.0.1:" + server.getPort() + "/media/video.mp4";
		assertEquals(url, video.getStringExtra("Video_URL"));
		VideoModule player = Robolectric.buildActivity(VideoModule.class, video).setup().get();
		VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getVideoURIString());
		assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	// ---- the calendar settings ----

	private CalendarSettings calendar(String moduleId) {
		loggedIn();
		userPrefs().edit().putString("ACTIVE", moduleId).commit();
		CalendarSettings settings = Robolectric.buildActivity(CalendarSettings.class,
				new Intent(app, CalendarSettings.class).putExtra("module_id", moduleId)).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return settings;
	}

	@Test
	public void calendarSettingsInsertsTheRowOnceAndOpensItsScreens() throws IOException {
		calendar("1");
		CalendarSettings settings = calendar("1");
		DataBaseHelper db = db();
		assertEquals(1, db.getRowCount());
		db.close();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_user_questions).getVisibility());
		int[] rows = { R.id.ll_training_days, R.id.ll_training_hour, R.id.ll_frequency, R.id.ll_user_questions };
		Class<?>[] screens = { DaySettings.class, HourSettings.class, FrequencySettings.class, UserQuestions.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("1", next.getStringExtra("module_id"));
		}
		assertEquals(View.GONE, calendar("3").findViewById(R.id.ll_user_questions).getVisibility());
	}

	@Test
	public void leavingSettingsListsWhatIsMissingOrSetsAlarmsThatSwitchingOffCancels() throws IOException {
		CalendarSettings.hasanswered = true;
		clockAt(20, 0);
		CalendarSettings incomplete = calendar("3");
		incomplete.onBackPressed();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Settings Alert!", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().endsWith(
				"following:\n\nDays Setting.\nHour Setting.\nFrequency Setting.\n"));
		assertFalse(incomplete.isFinishing());

		DataBaseHelper db = db();
		db.updateDay("3", "0,1,0,0,0,1,0");
		db.updateTime("3", 8 * HOUR + 30 * 60, 12 * HOUR);
		db.updateFrequency("3", "120 Minutes");
		db.close();
		CalendarSettings complete = calendar("3");
		userPrefs().edit().putBoolean(Global.DAY, true).commit();
		complete.onBackPressed();
		assertTrue(complete.isFinishing());
		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(3313, 3317)), alarmCodes());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
			assertEquals(30, at.get(Calendar.MINUTE));
			assertEquals(7 * 24 * HOUR, alarm.interval);
		}
		db = db();
		Cursor row = db.getModule("3");
		row.moveToFirst();
		assertEquals("31", row.getString(row.getColumnIndex("session_id")));
		assertEquals("32", row.getString(row.getColumnIndex("nextsession_id")));
		row.close();
		db.close();
		waitUntil(() -> server.getSchedule("1") != null);
		assertArrayEquals(new String[] { "3", "tuesday,saturday", "08:30", "12:00", "120" }, server.getSchedule("1"));

		row(myTraining(), 2).findViewById(R.id.toggle_setting).performClick();
		assertTrue(alarmCodes().isEmpty());
	}

	@Test
	public void missingUserAnswersAreListedToo() {
		CalendarSettings settings = calendar("1");
		assertFalse(CalendarSettings.hasanswered);
		settings.onBackPressed();
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
				.endsWith("User Defined Questions.\n"));
	}

	// ---- days, hours, frequency ----

	@Test
	public void daySettingsShowAndStoreTheDays() throws IOException {
		schedule("1,0,0,0,0,0,0", 0, 0, "");
		ActivityController<DaySettings> days = Robolectric.buildActivity(DaySettings.class,
				new Intent(app, DaySettings.class).putExtra("module_id", "1")).setup();
		assertTrue(((ToggleButton) days.get().findViewById(R.id.toggle_monday)).isChecked());
		assertFalse(((ToggleButton) days.get().findViewById(R.id.toggle_sunday)).isChecked());
		days.get().findViewById(R.id.toggle_sunday).performClick();
		days.pause().stop().destroy();
		assertEquals("1,0,0,0,0,0,1", column("days"));
		assertTrue(userPrefs().getBoolean(Global.DAY, false));

		Robolectric.buildActivity(DaySettings.class,
				new Intent(app, DaySettings.class).putExtra("module_id", "1")).setup().pause().stop().destroy();
		assertFalse(userPrefs().getBoolean(Global.DAY, true));
	}

	private void pickTime(HourSettings hours, int button, int hour, int minute) {
		hours.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ActivityController<HourSettings> hourSettings() {
		ActivityController<HourSettings> hours = Robolectric.buildActivity(HourSettings.class,
				new Intent(app, HourSettings.class).putExtra("module_id", "1")).setup();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return hours;
	}

	@Test
	public void hourSettingsNeedAnHourAndStoreBothTimes() throws IOException {
		schedule("1,0,0,0,0,0,0", 0, 0, "");
		ActivityController<HourSettings> controller = hourSettings();
		HourSettings hours = controller.get();
		pickTime(hours, R.id.btnStartTime, 9, 15);
		assertEquals("09:15 AM", ((Button) hours.findViewById(R.id.btnStartTime)).getText().toString());
		assertEquals(9, (int) ((TimePicker) hours.findViewById(R.id.tp_start)).getCurrentHour());
		pickTime(hours, R.id.btnEndtime, 10, 0);
		hours.onBackPressed();
		assertEquals("Minimum Difference between Start and End time is 1 Hour.",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(hours.isFinishing());
		pickTime(hours, R.id.btnEndtime, 17, 0);
		hours.onBackPressed();
		assertTrue(hours.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(String.valueOf(9 * HOUR + 15 * 60), column("start_time"));
		assertEquals(String.valueOf(17 * HOUR), column("end_time"));
		assertTrue(userPrefs().getBoolean(Global.HOUR, false));
		assertEquals("05:00 PM", ((Button) hourSettings().get().findViewById(R.id.btnEndtime)).getText().toString());
	}

	@Test
	public void frequencySettingsKeepWithinTheAllowedItems() throws IOException {
		schedule("1,0,0,0,0,0,0", 0, 0, "120 Minutes");
		DataBaseHelper db = db();
		db.updateFrequencyItem("1", 2);
		db.close();
		ActivityController<FrequencySettings> controller = Robolectric.buildActivity(FrequencySettings.class,
				new Intent(app, FrequencySettings.class).putExtra("module_id", "1")).setup();
		RadioGroup group = (RadioGroup) controller.get().findViewById(R.id.frqs_rdgrp);
		assertEquals(R.id.rb_45, group.getCheckedRadioButtonId());
		group.check(R.id.rb_60);
		assertEquals("Settings Alert!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		assertEquals(R.id.rb_45, group.getCheckedRadioButtonId());
		group.check(R.id.rb_30);
		controller.pause().stop().destroy();
		assertEquals("60 Minutes", column("frequency"));
		assertTrue(userPrefs().getBoolean(Global.FREQUENCY, false));
	}

	// ---- the user's own questions ----

	@Test
	public void userQuestionsSendTextAndRecordedAnswers() throws IOException {
		loggedIn();
		CalendarSettings.hasanswered = false;
		UserQuestions questions = Robolectric.buildActivity(UserQuestions.class,
				new Intent(app, UserQuestions.class).putExtra("module_id", "1")).setup().get();
		waitUntil(() -> text(questions.getWindow().getDecorView(), R.id.ques_txt).equals("What makes you feel stressed?"));
		questions.findViewById(R.id.ques_btn_submit).performClick();
		assertEquals("Please Fill Answer", ShadowToast.getTextOfLatestToast());
		((EditText) questions.findViewById(R.id.ques_edt_ans)).setText("Deadlines & noise #1");
		questions.findViewById(R.id.ques_btn_submit).performClick();
		waitUntil(() -> server.getUserAnswer("1", "501") != null);
		assertEquals("Deadlines & noise #1", server.getUserAnswer("1", "501").text);

		assertEquals(View.VISIBLE, questions.findViewById(R.id.ll_audio).getVisibility());
		assertEquals("Submit", text(questions.getWindow().getDecorView(), R.id.ques_btn_submit_audio));
		File recording = new File(Environment.getExternalStorageDirectory(), "myrecording.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		questions.findViewById(R.id.img_record).performClick();
		assertEquals(View.VISIBLE, questions.findViewById(R.id.txt_timer).getVisibility());
		questions.findViewById(R.id.img_refresh).performClick();
		assertEquals(View.VISIBLE, questions.findViewById(R.id.txt_timer).getVisibility());
		FileOutputStream microphone = new FileOutputStream(recording);
		microphone.write(new byte[] { 1, 2, 3, 4 });
		microphone.close();
		questions.findViewById(R.id.txt_timer).performClick();
		assertEquals(View.GONE, questions.findViewById(R.id.txt_timer).getVisibility());
		assertTrue(questions.findViewById(R.id.img_play).isEnabled());
		questions.findViewById(R.id.ques_btn_submit_audio).performClick();
		waitUntil(() -> server.getUserAnswer("1", "502") != null);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, server.getUserAnswer("1", "502").audio);
		assertTrue(CalendarSettings.hasanswered);
		assertTrue(questions.isFinishing());
	}

	private ActivityController<UserQuestions> userQuestions() {
		loggedIn();
		ActivityController<UserQuestions> controller = Robolectric.buildActivity(UserQuestions.class,
				new Intent(app, UserQuestions.class).putExtra("module_id", "1")).setup();
		waitUntil(() -> text(controller.get().getWindow().getDecorView(), R.id.ques_txt).length() > 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(),
				"myrecording.mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return controller;
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aNewTakePlaysItselfAndClosingStopsTheRecording() throws IOException {
		ActivityController<UserQuestions> controller = userQuestions();
		UserQuestions questions = controller.get();
		((EditText) questions.findViewById(R.id.ques_edt_ans)).setText("Deadlines");
		questions.findViewById(R.id.ques_btn_submit).performClick();
		for (int take = 0; take < 2; take++) {
			questions.findViewById(R.id.img_record).performClick();
			questions.findViewById(R.id.txt_timer).performClick();
			assertEquals(R.drawable.calling_pause, background(questions.findViewById(R.id.img_play)));
		}
		questions.findViewById(R.id.img_record).performClick();
		questions.findViewById(R.id.btnClose).performClick();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		assertEquals(View.VISIBLE, questions.findViewById(R.id.txt_timer).getVisibility());
	}

	@Test
	public void answersThatDoNotReachTheServerSaySo() {
		UserQuestions questions = userQuestions().get();
		server.stop();
		((EditText) questions.findViewById(R.id.ques_edt_ans)).setText("Deadlines");
		questions.findViewById(R.id.ques_btn_submit).performClick();
		waitUntil(() -> "Your answer could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		questions.findViewById(R.id.img_record).performClick();
		questions.findViewById(R.id.txt_timer).performClick();
		questions.findViewById(R.id.ques_btn_submit_audio).performClick();
		waitUntil(() -> "Your answer could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(questions.isFinishing());
		assertFalse(CalendarSettings.hasanswered);
	}

	// ---- the alarms firing ----

	private java.util.List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private ShadowAlarmManager.ScheduledAlarm scheduled(int code) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == code) {
				return alarm;
			}
		}
		throw new AssertionError("no alarm " + code + " in " + alarmCodes());
	}

	/** Sends the PendingIntent that the app scheduled under this request code, as the alarm does. */
	private void ring(int code) throws Exception {
		scheduled(code).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Today's weekly alarm notifies and chains a one-shot an hour on, which notifies again. */
	private void todaysAlarmsNotify(String alarmId) throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int before = notifications().size();
		ring(Integer.parseInt(alarmId + today));
		assertEquals(before + 1, notifications().size());
		assertEquals("Session is ready", shadowOf(notifications().get(before)).getContentText().toString());
		assertEquals(com.fendavik.api.DialogActivity.class.getName(),
				shadowOf(notifications().get(before).contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(System.currentTimeMillis() + HOUR, scheduled(Integer.parseInt(alarmId)).triggerAtTime, 1000);
		ring(Integer.parseInt(alarmId));
		assertEquals(before + 2, notifications().size());
	}

	@Test
	public void alarmsSetThroughTheAppNotifyWhileTheWindowIsOpenAndChainTheNext() throws Exception {
		clockAt(10, 0);
		ListView list = myTraining();
		row(list, 2).findViewById(R.id.toggle_setting).performClick();
		CalendarSettings settings = Robolectric.buildActivity(CalendarSettings.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		char[] days = "0,0,0,0,0,0,0".toCharArray();
		days[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 * 2] = '1';
		DataBaseHelper db = db();
		db.updateDay("3", new String(days));
		db.updateTime("3", 9 * HOUR, 12 * HOUR);
		db.updateFrequency("3", "60 Minutes");
		db.close();
		userPrefs().edit().putBoolean(Global.DAY, true).commit();
		settings.onBackPressed();
		todaysAlarmsNotify("331");

		clockAt(12, 30);
		ring(331);
		assertEquals(2, notifications().size());

		// the next session, as AdminQuestionsActivity moves the row on after its questions
		db = db();
		db.updateOldAlarmId("3", 31);
		db.updateAlarmId("3", 32);
		db.close();
		row(list, 2).findViewById(R.id.toggle_setting).performClick();
		assertTrue(alarmCodes().isEmpty());
		clockAt(10, 0);
		row(list, 2).findViewById(R.id.toggle_setting).performClick();
		todaysAlarmsNotify("332");
		row(list, 2).findViewById(R.id.toggle_setting).performClick();
		assertTrue(alarmCodes().isEmpty());
	}

	@Test
	public void bootRecreatesTheWeeklyAlarms() throws IOException {
		userPrefs().edit().putString("ACTIVE", "1").commit();
		clockAt(20, 0);
		schedule("1,0,1,0,0,0,0", 9 * HOUR, 12 * HOUR, "60 Minutes");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new TreeSet<Integer>(java.util.Arrays.asList(102, 104)), alarmCodes());
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
				shadowOf(alarmManager().getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());
	}
}
