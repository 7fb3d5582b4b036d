package com.priribex.gini_apps.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class Misc {

	
	/**
	 * This pins the activity to one orientation until unlockOrientation is called.
	 */
	public static void lockOrientation(Activity activity) {
		 final int orientation = activity.getResources().getConfiguration().orientation;
		 // Lock to a fixed orientation derived from the current rotation or configuration
		 if (isLargeScreen(activity)) {
		     WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		     Display display = windowManager.getDefaultDisplay();
		     // A large screen is taken to be landscape at rotation 0, so each rotation maps to the
		     // orientation it shows.
		     switch (display.getRotation()) {
		         case Surface.ROTATION_0:
		             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		             break;
		         case Surface.ROTATION_90:
		             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		             break;
		         case Surface.ROTATION_180:
		             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		             break;
		         case Surface.ROTATION_270:         
		             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);         
		             break;
		    }
		 } else {
		     // Undefined or square configurations fall through and leave the orientation free.
		     switch (orientation)
		     {
		     case Configuration.ORIENTATION_LANDSCAPE:
		         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		         break;
		     case Configuration.ORIENTATION_PORTRAIT:
		         activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		         break;
		     }
		 }
	}

	/**
	 * This releases a lock taken by either branch of lockOrientation.
	 */
	public static void unlockOrientation(Activity activity) {
	 activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static boolean isLargeScreen(Context context) {
	 Configuration config = context.getResources().getConfiguration();
	 // Only the size bits count: large and xlarge screens.
	 return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}		
}
