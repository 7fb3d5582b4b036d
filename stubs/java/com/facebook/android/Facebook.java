// Stand-in for the Facebook sign-in and feed service: no real sign-in happens. authorize
// completes at once with a local session token, and a feed dialog is logged and kept as the
// last post instead of being sent.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;
	/** The last feed item posted in this process, or null. */
	public static Bundle sLastPost;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessExpires(long expires) {
		mAccessExpires = expires;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || mAccessExpires > System.currentTimeMillis());
	}

	/**
	 * Permissions and activityCode are ignored, unlike the real SDK, which requests those
	 * permissions.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		mAccessToken = "local-" + mAppId;
		mAccessExpires = System.currentTimeMillis() + 3600 * 1000L;
		listener.onComplete(new Bundle());
	}

	/**
	 * An empty body here, whereas the real SDK finishes a pending sign-in from this result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		// With no valid session, this stub reports an error, while the real dialog opens anyway
		// without a token.
		if (!isSessionValid()) {
			listener.onError(new DialogError("not signed in"));
			return;
		}
		Log.d("Facebook", action + ": " + parameters);
		sLastPost = new Bundle(parameters);
		listener.onComplete(new Bundle());
	}
}
