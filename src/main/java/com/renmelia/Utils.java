/*
 * Lazily created singleton whose one helper formats a second count as a mm:ss label for the video
 * player's time displays.
 */
package com.renmelia;

/* 
 * Provide necessary utility functions to the app.
 * */
public class Utils {

	private static volatile Utils utilInstance = null;

	private Utils() {
	}

	/**
	 * Double-checked locking on a volatile field: the unlocked check skips synchronisation once
	 * built, the locked check stops two threads both constructing.
	 */
	public static Utils getSingletonInstance() {
		if (utilInstance == null) {
			synchronized (Utils.class) {
				if (utilInstance == null) {
					utilInstance = new Utils();
				}
			}
		}
		return utilInstance;
	}

	public String durationInSecondsToString(int sec) {
		int mins, hours, seconds;
		hours = sec / 3600;
		mins = (sec / 60) - (hours * 60);
		seconds = sec - (hours * 3600) - (mins * 60);
		// Hours are computed but not printed, so 3725 s gives hours 1, mins 2, seconds 5 and
		// returns "02:05".
		return String.format("%02d:%02d", mins, seconds);
	}

}
