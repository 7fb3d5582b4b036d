/*
 * Sign-in screen. onCreate marks the user invalid, then either wipes the stored credentials and
 * user data when opened with the SIGN_OUT extra, or fills the fields from preferences and signs in
 * automatically when "stay signed in" has both a name and a password. validateUser rejects empty
 * fields with a localized alert, saves the credentials as the preferences allow and starts a
 * ValidateUser task. That task queries the server API in the background. On success it marks the
 * user valid and opens the main menu; on a known failure it shows an alert and clears the stored
 * credentials.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.UserValidationResposne;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class SignInActivity extends Activity {
	private CheckBox chkSaveUserName;
	/**
	 * Language in effect at the last Localize call, compared in onWindowFocusChanged.
	 */
	private int lang;

	LocalizationManager mLocalizationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LotterApp.trackPageView("/sign_in");
		
		setContentView(R.layout.activity_sign_in);
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		lang = LotterPrefs.getLang(this);
		// Read once here and used both for prefilling and for the initial checkbox states below.
		Boolean staySignedIn = LotterPrefs.getStaySignedIn(this);
		Boolean saveUsername = LotterPrefs.getSaveUsername(this);
		// The user counts as not validated until ValidateUser reports SUCCESS.
		LotterApp.setUserValid(false);
		EditText etUser = (EditText) findViewById(R.id.et_sign_in_username);
		EditText etPassword = (EditText) findViewById(R.id.et_sign_in_password);
		
		boolean signout = getIntent().getBooleanExtra(LotterApp.SIGN_OUT, false);
		if (signout) {
			LotterApp.setUserInfo(null);
			LotterApp.setUserLotteryAlert(null);
			LotterPrefs.setUsername(this, null);
			LotterPrefs.setPassword(this, null);
			// -1000 is the same user ref value written when validation fails.
			LotterPrefs.setUserRef(this, -1000);
		}
		else {
			String userName = LotterPrefs.getUserName(this);
			String password = LotterPrefs.getPassword(this);

			
			if (staySignedIn) {
				// Automatic sign-in needs both values; if either is missing the fields are left
				// empty.
				if (userName != null && password != null) {
					etUser.setText(userName);
					etPassword.setText(password);
					
					// validateUser reads the text fields, so they are filled before this call.
					validateUser();
				}
			} else if (saveUsername) {
				// With only the username saved, user info is cleared and the password must be
				// typed again.
				LotterApp.setUserInfo(null);
				etUser.setText(userName);
			}
		}
		
		chkSaveUserName = (CheckBox) findViewById(R.id.chk_save_username);
		chkSaveUserName.setChecked(saveUsername);
		CheckBox chk = (CheckBox)findViewById(R.id.chk_stay);
		chk.setChecked(staySignedIn);
		
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    if (hasFocus) {
	    	if(lang != LotterPrefs.getLang(this)){
	    		lang = LotterPrefs.getLang(this);
	    		mLocalizationManager.Localize(this);
	    	}
	    }
	}
	
	public void clickHandler(View v) {
		switch (v.getId()) {
		case R.id.chk_stay:
			if (((CheckBox) v).isChecked()) {
				LotterPrefs.setStaySignedIn(this, true);
				LotterPrefs.setSaveUsername(this, true);
				chkSaveUserName.setChecked(true);
			} else {
				LotterPrefs.setStaySignedIn(this, false);
				LotterPrefs.setPassword(this, null);
			}
			break;
		case R.id.chk_save_username:
			if (((CheckBox) v).isChecked()) {
				LotterPrefs.setSaveUsername(this, true);
			} else {
				LotterPrefs.setSaveUsername(this, false);
			}
			break;
		case R.id.btn_sign_in_signUp:
			startActivity(new Intent(this, SignUpActivity.class));
			break;
		case R.id.btn_sign_in_languages:
			// Request code 1; a language change made there is applied by onWindowFocusChanged when
			// this screen regains focus.
			startActivityForResult(new Intent(this, LanguagesActivity.class),1);
			break;
		case R.id.btn_sign_in_sign_in:
			validateUser();
			break;
		default: break;
		}
	}


	private void validateUser() {
		EditText et = (EditText) findViewById(R.id.et_sign_in_username);
		String user = et.getText().toString();
		LotterApp.trackEvent("sign_in", "SignInRequest", "user_name=" + user);
		EditText et1 = (EditText) findViewById(R.id.et_sign_in_password);
		String password = et1.getText().toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Log.d("pririBex", "user == " + user);
		// The username is checked first, so with both fields empty only the username error
		// appears.
		if (user.length() == 0) {
			Log.d("pririBex", "user invalid ");
			String error = mLocalizationManager.getStringById(LotterApp.INVALID_USERNAME);
			
			builder.setMessage(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
				   });
			AlertDialog alert = builder.create();
			alert.show();

		} else if (password.length() == 0) {
			String error = mLocalizationManager.getStringById(LotterApp.INVALID_PASSWORD);
			
			builder.setMessage(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
				   });
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			// Credentials are stored before the server answers; a rejected sign-in clears them
			// again in onPostExecute.
			if (LotterPrefs.getStaySignedIn(this)) {
				LotterPrefs.setUsername(this, user);
				LotterPrefs.setPassword(this, password);
			} else if (LotterPrefs.getSaveUsername(this)) {
				LotterPrefs.setUsername(this, user);
			}

			// A new task is created for each attempt because an AsyncTask instance can execute
			// only once.
			ValidateUser validateUser = new ValidateUser(user, password, this);
			validateUser.execute();

		}
	}
	
	
	/**
	 * A static nested class, so it holds only the activity passed in rather than an implicit outer
	 * reference.
	 */
	public static class ValidateUser extends AsyncTask<Void, Void, UserValidationResposne> {
		private String mUsername;
		private String mPassword;
		/**
		 * Only created when the activity is a SignInActivity; onPostExecute dismisses it under the
		 * same check.
		 */
		private ProgressDialog mDialog;
		Activity mActivity;
		LocalizationManager mLocalizationManager;
		
		public ValidateUser(String username, String password, Activity activity) {
			mUsername = username;
			mPassword = password;
			mActivity = activity;
			mLocalizationManager = LocalizationManager.getInstance(activity);
		}
		
		@Override
		protected UserValidationResposne doInBackground(Void... param) {
			IServerApi api = ApiHandler.getInstace();
			UserValidationResposne resposne = null;
			try {
				// On an exception closeApplicationWithError is called from the background thread
				// and null is returned.
				resposne = api.ValidateUser(mUsername, mPassword);
			} catch (Exception e) {
				e.printStackTrace();
				LotterApp.closeApplicationWithError(mActivity, mActivity.getString(R.string.temporarily_unavailable));
			}
			return resposne;
		}
		
		@Override
		protected void onPreExecute() {
			Log.d("pririBex", "calling onProgressUpdate");
			String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
			// Activities of other types get no progress dialog.
			if(mActivity instanceof SignInActivity){
				mDialog = ProgressDialog.show(mActivity, "", loading);
			}
		}

		@Override
		protected void onPostExecute(UserValidationResposne result) {
			if(mActivity instanceof SignInActivity){
				mDialog.dismiss();
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			String error = null;
			// A null result shows nothing and leaves the stored credentials as they are.
			if (result != null) {
				switch(result.getRetCode()) {
				case SUCCESS:
					Log.d("pririBex", "ValidateUser SUCCESS");
					LotterApp.setUserValid(true);
					LotterApp.setUsername(mUsername);
					LotterApp.setRequestUserInfo(true);
					LotterApp.trackEvent("sign_in", "SignInResult", "user_name=" + mUsername + "&ret_str=" + result.getRetStr());
					Intent intent = new Intent(mActivity, MainMenuActivity.class);
					// The main menu starts with FLAG_ACTIVITY_NEW_TASK, and this activity is
					// finished so Back does not return to sign-in.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mActivity.startActivity(intent);
					mActivity.finish();
					break;
				case FAIL_USER_NOT_FOUND:
					error = mLocalizationManager.getStringById(LotterApp.USER_NOT_FOUND);
					break;
				case FAIL_MISSSING_CREDNTIALS:
					error = mLocalizationManager.getStringById(LotterApp.MISSING_CREDENTIALS);
					break;
				case FAIL_UNAUTHORIZED:
					error = mLocalizationManager.getStringById(LotterApp.USER_UNAUTHORIZED);
					builder.setMessage(error);
					
					break;
				// Other return codes leave error null, so no alert is shown and nothing is
				// cleared.
				default:
					break;
				}
				
				
				// Each listed failure both alerts the user and clears the stored sign-in data.
				if (error != null) {
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
					builder.setMessage(error);
					AlertDialog alert = builder.create();
					alert.show();
					// The application context is used for the preference writes below.
					Context app = mActivity.getApplicationContext();
					
					LotterPrefs.setUsername(app, null);
					LotterPrefs.setPassword(app, null);
					// Turning off "stay signed in" stops the next launch from retrying the
					// rejected credentials automatically.
					LotterPrefs.setStaySignedIn(app, false);
					LotterPrefs.setUserRef(app, -1000);
				}
			}
		}
	}




}
