/*
 * Calls each server endpoint as a blocking static method that builds a GET query on the shared
 * base address and returns the whole response body as one string. Every endpoint method follows
 * the same path: it appends controller and function parameters to strWS, passes the text through
 * convertURL, executes it with a fresh DefaultHttpClient and reads the entity with
 * InputStreamtoString. Free-text values go through encode, while ids and numbers are appended as
 * given. Most methods return null on any failure; sessionDetail instead returns a marker word, so
 * callers must handle both conventions.
 */
package com.fendavik.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebService {

	/**
	 * The base ends in "c=", so every uri starts by naming a controller and then adds "&func=..."
	 * (or "&m=..." in help and legal); being public and non-final, reassigning it redirects every
	 * later call.
	 */
	public static String strWS = "https://app-server.example/ws/index.php?c=";

	/**
	 * Every profile field is URL-encoded and a fixed eDeviceType=android is added; the query order
	 * differs from the parameter order, so match by name when editing.
	 */
	public static String register(String fName, String lname, String email,
			String username, String gender, String brth, String pass,
			String phone, String regID, String deviceid) {

		String result = null;

		// encode maps null to the text "null" and escapes separators, so "a b&c" travels as
		// "a+b%26c" and cannot split into extra parameters.
		String uri = strWS + "user&func=register&vFirstName=" + encode(fName)
				+ "&vLastName=" + encode(lname) + "&vEmail=" + encode(email) + "&dDob=" + encode(brth)
				+ "&eGender=" + encode(gender) + "&vPassword=" + encode(pass) + "&device_id="
				+ encode(deviceid) + "&vUserName=" + encode(username) + "&vPhone=" + encode(phone)
				+ "&tDeviceToken=" + encode(regID) + "&eDeviceType=android";

		// keep the password out of the log
		Log.e("tag", "url " + uri.replace("&vPassword=" + encode(pass), "&vPassword=***"));

		// Creating a client per call means no connection or cookie is shared between requests.
		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			// The status code is not inspected, so the body of any response, whatever its status,
			// is returned as the result.
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same request pattern as register, sending only the credentials plus device id and token,
	 * each encoded.
	 */
	public static String login(String email, String pass, String deviceId,
			String regID) {

		String result = null;

		String uri = strWS + "user&func=login&vEmail=" + encode(email) + "&vPassword="
				+ encode(pass) + "&device_id=" + encode(deviceId) + "&tDeviceToken=" + encode(regID)
				+ "&eDeviceType=android";

		// keep the password out of the log
		Log.e("tag", "url " + uri.replace("&vPassword=" + encode(pass), "&vPassword=***"));

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * userid, moduleid and type are appended unencoded, so a value containing "&" or "=" would
	 * change the query; a space becomes "%20" only through convertURL.
	 */
	public static String chkTime(String userid, String moduleid, String type) {

		String result = null;

		String uri = strWS + "module&func=checktrailperiod&iUserID=" + userid
				+ "&iModuleID=" + moduleid + "&request=" + type;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A single unencoded user id is sent; the reply is returned as raw text for the caller to
	 * interpret.
	 */
	public static String chkONOFF(String userid) {

		String result = null;

		String uri = strWS + "module&func=canUserChangeModule&iUserID="
				+ userid;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The email is the only parameter and is encoded.
	 */
	public static String forgotPwd(String email) {

		String result = null;

		String uri = strWS + "user&func=forgotpassword&email=" + encode(email);

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);
			// Reached only after a successful read, so result here is never null.
			Log.i("forgot pwd Data =>", result);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the user id raw to the usermodule function.
	 */
	public static String moduleList(String userID) {

		String result = null;

		String uri = strWS + "module&func=usermodule&iUserID=" + userID;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Module and user ids are both appended raw.
	 */
	public static String questionList(String moduleID, String userID) {

		String result = null;

		String uri = strWS + "question&func=userquestionlist&iModuleID="
				+ moduleID + "&iUserID=" + userID;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses usersessionlistid, distinct from the usersessionlist function remainSessionList calls
	 * with the same parameters.
	 */
	public static String sessionIDList(String moduleID, String userID) {

		String result = null;

		String uri = strWS + "session&func=usersessionlistid&iModuleID="
				+ moduleID + "&iUserID=" + userID;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The query lists the user id before the module id, the reverse of the parameter order.
	 */
	public static String resetModule(String moduleID, String userID) {

		String result = null;

		String uri = strWS + "module&func=resetmodule&iUserID=" + userID
				+ "&iModuleID=" + moduleID;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This endpoint takes the user as user_id rather than iUserID.
	 */
	public static String sessionList(String moduleID, String userId) {

		String result = null;

		String uri = strWS + "session&func=sessionlist&iModuleID=" + moduleID
				+ "&user_id=" + userId;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * vUDID and tOffset are always sent empty; days, times and frequency go raw, so a start time
	 * like "9:00 am" arrives as "9:00%20am" after convertURL.
	 */
	public static String sendUserData(String moduleID, String userId,
			String days, String starttime, String endtime, String frequency) {

		String result = null;

		String uri = strWS + "module&func=setalarm&iModuleID=" + moduleID
				+ "&iUserID=" + userId + "&days=" + days + "&start_time="
				+ starttime + "&end_time=" + endtime + "&frequency="
				+ frequency + "&vUDID=&tOffset=";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Unlike the other methods, failures return a marker string instead of null, so callers must
	 * tell "Internet" and "Server" apart from a real body.
	 */
	public static String sessionDetail(String sessionID, String userId) {

		String result = null;

		String uri = strWS + "session&func=sessiondetail&iSessionID="
				+ sessionID + "&user_id=" + userId;
		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("mesg", "catch msg : " + e.getMessage() + "  ::  "
					+ e.getCause() + " ::  " + e.toString());
			// Only the cause is checked: a cause of java.net.ConnectException lowercases to text
			// containing "connectexception" and gives "Internet", while a missing cause or an
			// UnknownHostException cause gives "Server".
			if (e.getCause() != null && e.getCause().toString().toLowerCase()
					.contains("connectexception"))
				result = "Internet";
			else
				result = "Server";
		}
		return result;
	}

	public static String remainSessionList(String moduleID, String userId) {

		String result = null;

		String uri = strWS + "session&func=usersessionlist&iModuleID="
				+ moduleID + "&iUserID=" + userId;
		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Nothing is logged here; only the answer text is encoded, the ids go raw.
	 */
	public static String answer(String userId, String quesId, String ans) {

		String result = null;

		String uri = strWS + "question&func=useranswer&iUserQuestionID="
				+ quesId + "&iUserID=" + userId + "&vAnswer=" + encode(ans);
		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends iQuestionID, not the iUserQuestionID used by answer.
	 */
	public static String answerAdmin(String userId, String quesId) {

		String result = null;

		String uri = strWS + "question&func=adminanswer&iQuestionID=" + quesId
				+ "&iUserID=" + userId;
		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The int score is appended in decimal as first_attempt, so 3 becomes "&first_attempt=3".
	 */
	public static String statusOfSession(String sessionId, String userId,
			int score) {

		String result = null;

		String uri = strWS + "session&func=completesession&iSessionID="
				+ sessionId + "&iUserID=" + userId + "&first_attempt=" + score;
		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Static pages take no parameters; the reply body is returned unchanged.
	 */
	public static String about() {

		String result = null;

		String uri = strWS + "page&func=about";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the "m=" parameter rather than "func=", as legal does.
	 */
	public static String help() {

		String result = null;

		String uri = strWS + "page&m=getHelpData";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same parameterless pattern as about, with func=tutorial.
	 */
	public static String tutorial() {

		String result = null;

		String uri = strWS + "page&func=tutorial";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same parameterless pattern, with func=terms.
	 */
	public static String terms() {

		String result = null;

		String uri = strWS + "page&func=terms";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same parameterless pattern, with func=privacy.
	 */
	public static String privacy() {

		String result = null;

		String uri = strWS + "page&func=privacy";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Like help, selects the page through "m=" instead of "func=".
	 */
	public static String legal() {

		String result = null;

		String uri = strWS + "page&m=getLegalData";

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends only the raw user id to the logout function.
	 */
	public static String logout(String userID) {

		String result = null;

		String uri = strWS + "user&func=logout&iUserID=" + userID;

		Log.e("tag", "url " + uri);

		try {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(convertURL(uri));
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntitiy = response.getEntity();

			InputStream resdata = resEntitiy.getContent();
			result = InputStreamtoString(resdata);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Lines are joined without separators, so a body "a\nb" comes back as "ab"; the reader uses
	 * the platform default charset and the stream is closed after the last line.
	 */
	public static String InputStreamtoString(InputStream is) throws Exception {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}

	/** A value typed by the user, URL-encoded so that it reaches the server as one parameter. */
	private static String encode(String value) {
		// String.valueOf keeps a null argument from throwing, turning it into "null".
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the
			// unencoded text does not occur in practice.
			return String.valueOf(value);
		}
	}

	/**
	 * Trims the whole uri and replaces remaining spaces with "%20", so " a b " becomes "a%20b"; a
	 * null argument is caught and returns null.
	 */
	public static String convertURL(String Url) {
		String URI = null;
		try {
			URI = Url.trim().replace(" ", "%20");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return URI;

	}
}
