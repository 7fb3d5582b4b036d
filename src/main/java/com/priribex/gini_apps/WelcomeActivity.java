/*
 * Shows the first screen, with links to languages, sign-up and sign-in, and keeps it localized.
 * onCreate records the current language, and onWindowFocusChanged compares it again on return, for
 * example after LanguagesActivity changes it. The app version preference is written only when none
 * is stored yet.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class WelcomeActivity extends Activity
{
	LocalizationManager mLocalizationManager;
	private int mLang;
	/* Method called once a new activity is created */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/welcome");
		setContentView(R.layout.activity_welcome);
		mLocalizationManager = LocalizationManager.getInstance(this);
	    mLocalizationManager.Localize(this);
	    
	    mLang = LotterPrefs.getLang(this);
	    
	    // initialize app version in case we hadn't been initialized
	    String appVersion = LotterPrefs.getAppVersion(this);
	    if (appVersion == null)
	    	LotterPrefs.setAppVersion(this, this.getString(R.string.app_version));
	}
	
	/* Identify focus changes to reflect changes in the language */
	@Override  
	public void onWindowFocusChanged(boolean hasFocus)
	{  
	    // Localize runs again only when focus returns and the stored language differs from the one
	    // this screen last used.
	    if (hasFocus && mLang != LotterPrefs.getLang(this))
	    {
	    	mLang = LotterPrefs.getLang(this);
			mLocalizationManager.Localize(this);
	    } 
	}
	
	/* Click listener for elements on the screen */
	public void clickHandler(View v)
	{		
		Intent intent = null;
		
		switch(v.getId())
		{
			case R.id.btn_welcome_languages:
				
				intent = new Intent(this, LanguagesActivity.class);
				break;
			case R.id.btn_sign_up:
				
				intent = new Intent(this, SignUpActivity.class);
				// The sign-up and sign-in paths finish this screen, so back does not return here.
				// The languages path keeps it alive so it can be re-localized on return.
				finish();
				break;
			case R.id.btn_sign_in:
				
				intent = new Intent(this, SignInActivity.class);
				finish();
				break;
			default:
				break;
		}
		
		
		if (null != intent)
			startActivity(intent);
	}
}
