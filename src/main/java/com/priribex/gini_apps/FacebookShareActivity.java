/*
 * Posts a share to a Facebook feed, then closes itself. It restores the saved access token and
 * expiry from this activity's private preferences. If the session is not valid, it authorizes
 * first and saves the new token. Then it opens the feed dialog with a localized description plus
 * the caption and link passed in the intent. Every success, error and cancel path finishes the
 * activity.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.priribex.gini_apps.utils.LotterPrefs;

public class FacebookShareActivity extends Activity {
	Facebook mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	String FILENAME = "AndroidSSO_data";
	private SharedPreferences mPrefs;
	private String mdescription;
	private String mCaption;
	private String mLink;
	public static final String HACK_ICON_URL = "http://www.sharehost.example/objects//Header/logoENG.gif?v=20120122";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int lang = LotterPrefs.getLang(this);
		mPrefs = getPreferences(MODE_PRIVATE);
		// A missing token reads as null and a missing expiry reads as 0. In either case the
		// matching setter is skipped.
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);
		if(access_token != null) {
			mFacebook.setAccessToken(access_token);
		}
		if(expires != 0) {
			mFacebook.setAccessExpires(expires);
		}
		// The description resource is picked by language code, for example lang 2 gives
		// "facebook_share_2". Each language code in use needs such a string, because getString
		// fails on an id of 0.
		int resId = getResources().getIdentifier("facebook_share_"+lang, "string", getPackageName());
		mdescription = getResources().getString(resId);
		mCaption = getIntent().getStringExtra("caption"); 
		mLink = getIntent().getStringExtra("link");
		 
		Log.d("AppLog", "caption"+mCaption);
		
		/*
		 * Only call authorize if the session is not valid.
		 */
		if(!mFacebook.isSessionValid()) {
			// Asks for publish_stream permission. When it completes, the token is saved for the
			// next launch before publishing, so a later start can go straight to publishRequest.
			mFacebook.authorize(this, new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH, new DialogListener() {
				public void onComplete(Bundle values) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", mFacebook.getAccessToken());
					editor.putLong("access_expires", mFacebook.getAccessExpires());
					editor.commit();
					publishRequest(); 
				}
	
				public void onFacebookError(FacebookError error) {
					Log.e("AppLog", "onFacebookError was called");
					FacebookShareActivity.this.finish();
				}
	
				public void onError(DialogError e) {
					Log.e("AppLog", "onError was called");
					FacebookShareActivity.this.finish();
				}
	
				public void onCancel() {
					FacebookShareActivity.this.finish();
				}
			});
		} else {
			publishRequest();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on so an authorization finished in another activity reaches the
		// DialogListener above.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	
	private void publishRequest() {
				Bundle params = new Bundle();
				// The intent's caption is sent as the post's name, and the caption field is left
				// empty.
				params.putString("caption", "");
				params.putString("description", mdescription);
				params.putString("name", mCaption );
				params.putString("picture", HACK_ICON_URL);
				params.putString("link", mLink);
				
				mFacebook.dialog(this, "feed", params, new DialogListener() {
					 public void onComplete(Bundle values) {
						 FacebookShareActivity.this.finish();
					 }                  

					public void onFacebookError(FacebookError e) {
						FacebookShareActivity.this.finish();
					}
					
					public void onError(DialogError e) {
						FacebookShareActivity.this.finish();
					}
					
					public void onCancel() {
						FacebookShareActivity.this.finish();
					}
	 		 });
	}

}
