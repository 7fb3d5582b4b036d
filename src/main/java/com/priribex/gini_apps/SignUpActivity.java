/*
 * Collects sign-up details, checks them locally, and if they pass sends them to the server on a
 * background task, then either opens the main menu or shows the server's reason for refusal.
 * clickHandler sends button and checkbox taps here, and registerUser validates the fields in a
 * fixed order and shows a dialog for the first failure only. The two checkboxes write straight to
 * LotterPrefs, and registerUser reads those same preferences to decide whether to store the
 * username and password before the request is sent. The RegisterUser task turns the response's
 * return code into a localized message or a move to MainMenuActivity.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.serverapi.UserRegistrationResponse;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class SignUpActivity extends Activity {

	LocalizationManager mLocalizationManager;	
	/**
	 * Kept as a field because ticking "stay signed in" in clickHandler must also tick this box,
	 * not just its preference.
	 */
	private CheckBox chkSaveUserName;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/sign_up");
		setContentView(R.layout.activity_sign_up);
		
		mLocalizationManager = LocalizationManager.getInstance(this);
	    mLocalizationManager.Localize(this);
	    
	    // Both checkboxes start from the stored preferences, so they show the choices saved on an
	    // earlier visit.
	    chkSaveUserName = (CheckBox)findViewById(R.id.chk_save_username);
	    chkSaveUserName.setChecked(LotterPrefs.getSaveUsername(this));
	    
	    CheckBox chk = (CheckBox)findViewById(R.id.chk_stay);
		chk.setChecked(LotterPrefs.getStaySignedIn(this));
	}

	
	/* Click listener for elements on the screen */
	public void clickHandler(View v)
	{		
		Intent intent = null;
		
		// Called from the layout for both buttons and checkboxes. Only the sign-in case leaves an
		// intent to start at the end.
		switch(v.getId())
		{
			case R.id.btn_sign_up_sign_up:				
					
					registerUser();
				
				break;
			case R.id.btn_sign_up_sign_in:
				intent = new Intent(this, SignInActivity.class);
				// With NO_HISTORY, the sign-in screen is not kept in the back stack once the user
				// leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				break;
			case R.id.chk_stay:
					// The checkbox has already toggled when the click arrives, so isChecked gives
					// the new state.
					if (((CheckBox) v).isChecked()) {
						LotterPrefs.setStaySignedIn(this, true);
						
						// staying signed in is saving signed in anyway
						LotterPrefs.setSaveUsername(this, true);
						chkSaveUserName.setChecked(true);
						
					}
					else {
						// Turning "stay signed in" off clears the saved password but leaves the
						// save-username choice and its box as they were.
						LotterPrefs.setStaySignedIn(this, false);
						LotterPrefs.setPassword(this, null);
					}
				break;
			case R.id.chk_save_username:
				if (((CheckBox) v).isChecked())
					LotterPrefs.setSaveUsername(this, true);
				else
					LotterPrefs.setSaveUsername(this, false);
				break;
			default:
				break;
		}
		
		
		// Registration and the checkbox cases leave intent null, so nothing is started for them.
		if (null != intent)
			startActivity(intent);
	}
	
	/* Validates the input and starts the registration task */
	private void registerUser() {

		// Field values are read fresh at each tap, and final so the anonymous listeners below may
		// capture them.
		EditText username_editText = (EditText) findViewById(R.id.et_sign_up_username);
		final String user = username_editText.getText().toString();
		
		EditText password_editText = (EditText) findViewById(R.id.et_sign_up_password);
		final String password = password_editText.getText().toString();
		
		EditText email_editText = (EditText) findViewById(R.id.et_sign_up_email);
		final String email = email_editText.getText().toString();
		
		EditText firstname_editText = (EditText) findViewById(R.id.et_sign_up_firstname);
		final String firstname = firstname_editText.getText().toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The username must be 6 to 20 characters and must not contain '=', '<', '>' or two dots
		// in a row. For example, "abc" (3) fails, "john.doe" passes, and "john..doe" fails. Only
		// the first failing check shows a dialog.
		if (user.length() < 6 || user.length() > 20 || user.contains("=") || user.contains("<") || user.contains(">")
				|| user.contains(".."))
		{
			String error = mLocalizationManager.getStringById(LotterApp.INVALID_USERNAME);
			
			builder.setMessage(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		else if (password.length() < 6 || password.length() > 10)
		{
			// Reached only after the username passes. The password must be 6 to 10 characters, so
			// "secret1" (7) passes and "abc12" (5) fails.
			String error = mLocalizationManager.getStringById(LotterApp.INVALID_PASSWORD);
			
			builder.setMessage(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
				
		// check first name equal to nothing
		else if (firstname.length() == 0)
		{
			String error = mLocalizationManager.getStringById(LotterApp.INVALID_USERNAME);
			
			builder.setMessage(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		// check email equal to nothing
		else if (email.length() == 0)
		{
			String error = mLocalizationManager.getStringById(LotterApp.INVALID_USERNAME);
			
			builder.setMessage(error);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		else
		{			
			// Credentials are stored here, before the server has answered, so they stay saved even
			// if registration is refused. Stay-signed-in stores both, and save-username stores
			// only the name.
			if (LotterPrefs.getStaySignedIn(this))
			{
				LotterPrefs.setUsername(this, user);
				LotterPrefs.setPassword(this, password);
			}
			else if (LotterPrefs.getSaveUsername(this))
			{
				LotterPrefs.setUsername(this, user);
			}				
			
			LotterApp.trackEvent("sign_up", "SignUpRequest", "langRef=" + LotterPrefs.getLang(this) + "&username=" + user + "&email=" + email + "&firstname=" + firstname);
			// AsyncTask instances run only once, so a new one is built for each attempt.
			RegisterUser registerUser = new RegisterUser(user, password, email, firstname);
			registerUser.execute();
		}

	}

	//******************************************************************************************
	//***************************************** Tasks ******************************************
	//******************************************************************************************
	
	/* RegisterUser Task */
	private class RegisterUser extends AsyncTask<Void, Void, UserRegistrationResponse>
	{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		private ProgressDialog dialog;
		private String username, password, email, firstName;
		
		public RegisterUser(String username, String password, String email, String firstName)
		{
			this.username = username;
			this.password = password;
			this.email = email;
			this.firstName = firstName;
		}

		@Override
		protected void onPreExecute()
		{
			Log.d("pririBex", "calling onProgressUpdate");
			
			// Shows a blocking progress dialog before the network call starts on the background
			// thread.
			String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
			dialog = ProgressDialog.show(SignUpActivity.this, "", loading);
		}

		@Override
		protected UserRegistrationResponse doInBackground(Void... info)
		{
			IServerApi api = ApiHandler.getInstace();
			UserRegistrationResponse response = null;
			// A ServerInterfaceException is only printed and leaves response null, which
			// onPostExecute reports as an unknown failure.
			try
			{	
				response = api.RegisterUser(this.username, this.password, this.email, this.firstName, LotterPrefs.getLang(SignUpActivity.this));
			}
			catch (ServerInterfaceExcpetion e)
			{
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(UserRegistrationResponse result)
		{
			// The dismiss comes first so the progress dialog is closed on every path, including
			// the early return below.
			dialog.dismiss();
			if (result == null)
			{
				// the request failed before the server answered
				new AlertDialog.Builder(SignUpActivity.this).setMessage(mLocalizationManager.getStringById(LotterApp.REGISTRATION_UNKNOWN_FAILURE))
						.setPositiveButton("OK", null).show();
				return;
			}
			LotterApp.trackEvent("sign_up", "SignUpResult", "user_ref=" + result.getUserRef() + "&ret_str=" + result.getRetCode() + "&email=" + email);
			AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);

			String error = null;
			
			// On SUCCESS, error stays null, so no dialog is shown. Codes not listed hit default
			// and also show nothing.
			switch(result.getRetCode())
			{
			case SUCCESS:
				Log.d("pririBex",
						"RegisterUser SUCCESS");
			
				// mark the user as signed in and open the main menu
				LotterApp.setUserValid(true);				
				// The username comes from the task's own copy, not from the EditText, which may
				// have changed since the request was sent.
				LotterApp.setUsername(this.username);
				LotterApp.setRequestUserInfo(true);
				
				LotterApp.trackEvent("sign_up", "SignUpResultGetUserByUserRef", "user_ref=" + result.getUserRef() + "&ret_str=" + result.getRetCode() + "&email=" + email);
				
				// finish() removes the sign-up screen so back does not return to it after a
				// successful registration.
				startActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
				finish();
				break;
			case EMAIL_EXISTS:
				error = mLocalizationManager.getStringById(LotterApp.EMAIL_EXISTS);
				break;
			case USERNAME_EXISTS:
				error = mLocalizationManager.getStringById(LotterApp.USERNAME_EXISTS);
				break;
			case INVALID_PASSWORD:
				error = mLocalizationManager.getStringById(LotterApp.INVALID_PASSWORD);
				break;
			case INVALID_USERNAME:
				error = mLocalizationManager.getStringById(LotterApp.INVALID_USERNAME);
				break;
			case INVALID_FIRSTNAME:
				error = mLocalizationManager.getStringById(LotterApp.INVALID_FIRSTNAME);
				break;
			case INVALID_EMAIL:
				error = mLocalizationManager.getStringById(LotterApp.INVALID_EMAIL);
				break;
			case UNKOWN:
				error = mLocalizationManager.getStringById(LotterApp.REGISTRATION_UNKNOWN_FAILURE);
				break;
			default:
				break;
			}
			
			// A single dialog builder serves all the refusal codes, and it runs only when one of
			// them set a message.
			if (error != null)
			{	
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
				builder.setMessage(error);
	
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
}
