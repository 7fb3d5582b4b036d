package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.LatestResultsResponse;
import com.priribex.gini_apps.serverapi.LotteryListResponse;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.Map;

import kankan.wheel.R;

/**
 * Splash screen that checks connectivity, loads localized strings, starts the data download, then
 * routes to language selection or sign-in.
 */
public class MainActivity extends Activity {
	
	// Request code for Languages activity
	private static final int REQ_LANG = 1;

	// Splash screen visibility time 
	private static int sSplashTime = 1000;
	
	// Application context
	private Context mAppContext;
	
	// Localization Manager
	LocalizationManager mLocalizationManager;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Get tracker instance
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        
        // Start new tracker session with analytics ID, interval and activity
        tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
        
		// Track page view
        tracker.trackPageView("/app_entry_point");
        
        BugSenseHandler.setup(this, "YOUR_BUGSENSE_API_KEY");
   
        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Set layout
        setContentView(R.layout.activity_splash_screen);
        
        // Get application context
        mAppContext = getApplicationContext();

        // Without a connection isOnline has already opened the no-connection screen, and nothing
        // is loaded.
        final boolean online = LotterApp.isOnline(mAppContext);
        
        // Close application when there is no connection
        if (!online) {
	
        	this.finish();
        	return;
		}
        
        // Operate initialization task 
        new ApplicationInitTask().execute();
	}

	
	Handler handler = new Handler();
		    
    // Initiate secondary application data
    Thread		mSecondaryInit = new Thread() {

		@Override
		public void run() {
			
			IServerApi service = ApiHandler.getInstace();
	 
			// Any failure here closes the app with the "temporarily unavailable" message. Lists
			// already downloaded before the failure stay stored.
			try {
				
				// Download Lottery information from server
				int lang = LotterPrefs.getLang(mAppContext);
				// 0 means no language has been chosen yet; the downloads then use 1.
				if (lang == 0)
				{
					lang = 1;
				}
				LotteryListResponse lotteryListResponse = service.getLotteryList(lang);
				LotterApp.setLotteryList(lotteryListResponse);
				
				// Download active draw information from server
				ActiveDrawsResponse activeDrawsResponse = service.getActiveDraws(lang);
				LotterApp.setActiveDrawResults(activeDrawsResponse);
				
				// Download latest results from server
				LatestResultsResponse latestResultsResponse = service.getLatestResults(lang);
				LotterApp.setLatestResults(latestResultsResponse);
				
				// If there is User is signed in, download his lottery subscriptions  
				int userRef = LotterPrefs.getUserRef(mAppContext);
				// -1000 marks that no user is stored.
				if (userRef != -1000) {
					Map<Integer, UserLotteryAlert> userLotteryAlertResponse = service.getUserLotteryAlerts(userRef, lang);
					LotterApp.setUserLotteryAlert(userLotteryAlertResponse);
				}
				
			} catch (Exception e) {
			
				// Close application if we dont get data from server
				LotterApp.closeApplicationWithError(MainActivity.this, mAppContext.getString(R.string.temporarily_unavailable));
				
				e.printStackTrace();
				
			}

    	}; 

    };
    
    
	/**
	 * Localization strings load first; the data thread starts only after this task finishes.
	 */
	public class ApplicationInitTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Read when the task is created, on the main thread, before doInBackground runs.
		 */
		int lang = LotterPrefs.getLang(mAppContext);

		@Override
        protected Void doInBackground(Void... params) {
			
			mLocalizationManager = LocalizationManager.getInstance(getApplicationContext(), lang);

			try {

				// Get latest available string localizations from server
				mLocalizationManager.readServerLocalizationStringsIfNeeded();

			} catch (Exception e) {

				// Close application if we dont get data from server
				LotterApp.closeApplicationWithError(MainActivity.this, mAppContext.getString(R.string.temporarily_unavailable));
				
				e.printStackTrace();
			}

			return null;
        }

        @Override
        protected void onPostExecute(Void result) {        
        	
            // Download application data from server
            mSecondaryInit.start();
            
            // Open language selector if needed
            if (lang == 0) {
            
            	// Intent to language activity screen if needed else go to sign in screen
                Intent languageIntent = new Intent(mAppContext.getApplicationContext(), LanguagesActivity.class);
                // With no language chosen, the user goes to language selection and the result
                // comes back under REQ_LANG.
                startActivityForResult(languageIntent, REQ_LANG);	
        			
			} else {
				
		        Log.d("pririBex", "Calling GetLatestResultsTask");
		        
				// Get stored user credentials
				String userName = LotterPrefs.getUserName(mAppContext);
				String password = LotterPrefs.getPassword(mAppContext);
				
				// Show sign in screen to user if there is no user name and password
				if (userName != null && password != null) {
					
					// Go to sign in screen if the SignIn checkbox is not marked 
					if (!LotterPrefs.getStaySignedIn(mAppContext)) {
						
						// Intent to sign in activity screen
						Intent signIn = new Intent(mAppContext, SignInActivity.class);
						// NO_HISTORY keeps sign-in off the back stack once the user leaves it.
						signIn.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(signIn);
					}
					
					else {
						
						// Try to validate this user in background process
						SignInActivity.ValidateUser validation = new SignInActivity.ValidateUser(userName, password, MainActivity.this);
						// Users who chose to stay signed in are validated in the background
						// instead of seeing the form.
						validation.execute();
					}
					
				} else {
					
		            // With no stored credentials, sign-in opens after sSplashTime (1000 ms) so the
		            // splash stays visible.
		            Handler handler = new Handler(); 
		            handler.postDelayed(new Runnable() { 
		         	   public void run() { 
		                // Start Sign In activity after some delay
		         		startActivity(new Intent(getApplicationContext(), SignInActivity.class)); 
		         	   } 
		         	}, sSplashTime); 
				}
			}
		}
	}
}
