// Stand-in for the old Flurry analytics SDK (not rebuilt): sessions and events go to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
