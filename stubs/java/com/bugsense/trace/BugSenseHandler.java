// Stand-in for the crash report service: it logs locally and sends nothing.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
	/**
	 * The real setup also installs an uncaught-exception handler; this one only logs.
	 */
	public static void setup(Context context, String apiKey) {
		Log.d("BugSense", "setup");
	}

	public static void log(String tag, Exception exception) {
		Log.e("BugSense", tag, exception);
	}
}
