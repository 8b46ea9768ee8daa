package com.evsalin.sdk.lib.and;

import android.util.Log;

public class EvsalinUtil {
	/**
	 * Writes the message to the Android log at the given level (Log.DEBUG, Log.ERROR, ...).
	 */
	public static void logMessage(String tag, int level, String message) {
		Log.println(level, tag, message);
	}
}
