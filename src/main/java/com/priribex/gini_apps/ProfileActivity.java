/*
 * Shows the signed-in user's name, email and username, plus the current language name and flag,
 * and offers sign-out and a way into the language picker. onCreate stores the language setting in
 * mLang. onWindowFocusChanged compares mLang with the stored preference when the screen regains
 * focus, so a choice made in the languages screen re-localizes the labels and refreshes the name
 * and flag. Sign-out starts the sign-in screen for a result, and onActivityResult then closes this
 * screen with a result code the caller can read.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.UserInformationResponse;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class ProfileActivity extends Activity {
	/**
	 * Kept from onCreate so that a focus change can re-localize without fetching the instance
	 * again.
	 */
	LocalizationManager mLocalizationManager;
	/**
	 * Language setting as of the last localization, compared with the preference to detect a
	 * change.
	 */
	private int mLang;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/user_profile");
		setContentView(R.layout.activity_profile);

		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		mLang = LotterPrefs.getLang(this);

		UserInformationResponse userInfo = LotterApp.getUserInfo();
		TextView tv_firstName = (TextView)findViewById(R.id.tv_profile_firstName);
		// With no cached user info, the three fields keep whatever text the layout gives them.
		if(userInfo != null){
			tv_firstName.setText(userInfo.getFirstName());
			TextView tv_email = (TextView)findViewById(R.id.tv_profile_email);
			tv_email.setText(userInfo.getEmail());
			TextView tv_username = (TextView)findViewById(R.id.tv_profile_username);
			tv_username.setText(LotterApp.getUsername());
		}
		
		ImageView img_flag = (ImageView)findViewById(R.id.img_profile_flag);
		img_flag.setImageResource(LotterApp.getFlagId(LotterPrefs.getLang(this)));
		
		TextView tv_lang = (TextView)findViewById(R.id.tv_profile_lang);
		tv_lang.setText(LotterPrefs.getLangName(this));
		
		// The default result is OK, so pressing back reports success to the caller.
		setResult(RESULT_OK);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// Acts only when focus returns and the language differs, e.g. mLang 1 while the preference
		// now reads 2 after the languages screen. Focus changes without a language change do
		// nothing.
		if(hasFocus && mLang != LotterPrefs.getLang(this)){
			mLang = LotterPrefs.getLang(this);
			mLocalizationManager.Localize(this);
			TextView tv_lang = (TextView)findViewById(R.id.tv_profile_lang);
			tv_lang.setText(LotterPrefs.getLangName(this));
			ImageView img_flag = (ImageView)findViewById(R.id.img_profile_flag);
			img_flag.setImageResource(LotterApp.getFlagId(LotterPrefs.getLang(this)));
		}
	}

	public void clickHandler(View v) {
		switch (v.getId()) {
		case R.id.btn_profile_sign_out:
			Intent signInIntent = new Intent(this, SignInActivity.class);
			// The sign-out extra is set here, and request code 1 makes the sign-in screen's
			// outcome come back to onActivityResult.
			signInIntent.putExtra(LotterApp.SIGN_OUT, true);
			signInIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(signInIntent, 1);
			break;
		case R.id.lyt_profile_langugae:
			// The language screen starts without a result request; its effect is picked up later
			// in onWindowFocusChanged.
			setResult(RESULT_OK);
			Intent langageIntent = new Intent(this, LanguagesActivity.class);
			startActivity(langageIntent);
		}

	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Only the sign-out request starts an activity for a result here. Any non-OK result
		// finishes this screen with RESULT_FIRST_USER, and OK finishes it with RESULT_OK.
		if (resultCode != RESULT_OK) {
			Log.d("pririBex","arrived here, should call finish");
			setResult(RESULT_FIRST_USER);
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
}
