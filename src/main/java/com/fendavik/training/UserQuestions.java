/*
 * Fetches the question list for one module from the web service, shows the questions one at a time
 * and submits an answer for each before moving to the next. A question whose type is "audio" is
 * answered by a microphone recording of at most 30 seconds; any other type is answered in a text
 * field. QuestionAynk fills arrayList on a background thread, and its onPostExecute shows entry 0.
 * Each submit tap starts an upload task, advances count at once and shows the next entry, without
 * waiting for the result. Once count passes the last entry, the static
 * CalendarSettings.hasanswered is set true and the activity finishes; a failed upload sets it back
 * to false. Recording, playback and upload all use the same file, myrecording.mp3, in external
 * storage.
 */
package com.fendavik.training;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelia.R;
import com.fendavik.api.WebService;
import com.fendavik.constatnts.Connectivity;
import com.fendavik.constatnts.Global;
import com.fendavik.model.QuestionModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuestions extends Activity implements View.OnClickListener {

	private TextView txtTitle, txtTitlemain, btn_submit, btn_submitAudio,
			txtQueAudio;
	private TextView txtTimer;
	private TextView txtque, txtRecordtext;
	private ImageButton btnclose;
	private LinearLayout llText, llAudio;
	ImageView record_btn, play_btn, refresh_btn;
	private EditText edtAns;
	/**
	 * moduleId comes from the "module_id" intent extra, and userId from shared preferences,
	 * falling back to "3" when none is stored. quesId and answer are written on the UI thread just
	 * before an answer task starts, and that task reads these fields from its background thread.
	 */
	private String moduleId, userId, quesId, answer;

	private SharedPreferences preferences;
	private ProgressDialog dialog;

	/**
	 * Filled by QuestionAynk and read by the submit handlers; count is the index of the question
	 * on screen, and reaching arrayList.size() ends the activity.
	 */
	private ArrayList<QuestionModel> arrayList;
	private QuestionModel model;
	private int count;

	private AudioManager audioManager;

	/**
	 * True from API level 10 on, which makes getRecorder choose AAC in MPEG-4 instead of AMR-NB in
	 * 3GPP.
	 */
	private static boolean AAC_SUPPORTED = Build.VERSION.SDK_INT >= 10;
	private MediaRecorder mRecorder;
	private MediaPlayer player;
	CountDownTimer timer;
	private File f;

	private List<NameValuePair> nameValuePairs;
	/**
	 * responce holds the last upload's response body, or "bad_response_msg" after a failed
	 * request, and is what AnswerAsync returns.
	 */
	private String msg = "", responce = "";
	private FileBody fb = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		moduleId = intent.getStringExtra("module_id");
		preferences = getSharedPreferences(Global.APP_SHARED, MODE_PRIVATE);
		userId = preferences.getString(Global.USERID, "3");

		arrayList = new ArrayList<QuestionModel>();

		UI();

		// Without a connection no questions load and arrayList stays empty, so count <= size - 1
		// reads 0 <= -1 and both submit handlers do nothing.
		if (Connectivity.isConnected(UserQuestions.this)) {
			new QuestionAynk().execute();
		} else if (!(Connectivity.isConnected(UserQuestions.this))) {
			Toast.makeText(UserQuestions.this, "Please Check Internet connection", Toast.LENGTH_SHORT).show();
		}
	}

	private void UI() {
		setContentView(R.layout.dialog_my_custom_imput1);

		txtque = (TextView) findViewById(R.id.ques_txt);
		txtQueAudio = (TextView) findViewById(R.id.ques_txt_audio);
		txtque.setMovementMethod(new ScrollingMovementMethod());
		txtQueAudio.setMovementMethod(new ScrollingMovementMethod());

		edtAns = (EditText) findViewById(R.id.ques_edt_ans);
		btnclose = (ImageButton) findViewById(R.id.btnClose);
		btn_submit = (TextView) findViewById(R.id.ques_btn_submit);
		btn_submitAudio = (TextView) findViewById(R.id.ques_btn_submit_audio);
		record_btn = (ImageView) findViewById(R.id.img_record);
		play_btn = (ImageView) findViewById(R.id.img_play);
		refresh_btn = (ImageView) findViewById(R.id.img_refresh);
		txtRecordtext = (TextView) findViewById(R.id.txt_recordText);
		txtTimer = (TextView) findViewById(R.id.txt_timer);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitlemain = (TextView) findViewById(R.id.txtTitleMain);
		txtTitle.setText("My Custum Input");
		txtTitlemain.setText("My Custum Input");

		llText = (LinearLayout) findViewById(R.id.ll_text);
		llAudio = (LinearLayout) findViewById(R.id.ll_audio);

		// Play and audio submit stay disabled until a take exists: only the end of the countdown
		// or a tap on the timer enables them.
		play_btn.setEnabled(false);
		refresh_btn.setEnabled(false);
		btn_submitAudio.setEnabled(false);
		
		btnclose.setVisibility(View.VISIBLE);

		btnclose.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_submitAudio.setOnClickListener(this);
		record_btn.setOnClickListener(this);
		play_btn.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		txtTimer.setOnClickListener(this);

	}

	/**
	 * Back does nothing here, so the screen can only be left through the close button or by
	 * answering the last question.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * However the screen is left, a recording, its countdown and a playback end with it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.img_record:
			startRecord();
			break;

		case R.id.txt_timer:
			// Tapping the countdown stops recording early and plays it back

			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// txtTimer is visible only between startRecord and the end of recording, so mRecorder
			// is non-null when this tap arrives. A tap right after the start has nothing recorded
			// yet, and stop() then throws.
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;

			record_btn.setVisibility(View.VISIBLE);
			txtTimer.setVisibility(View.GONE);
			txtRecordtext.setText(getString(R.string.record_start));
			play_btn.setEnabled(true);
			btn_submitAudio.setEnabled(true);
			btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button);
			play_btn.setBackgroundResource(R.drawable.calling_pause);

			// Plays the take just recorded. The completion listener releases the player and
			// restores the play icon, so the next play tap builds a new player from the file.
			play(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					player.stop();
					player.reset();
					player.release();
					player = null;
					play_btn.setBackgroundResource(R.drawable.calling_paly);
				}
			});

			break;

		case R.id.img_play:

			// play() toggles the player: the first tap starts it, and later taps pause or resume
			// it for as long as the player exists.
			play(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					player.stop();
					player.reset();
					player.release();
					player = null;
					play_btn.setBackgroundResource(R.drawable.calling_paly);
				}
			});

			break;

		case R.id.btnClose:
			finish();
			break;

		case R.id.ques_btn_submit:
			Global g = new Global();
			g.check_keyboard(UserQuestions.this, edtAns);
			// A blank or whitespace-only answer such as "   " trims to length 0 and only shows the
			// toast.
			if (edtAns.getText().toString().trim().length() > 0) {

				// Keeps the index in range. With 3 questions, counts 0, 1 and 2 each submit; the
				// third submit makes count 3, which fails the next check and finishes.
				if (count <= arrayList.size() - 1) {

					quesId = arrayList.get(count).getQuesId();
					answer = edtAns.getText().toString();
					new AnswerAynk().execute();
					// count advances as soon as the task starts, not when its result arrives, so a
					// failed answer is still skipped past.
					count++;

					if (count < arrayList.size()) {
						// The type match is exact and case-sensitive. Only the panel for the next
						// question is set up, and its button reads "Submit" when count is the last
						// index, e.g. 2 of 3, and "Next" otherwise.
						if (arrayList.get(count).getType()
								.equals("audio")) {
							llAudio.setVisibility(View.VISIBLE);
							play_btn.setEnabled(false);
							btn_submitAudio.setEnabled(false);
							btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button_disable);
							play_btn.setBackgroundResource(R.drawable.calling_paly_disable);
							txtQueAudio.setText(Html.fromHtml(arrayList.get(
									count).getQuestion()));
							if (count == arrayList.size() - 1) {
								btn_submitAudio.setText("Submit");
							} else {
								btn_submitAudio.setText("Next");
							}
						} else {
							llAudio.setVisibility(View.GONE);
							txtque.setText(Html.fromHtml(arrayList.get(count)
									.getQuestion()));
							if (count == arrayList.size() - 1) {
								btn_submit.setText("Submit");
							} else {
								btn_submit.setText("Next");
							}
						}

					} else {
						// If this last answer's task fails after finish(), its onPostExecute sets
						// the flag back to false.
						CalendarSettings.hasanswered = true;
						finish();
					}

					edtAns.setText("");
				}
			} else {
				Toast.makeText(this, "Please Fill Answer", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		// Ends the running take and countdown, drops any player, then records again over the same
		// file.
		case R.id.img_refresh:
			refresh();
			try {
				player.stop();
				player.reset();
				player.release();
				player = null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			} catch (Exception e) {
			}
			startRecord();
			break;

		case R.id.ques_btn_submit_audio:

			// Ends any playback before the upload. The catch absorbs the NullPointerException
			// thrown when no player exists.
			try {
				player.stop();
				player.reset();
				player.release();
				player = null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			} catch (Exception e) {
			}

			// Follows the same advance-and-show steps as the text submit, but AnswerAsync uploads
			// the recording file instead of a typed answer.
			if (count <= arrayList.size() - 1) {

				quesId = arrayList.get(count).getQuesId();
				new AnswerAsync().execute();
				count++;
				if (count < arrayList.size()) {
					if (arrayList.get(count).getType().equals("audio")) {
						llAudio.setVisibility(View.VISIBLE);
						play_btn.setEnabled(false);
						btn_submitAudio.setEnabled(false);
						btn_submitAudio.setBackgroundResource(R.drawable.my_customblue_button_disable);
						play_btn.setBackgroundResource(R.drawable.calling_paly_disable);
						txtQueAudio.setText(Html.fromHtml(arrayList.get(count)
								.getQuestion()));
						if (count == arrayList.size() - 1) {
							btn_submitAudio.setText("Submit");
						} else {
							btn_submitAudio.setText("Next");
						}
					} else {
						llAudio.setVisibility(View.GONE);
						txtque.setText(Html.fromHtml(arrayList.get(count)
								.getQuestion()));
						if (count == arrayList.size() - 1) {
							btn_submit.setText("Submit");
						} else {
							btn_submit.setText("Next");
						}
					}
				} else {
					CalendarSettings.hasanswered = true;
					finish();
				}
			}
			break;

		}
	}

	@SuppressWarnings("deprecation")
	private void startRecord() {

		btn_submitAudio
				.setBackgroundResource(R.drawable.my_customblue_button_disable);
		play_btn.setBackgroundResource(R.drawable.calling_paly_disable);
		record_btn.setVisibility(View.GONE);
		txtTimer.setVisibility(View.VISIBLE);
		txtRecordtext.setText(getString(R.string.record_stop));
		play_btn.setEnabled(false);
		refresh_btn.setEnabled(true);
		btn_submitAudio.setEnabled(false);
		// the earlier take's player goes, so the new take is the one played back
		if (player != null) {
			player.release();
			player = null;
		}

		mRecorder = getRecorder(AAC_SUPPORTED);
		// Recording is limited to 30 seconds, then played back automatically
		timer = new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the countdown up. At 29,500 ms left it shows 29 + 1 = 30, and at 400 ms
				// it shows 0 + 1 = 1, so the display runs from 30 down to 1.
				txtTimer.setText(String.valueOf(millisUntilFinished / 1000 + 1));
			}

			@Override
			public void onFinish() {

				// The take ends here when no tap stopped it first; the timer tap cancels the
				// timer, so this never runs after that path has released the recorder.
				mRecorder.stop();
				mRecorder.release();
				record_btn.setVisibility(View.VISIBLE);
				txtTimer.setVisibility(View.GONE);
				txtRecordtext.setText(getString(R.string.record_start));
				mRecorder = null;
				play_btn.setEnabled(true);
				btn_submitAudio.setEnabled(true);
				btn_submitAudio
						.setBackgroundResource(R.drawable.my_customblue_button);
				play_btn.setBackgroundResource(R.drawable.calling_pause);

				play(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						player.stop();
						player.reset();
						player.release();
						player = null;
						play_btn.setBackgroundResource(R.drawable.calling_paly);
					}
				});
			}
		};

		// the recorder prepared above is released before the one that records
		mRecorder.release();
		mRecorder = getRecorder(AAC_SUPPORTED);
		// The recorder starts before the timer, so the 30 seconds count time that is actually
		// recorded.
		mRecorder.start();
		timer.start();

	}

	/**
	 * Works as a three-state toggle: with no player it builds one from the recording file,
	 * prepares it on the calling thread and starts it; a playing player is paused, and a paused
	 * one resumes. If the file can't be read, the IOException releases the new player and restores
	 * the play icon.
	 */
	private void play(OnCompletionListener onCompletion) {
		if (player == null) {
			play_btn.setBackgroundResource(R.drawable.calling_pause);

			player = new MediaPlayer();
			try {
				player.setDataSource(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + "myrecording.mp3");
				player.prepare();
				player.setOnCompletionListener(onCompletion);
				player.start();
			} catch (IOException e) {
				e.printStackTrace();
				player.release();
				player = null;
				play_btn.setBackgroundResource(R.drawable.calling_paly);
			}
		} else if (player.isPlaying()) {
			player.pause();
			play_btn.setBackgroundResource(R.drawable.calling_paly);
		} else {
			player.start();
			play_btn.setBackgroundResource(R.drawable.calling_pause);
		}
	}

	/**
	 * Runs the list request behind a blocking progress dialog and returns the response's "message"
	 * value, or null when there was no response or its JSON didn't parse.
	 */
	class QuestionAynk extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String res = WebService.questionList(moduleId, userId);
			String mesg = null;
			Log.e("mesg", "mesg" + res);
			if (res != null) {
				try {
					JSONObject object = new JSONObject(res);

					// Missing fields throw JSONException, which is caught. If that happens partway
					// through the loop, mesg is already "Success" and the items parsed so far stay
					// in arrayList.
					mesg = object.getString("message");

					if (mesg.equalsIgnoreCase("Success")) {

						JSONArray jsonArray = object
								.getJSONArray("question_list");

						for (int i = 0; i < jsonArray.length(); i++) {

							model = new QuestionModel();

							// Reuses the variable for each list item; the outer object is no
							// longer needed once message and question_list have been read.
							object = jsonArray.getJSONObject(i);

							model.setQuesId(object.getString("iUserQuestionID"));
							model.setQuestion(object.getString("vQuestion"));
							model.setType(object.getString("eType"));

							arrayList.add(model);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return mesg;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Shows a question only when the call succeeded and at least one item parsed; in every
			// case the dialog is dismissed below.
			if ("Success".equalsIgnoreCase(result) && arrayList.size() > 0) {

				count = 0;

				if (arrayList.get(0).getType().equals("audio")) {
					llAudio.setVisibility(View.VISIBLE);
					play_btn.setEnabled(false);
					btn_submitAudio.setEnabled(false);
					btn_submitAudio
							.setBackgroundResource(R.drawable.my_customblue_button_disable);
					play_btn.setBackgroundResource(R.drawable.calling_paly_disable);
					txtQueAudio.setText(Html.fromHtml(arrayList.get(0)
							.getQuestion()));

					// A single question gets "Submit" right away; otherwise the label stays as the
					// layout defines it until the submit handlers change it.
					if (arrayList.size() == 1) {
						btn_submitAudio.setText("Submit");

					}

				} else {
					llAudio.setVisibility(View.GONE);
					txtque.setText(Html.fromHtml(arrayList.get(0).getQuestion()));
					// The text answer views are made visible only here, for a first question of
					// text type.
					edtAns.setVisibility(View.VISIBLE);
					btn_submit.setVisibility(View.VISIBLE);
					txtque.setVisibility(View.VISIBLE);

					if (arrayList.size() == 1) {
						btn_submit.setText("Submit");
					}
				}

			}

			// Shared by the load and answer tasks: the try absorbs the case where dialog is
			// already null.
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(UserQuestions.this);
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	/**
	 * Sends one typed answer through WebService.answer; a null response or one without "Success"
	 * in it counts as not saved.
	 */
	class AnswerAynk extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String res = WebService.answer(userId, quesId, answer);

			Log.e("res", "quesId " + quesId + "= " + res);

			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Matches "Success" anywhere in the raw response string, not a parsed field.
			if (result == null || !result.contains("Success")) {
				CalendarSettings.hasanswered = false;
				Toast.makeText(UserQuestions.this, "Your answer could not be saved.", Toast.LENGTH_LONG).show();
			}

			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(UserQuestions.this);
			dialog.setMessage("Please Wait...");
			dialog.setCancelable(false);
			try {
				dialog.show();
			} catch (Exception e) {
			}
		}

	}

	// Uploads the recorded audio answer as a multipart request
	private class AnswerAsync extends AsyncTask<Void, Void, String> {

		private ProgressDialog postdetailDialog;

		@Override
		protected String doInBackground(Void... params) {

			// Builds the upload address by appending the query to WebService.strWS and posts a
			// multipart form with iUserID, iUserQuestionID, the audio file as vAudio and an empty
			// vAnswer.
			String URL_ANSWER = WebService.strWS + "question&func=useranswer";
			HttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(URL_ANSWER);

			// Same path that getRecorder writes and play() reads, so the upload sends the latest
			// take.
			f = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/myrecording.mp3");

			String response_msg = null;
			String bad_response_msg = "bad_response_msg";

			Log.i("", "" + quesId);

			if (f.exists()) {
				Log.i("File", "Already Copied");
			}

			// If building the parts throws, the error is only logged and the POST is still sent,
			// without a body.
			try {

				StringBody user_id = new StringBody(userId);
				StringBody queID = new StringBody(quesId);

				fb = new FileBody(f);

				MultipartEntity reqEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);

				reqEntity.addPart("iUserID", user_id);
				reqEntity.addPart("iUserQuestionID", queID);
				reqEntity.addPart("vAudio", fb);
				reqEntity.addPart("vAnswer", new StringBody(""));

				httpPost.setEntity(reqEntity);

			} catch (Exception e) {
				Log
						.e(e.getClass().getName(), e.getMessage());
			}

			try {
				HttpResponse response = httpClient.execute(httpPost);
				if (response != null) {

					Log.i("in response is not null..........",
							"in response is not null.........." + response);

					// Reads the body line by line, restoring each line's "\n", into one string for
					// onPostExecute to check.
					InputStream is = response.getEntity().getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"), 8);

					StringBuilder sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}

					String result = sb.toString();
					Log.i("photo upload result", "Result :=========> "
							+ result.toString() + "Kai nahi");
					response_msg = result.toString();
					responce = response_msg;

				}

				System.out.println("THE RESPONCE MSG IS ------->>>>> "
						+ response_msg);
				// When execute returns null, responce keeps its earlier value, initially "", which
				// onPostExecute treats as a failure because it lacks "Success".
				return responce;

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Any failure during the request returns "bad_response_msg", which onPostExecute
				// reports as an answer not saved.
				responce = bad_response_msg;
				return responce;
			} catch (Exception e) {
				e.printStackTrace();
				responce = bad_response_msg;
				return responce;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				postdetailDialog.dismiss();
				postdetailDialog = null;
			} catch (Exception e) {
			}

			// Play and submit stay disabled after each upload until the next question's recording
			// ends.
			btn_submitAudio.setEnabled(false);
			play_btn.setEnabled(false);
			if (!result.contains("Success")) {
				CalendarSettings.hasanswered = false;
				Toast.makeText(UserQuestions.this, "Your answer could not be saved.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			postdetailDialog = new ProgressDialog(UserQuestions.this);
			postdetailDialog.setMessage("Please Wait...");
			postdetailDialog.setCancelable(false);

			try {
				postdetailDialog.show();
			} catch (Exception e) {
			}
		}

	}

	@SuppressWarnings({ "deprecation" })
	public void refresh() {
		if (timer != null) {
			timer.cancel();
		}
		try {
			mRecorder.stop();
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		} catch (Exception e) {
			// stop() throws when nothing was recorded yet; the recorder is released all the same
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}

		Toast.makeText(getApplicationContext(), "Recording started",
				Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("deprecation")
	private MediaRecorder getRecorder(boolean useAAC) {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		if (useAAC) {
			mRecorder.setAudioSamplingRate(44100);
			mRecorder.setAudioEncodingBitRate(96000);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setAudioEncodingBitRate(12200);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		mRecorder.setOutputFile(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "myrecording.mp3");
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// A failed prepare() is rethrown unchecked, so it propagates out of startRecord before
			// the recorder and timer are started.
			throw new RuntimeException(e);
		}
		return mRecorder;
	}

}
