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
		     // Only rotations 0 and 270 are mapped; at 90 or 180 the requested orientation stays
		     // unchanged.
		     switch (display.getRotation()) {
		         case Surface.ROTATION_0:
		             activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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
	 * This resets only when isLargeScreen is true; otherwise an earlier lock stays in place.
	 */
	public static void unlockOrientation(Activity activity) {
	 if (isLargeScreen(activity))
	     activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	public static boolean isLargeScreen(Context context) {
	 Configuration config = context.getResources().getConfiguration();
	 // The whole screenLayout value is tested, so any set size, long or direction bit makes this
	 // true.
	 return (config.screenLayout != 0);
	}		
}
