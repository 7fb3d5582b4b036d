/*
 * Loads translated UI strings for the active language into one process-wide instance and applies
 * them to views. Construction and every language change rebuild the string store. The store is
 * filled from a private file last downloaded from the server, or else from a bundled raw resource
 * of the same name. A server check downloads a newer translation file only when its version is
 * higher than the loaded one, and the store is then reloaded. Localize walks a view tree and sets
 * the text of leaf TextViews whose tags start with "LCL__".
 */
package com.priribex.gini_apps.localization;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.utils.IOUtils;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalizationManager {
	/**
	 * Replaced with a fresh instance on every reload, so lookups always reflect the last document
	 * read.
	 */
	private LoclaiztionStringsRepository mLangStrings;
	private int	 mActiveLanguage;
	/**
	 * Created once; the language passed to later getInstance calls is ignored, so switching
	 * language must go through setActiveLanguage.
	 */
	private static LocalizationManager sInstance = null;
	private Context mContext;
	
	private static final String tageparser_idType_key = "key";
	private static final String tageparser_idType_id = "id";
	/**
	 * Indexes into the tag split on "__"; for "LCL__txt__x__main__key__title" they pick "txt" as
	 * command, "main" as screen, "key" as id type and "title" as id, while index 2 is not read.
	 */
	private static final int tagparser_screenLocation = 3;
	private static final int tagparaser_cmdLocation = 1;
	private static final int tagparaser_idType = 4;
	private static final int tagparaser_idLocation = 5;
	
	public static LocalizationManager getInstance(Context context) {
		return (getInstance(context, LotterPrefs.getLang(context)));
	}
	
	public static LocalizationManager getInstance(Context context, int initializeWithLanguage) {
		// 0 means no language chosen yet; fall back to language 1
		if (initializeWithLanguage == 0)
			initializeWithLanguage = 1;
		if (sInstance == null) {
			sInstance = new LocalizationManager(context, initializeWithLanguage);
		}
		return sInstance;
	}
	
	private LocalizationManager(Context context, int langRef) {
		// The application context lives as long as this singleton; an activity would leak.
		mContext = context.getApplicationContext();
		mActiveLanguage = langRef;
		initStringsRepositoryFromResources();
	}

	/**
	 * The same name serves the downloaded private file and the raw resource, e.g. language 2 gives
	 * "get_translations_by_lang2".
	 */
	private static String getStringsRepositoryFilename(int languageId) {
		return "get_translations_by_lang" + languageId;
	}
	
	private String getStringsRepositoryFilename() {
		return getStringsRepositoryFilename(mActiveLanguage);
	}
	
	private void initStringsRepositoryFromResources() {		
		mLangStrings = new LoclaiztionStringsRepository();
		InputStream translationXml = null;
		
		// A downloaded file takes priority over the bundled resource.
		File file= mContext.getFileStreamPath(getStringsRepositoryFilename());
		if (file.exists()) {
			try {
				translationXml = mContext.openFileInput(getStringsRepositoryFilename());
				// A file that fails to parse is closed and dropped, so the bundled resource is
				// loaded instead.
				if (initStringsRepository(translationXml) == false) {
					translationXml.close();
					translationXml = null;
				}
			} catch (FileNotFoundException e) {
				translationXml = null;
				// Deleted so later reloads stop trying it.
				file.delete();
			} catch (IOException e) {
				translationXml = null;
			}
		}
		
		if (translationXml == null) {
			String rawResourceName = getStringsRepositoryFilename();
			Resources resource = mContext.getResources();
			// The id is resolved by name at run time, so each language id in use needs a raw
			// resource with this name.
			int landResId = resource.getIdentifier( "com.ObvaRex.gini_apps:raw/"+rawResourceName, null, null);
			translationXml = mContext.getResources().openRawResource(landResId);
			initStringsRepository(translationXml);
		}
		
		// Closes whichever stream was used last, the file or the resource.
		try {
			translationXml.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean initStringsRepository(InputStream translationXml) {
		return mLangStrings.readLangXml(translationXml);
	}
	
	public void refreshCurrentStrings() {
		initStringsRepositoryFromResources();
		
	}
	
	public void readServerLocalizationStringsIfNeeded() {
		// The version of the strings now loaded decides whether a download is needed; a store that
		// has parsed nothing reports 0.
		readServerLocalizationStringsIfNeeded(mContext, mActiveLanguage, mLangStrings.getVersion());
	}
	
	private static void readServerLocalizationStringsIfNeeded(Context context, int languageId, long existingVerion) {
		IServerApi server = ApiHandler.getInstace();
		try {
			Long serverLangVersion = Long.parseLong(server.getTranslationsVersionByLang(languageId));
			// Only a strictly newer version downloads: with 3 loaded, a server answer of "5"
			// downloads and "3" does nothing.
			if (serverLangVersion > existingVerion) {
				InputStream xml = server.getTranslationByLang(languageId);
				// null when the download failed; the strings in use stay
				if (xml == null)
					return;
				// Overwrites the private file that initStringsRepositoryFromResources reads first;
				// the current store itself is not updated here.
				FileOutputStream fos = context.openFileOutput(getStringsRepositoryFilename(languageId), Context.MODE_PRIVATE);
				IOUtils.copyInputStreamToOutputStream(xml, fos);
			}
		} catch (NumberFormatException e) {
			Log.e("ResultsApp", "Failed refreshing language strings. Bad version");
		} catch (ServerInterfaceExcpetion excpetion) {
			Log.e("ResultsApp", "Failed refreshing language strings. Communication error");
		} catch (java.io.FileNotFoundException e) {
			Log.e("ResultsApp", "Problem writing file. FileNotFoundException error");
		} catch (IOException e) {
			Log.e("ResultsApp", "Problem writing file. IOException");
		}
	}

	public int getActiveLanguage() {
		return  mActiveLanguage;
	}
	
	/**
	 * Loads what is on the device for the new language, lets the server replace that file if it is
	 * newer, then reloads so a download takes effect.
	 */
	public void setActiveLanguage(int langRef) {
		mActiveLanguage = langRef;
		initStringsRepositoryFromResources();
		readServerLocalizationStringsIfNeeded();
		refreshCurrentStrings();
	}
	
	public String getStringByKey(String screen, String key) {
		return mLangStrings.getStringByKey(screen, key);
	}
	
	public String getStringById(int id) {
		return mLangStrings.getStringById(id);
	}
	
	public void Localize(Activity activity) {
		// The first child of the content frame is the root of the layout the activity set.
		ViewGroup viewGroup = (ViewGroup)  ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		peroformLocalization(viewGroup);
	}
	
	public void Localize(ViewGroup viewGroup) {
		peroformLocalization(viewGroup);
	}
	
	private void peroformLocalization(ViewGroup viewGroup)
	{
		
		for (int viewIndex = 0; viewIndex < viewGroup.getChildCount(); viewIndex++) {
			View v = viewGroup.getChildAt(viewIndex);
			// Groups are descended into and their own tags are not read; only leaf views are
			// localized.
			if (v instanceof ViewGroup) {
				peroformLocalization((ViewGroup)v);
			}
			else {
				String tag = (String)v.getTag();
				if (tag != null && tag.startsWith("LCL__")) {
					String[] command = tag.split("__");
					String screen = command[tagparser_screenLocation];
					// Kept only when the id type is neither "id" nor "key"; a lookup that misses
					// yields null instead.
					String text = "No String Found";
					String id = command[tagparaser_idLocation];
					// The "id" type needs a numeric id, e.g. "42", which selects the string stored
					// under that number regardless of screen.
					if (command[tagparaser_idType].equalsIgnoreCase(tageparser_idType_id))
						text = mLangStrings.getStringById(Integer.parseInt(id));
					else if (command[tagparaser_idType].equalsIgnoreCase(tageparser_idType_key))
						text = mLangStrings.getStringByKey(screen, id);
					
					// Only the "txt" command changes a view, and only when that view is a
					// TextView.
					if (command[tagparaser_cmdLocation].equalsIgnoreCase("txt")) {
						if (v instanceof TextView)
							peroformTextLocalization((TextView)v, text);
					}
				}
			}
		}
	}
	
	private void peroformTextLocalization(TextView element, String text) {
		element.setText(text);
	}
}
