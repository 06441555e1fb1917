package com.fendavik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Works on a prebuilt alarm.db shipped in assets, copied once to the app's database folder and
 * opened directly; every query goes through mDataBase.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	//The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/com.renmelia/databases/";


	private static String DB_NAME = "alarm.db";
	private static final int DATABASE_VERSION = 1;
	public static String TABLE_NAME = "shedule_alarm";	
	public final static String MODULE_ID = "module_id";
	public final static String FREQUENCY = "frequency";
	public final static String FREQUENCY_ITEM = "frequency_item";
	public final static String OLD_SESSION_ID = "old_session_id";
	public final static String SESSION_ID = "session_id";
	public final static String END_TIME = "end_time";
	public final static String START_TIME = "start_time";
	public final static String DAYS = "days";
	public final static String ALARM_ID = "alarm_id";
	public final static String OLD_ALARM_ID = "old_alarm_id";
	public final static String NEXTSESSION_ID = "nextsession_id";
	public final static String NEXTALARM_ID = "nextalarm_id";

	private static final String KEY_ID = "_id";
	public SQLiteDatabase mDataBase;

	private Context mycontext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) throws IOException {

		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mycontext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

		// After a fresh copy only createdatabase() runs, so mDataBase stays null until
		// opendatabase() is called.
		boolean dbexist = checkdatabase();
		if (dbexist) {
			opendatabase();
		} else {
			System.out.println("Database doesn't exist");
			createdatabase();
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createdatabase() throws IOException {

		boolean dbexist = checkdatabase();
		if (!dbexist) {
			// This makes the helper create the databases directory and an empty file so the copy
			// can write to the fixed path; the copy then overwrites that file.
			this.getReadableDatabase();
			try {
				copydatabase();
			} catch (IOException e) {
				// The IOException becomes an Error, which callers catching Exception will not
				// catch.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkdatabase() {

		boolean checkdb = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			File dbfile = new File(myPath);
			// Only the file's presence is checked, so a partly copied file counts as existing and
			// is not copied again.
			checkdb = dbfile.exists();
		} catch (SQLiteException e) {

			System.out.println("check Database doesn't exist");

		}

		return checkdb;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copydatabase() throws IOException {

		// Open your local db as the input stream
		InputStream myinput = mycontext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outfilename = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myoutput = new FileOutputStream(outfilename);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream; any count of zero or less ends the loop.
		while ((length = myinput.read(buffer)) > 0) {
			myoutput.write(buffer, 0, length);
		}

		// Close the streams
		myoutput.flush();
		myoutput.close();
		myinput.close();

	}

	public void opendatabase() throws SQLException {
		// Open the database
		String mypath = DB_PATH + DB_NAME;
		mDataBase = SQLiteDatabase.openDatabase(mypath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// mDataBase was opened outside the helper, so it is closed here; super.close() handles the
		// handle from getReadableDatabase().
		if (mDataBase != null)
			mDataBase.close();
		super.close();

	}

	/**
	 * Left empty because the schema comes from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Only logs; with the version fixed at 1 this does not run for the shipped file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("called", "onupgrade");
	}

	/**
	 * insert data
	 */
	public void insert(String id) {

		ContentValues values = new ContentValues();
		values.put(MODULE_ID, id);
		values.put(SESSION_ID, 0);
		values.put(OLD_SESSION_ID, 0);
		// Alarm ids are the module id with the session appended, so id "3" gives "30".
		values.put(ALARM_ID, id + "0");
		values.put(OLD_ALARM_ID, id + "0");
		// Seven comma-separated zeros, one per slot.
		values.put(DAYS, "0,0,0,0,0,0,0");
		values.put(FREQUENCY, "");
		values.put(END_TIME, "");
		values.put(START_TIME, "");
		values.put(NEXTSESSION_ID, 0);
		values.put(FREQUENCY_ITEM, 4);
		mDataBase.insert(TABLE_NAME, null, values);
	}

	/**
	 * Delete rows matching the where clause
	 * 
	 * @throws SQLException
	 */
	public void delete(String where) throws SQLException {
		// The where text is used as raw SQL with no arguments; a null where deletes every row.
		mDataBase.delete(TABLE_NAME, where, null);
	}

	/**
	 * Update data
	 */
	public void update(ContentValues values, String where) {
		// As with delete, a null where updates every row.
		mDataBase.update(TABLE_NAME, values, where, null);
	}

	public void updateTime(String module_id, long start_time, long end_time) {
		ContentValues values = new ContentValues();
		// Times are stored as decimal strings of the long values.
		values.put(START_TIME, String.valueOf(start_time));
		values.put(END_TIME, String.valueOf(end_time));
		// String.valueOf turns a null module_id into the text "null", which is then matched
		// literally.
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(module_id) });

	}

	public Cursor getTime(String id) {
		// The caller owns the returned cursor and must close it.
		Cursor c = mDataBase.query(TABLE_NAME, new String[] { END_TIME,
				START_TIME, FREQUENCY }, MODULE_ID + " = ?", new String[] { String.valueOf(id) }, null,
				null, null);

		return c;
	}

	/**
	 * getTime data
	 */
	public Cursor getTime() {
		Cursor c = mDataBase.query(TABLE_NAME, new String[] { DAYS, END_TIME,
				START_TIME, FREQUENCY }, null, null, null, null, null);
		return c;
	}

	public void updateFrequency(String moduleId, String frequency) {
		ContentValues values = new ContentValues();
		values.put(FREQUENCY, frequency);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateFrequencyItem(String moduleId, int frequency) {
		ContentValues values = new ContentValues();
		values.put(FREQUENCY_ITEM, frequency);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateSessionId(String moduleId, int session_id) {
		ContentValues values = new ContentValues();
		values.put(SESSION_ID, session_id);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateOldSessionId(String moduleId, int session_id) {
		ContentValues values = new ContentValues();
		values.put(OLD_SESSION_ID, session_id);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public int getRowCount() {
		// Counts by querying every row of the table.
		Cursor cur = mDataBase.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		int b = cur.getCount();
		cur.close();
		return b;
	}

	public void updateNextSessionId(String moduleId, int session_id) {
		ContentValues values = new ContentValues();
		values.put(NEXTSESSION_ID, session_id);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateNextAlarmId(String moduleId, int session_id) {
		ContentValues values = new ContentValues();
		// Plain concatenation, so module "3" with session 12 gives "312", the same as module "31"
		// with session 2.
		values.put(NEXTALARM_ID, moduleId + session_id);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateAlarmId(String moduleId, int session_id) {
		ContentValues values = new ContentValues();
		values.put(ALARM_ID, moduleId + session_id);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateOldAlarmId(String moduleId, int session_id) {
		ContentValues values = new ContentValues();
		values.put(OLD_ALARM_ID, moduleId + session_id);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateDay(String moduleId, String day) {
		ContentValues values = new ContentValues();
		values.put(DAYS, day);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	public void updateAlarmid(String moduleId, String alarmid) {
		ContentValues values = new ContentValues();
		values.put(ALARM_ID, alarmid);
		mDataBase.update(TABLE_NAME, values, MODULE_ID + "=?", new String[] { String.valueOf(moduleId) });

	}

	/**
	 * getModule data
	 */
	public Cursor getModule(String id) {
		Cursor c = mDataBase.query(TABLE_NAME, null,
				MODULE_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		return c;
	}
	
	
	/**
	 * Runs the same full-row query as getModule().
	 */
	public Cursor getDays(String id) {
		Cursor c = mDataBase.query(TABLE_NAME, null,
				MODULE_ID + " = ?", new String[] { String.valueOf(id) }, null, null, null);
		return c;
	}

}
