package com.fendavik.constatnts;

/**
 * The meaning of each flag value is left to the caller and the activity.
 */
public interface FragmentToActivityCallback {

	/**
	 * Lets a fragment pass a flag and a result to its hosting activity.
	 */
	public void callbackActivity(int flag, boolean isOk);
}
