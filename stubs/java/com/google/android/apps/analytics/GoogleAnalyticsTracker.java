// Stand-in for the analytics service: it logs what the app reports and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker sInstance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return sInstance;
	}

	/**
	 * dispatchPeriod and context are ignored, so nothing is queued or dispatched on a timer as the
	 * real tracker does.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.d("Analytics", "session " + accountId);
	}

	public void trackPageView(String page) {
		Log.d("Analytics", "page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.d("Analytics", "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
