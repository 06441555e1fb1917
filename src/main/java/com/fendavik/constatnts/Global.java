/*
 * Holds shared key strings plus two helpers: an email-format check against a precompiled pattern,
 * and hiding the soft keyboard for an EditText.
 */
package com.fendavik.constatnts;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Global {
	
	public static String APP_SHARED ="user_info";
	public static String USERID ="userid";  
	public static String FNAME ="fname";
	public static String LNAME ="lname";
	public static String EMAIl ="email";
	public static String LOGIN ="logged_in";
	public static String IsCHANGE ="ischange";
	public static String DAY ="day";
	public static String HOUR ="hour";
	public static String FREQUENCY ="frequency";
	public static String DAY3 ="day3";
	public static String DAY30 ="day30";
	public static String COUNTLAUNCH ="countlaunch";
	public static String POSITION ="position";
	
	//regular expresion for email verification
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile
    (
         "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
         "\\@" +
         "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
         "(" +
         "\\." +
         "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
         ")+"
     );
    
    
    public static boolean isEmailValid(String email) 
    {            
        return (EMAIL_ADDRESS_PATTERN.matcher(email).matches());
    }
    

	
	//keyboard disable
	public void check_keyboard(Context c,EditText ed) {
		InputMethodManager imm = (InputMethodManager) c
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The keyboard is hidden and focus cleared only when the input method reports an active
		// view.
		if (imm.isActive()) {

			imm.hideSoftInputFromWindow(ed.getWindowToken(),
					InputMethodManager.RESULT_UNCHANGED_SHOWN);
			ed.clearFocus();
		}
	}

	
	
}
