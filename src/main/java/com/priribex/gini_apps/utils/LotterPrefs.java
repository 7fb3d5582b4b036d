/*
 * Stores and reads login, language, version and favorites settings in one private
 * SharedPreferences file. Each static method opens that file afresh from the given Context, so
 * callers hold no instance and every method shares the same stored state. Setters write through an
 * Editor and call commit, so a getter called right after sees the new value. When a key is absent,
 * getters return null for strings (except favorites), false for flags, -1000 for the user
 * reference and 0 for the language.
 */
package com.priribex.gini_apps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LotterPrefs {

	/**
	 * Every key lives in this one file; renaming it would leave values saved under the old name
	 * unread.
	 */
	private static final String FILE_NAME = "main";
	
	public static final String KEY_STAY_SIGNED_IN = "signed_in";
	public static final String KEY_SAVE_USERNAME = "save_username";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	/**
	 * Private keys are reached only through the accessors below, while the public ones can also be
	 * used directly by other code against the same file.
	 */
	private static final String KEY_USERREF = "user_ref";
	private static final String KEY_LNAG = "language";
	private static final String KEY_LANG_NAME = "language_name";
	public static final String KEY_APPLICATION_VERSION = "application_version";
	private static final String KEY_FAVORITES = "favorites";
	
	public static String getApplicationVersion(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_APPLICATION_VERSION, null);
	}
	
	public static String getUserName(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_USERNAME, null);
	}
	
	public static boolean getStaySignedIn(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_STAY_SIGNED_IN, false);
	}
	
	public static boolean getSaveUsername(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_SAVE_USERNAME, false);
	}
	
	/**
	 * -1000 is returned when no reference was stored, so a caller comparing against -1000 cannot
	 * tell an unset reference from a stored -1000.
	 */
	public static int getUserRef(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_USERREF, -1000);
	}	
	
	public static void setStaySignedIn(Context context, boolean state) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_STAY_SIGNED_IN, state);
		// commit writes to storage before returning, unlike apply, so the value is persisted when
		// this method ends; its boolean result is not checked.
		editor.commit(); // important!
	}
	
	public static void setSaveUsername(Context context, boolean state) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_SAVE_USERNAME, state);
		editor.commit(); // important!
	}	
	
	/**
	 * Returns 0 until setLang or setFlag has stored a value.
	 */
	public static int getLang(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_LNAG, 0);
	}
	
	public static void setLang(Context context, int lang) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_LNAG, lang);
		editor.commit(); // important!
		Log.d("pririBex", "commit lang " + lang);
	}
	
	/**
	 * Writes the same language key as setLang with the same effect, so whichever of the two runs
	 * last decides the stored value.
	 */
	public static void setFlag(Context context, int lang) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_LNAG, lang);
		editor.commit(); // important!
		Log.d("pririBex", "commit lang " + lang);
	}
	
	public static void setUserRef(Context context, int userRef) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_USERREF, userRef);
		editor.commit(); // important!
	}	
		
	public static void setAppVersion(Context context, String appVersion) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_APPLICATION_VERSION, appVersion);
		editor.commit(); // important!
	}
	
	/**
	 * Reads the same key as getApplicationVersion; both return null until setAppVersion has run.
	 */
	public static String getAppVersion(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_APPLICATION_VERSION, null);
	}
	
	public static void setUsername(Context context, String user) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_USERNAME, user);
		editor.commit(); // important!
	}
	
	public static void setPassword(Context context, String password) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_PASSWORD, password);
		editor.commit(); // important!
	}
	public static String getPassword(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_PASSWORD, null);
	}
	
	public static void setLangName(Context context, String name) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_LANG_NAME, name);
		editor.commit(); // important!
	}
	/**
	 * Returns null until setLangName has stored a name, and it is kept apart from the numeric
	 * language value.
	 */
	public static String getLangName(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_LANG_NAME, null);
	}
	
	public static void setFavorites(Context context, String name) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_FAVORITES, name);
		editor.commit(); // important!
	}
	/**
	 * Favorites default to an empty string rather than null, so callers can treat the result as
	 * text without a null check.
	 */
	public static String getFavorites(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
				.getString(KEY_FAVORITES, "");
	}
	

}
