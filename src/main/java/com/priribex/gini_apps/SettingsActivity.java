/*
 * Settings screen with two checkboxes that mirror stored preferences: onCreate loads their state,
 * and clickHandler writes each change back at once. Checking "stay signed in" also turns on saving
 * the username, and unchecking it clears the stored password. A home button opens the main menu,
 * and the language is reapplied when focus returns after it changes.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class SettingsActivity extends Activity {

	private CheckBox chkSaveUserName;
	private int mLang;
	LocalizationManager mLocalizationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LotterApp.trackPageView("/settings");
		
		setContentView(R.layout.activity_settings);
		
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		mLang = LotterPrefs.getLang(this);
		
		chkSaveUserName = (CheckBox)findViewById(R.id.chk_save_username);
		// The boxes start from the stored preferences, so the screen shows what is actually saved.
		chkSaveUserName.setChecked(LotterPrefs.getSaveUsername(this));
		CheckBox chk = (CheckBox)findViewById(R.id.chk_stay);
		chk.setChecked(LotterPrefs.getStaySignedIn(this));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    if (hasFocus) {
	    	if(mLang != LotterPrefs.getLang(this)){
	    		mLang = LotterPrefs.getLang(this);
	    		mLocalizationManager.Localize(this);
	    	}
	    }
	}
	
	
	public void clickHandler(View v) {
		switch(v.getId()) {
		case R.id.chk_save_username:
			if ( ((CheckBox)v).isChecked()) {
				LotterPrefs.setSaveUsername(this, true);
			}
			else {
				LotterPrefs.setSaveUsername(this, false);
			}
			break;
		case R.id.chk_stay:
			if ( ((CheckBox)v).isChecked()) {
				LotterPrefs.setStaySignedIn(this, true);
				// Staying signed in needs the username, so the preference and its checkbox are
				// both switched on.
				LotterPrefs.setSaveUsername(this, true);
				chkSaveUserName.setChecked(true);
			} else {
				LotterPrefs.setStaySignedIn(this, false);
				// Only the password is cleared; the saved username stays as long as its own box is
				// checked.
				LotterPrefs.setPassword(this, null);
			}
			break;
		case R.id.btn_settings_home:
			Intent intent = new Intent(this, MainMenuActivity.class);
			// With FLAG_ACTIVITY_NO_HISTORY the opened main menu is not kept on the back stack
			// once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
