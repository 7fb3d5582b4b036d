/*
 * Lets the user pick an app language on a wheel and saves it, reloading server data in that
 * language. On creation the stored language id is read, the activity is localized, and, when
 * online, the supported languages are fetched in the background and loaded into the wheel, whose
 * change listener keeps mLangId in step with the selected item. Saving an unchanged id just closes
 * the screen. A changed id is written to preferences first, then ChangeLanguagesTask switches the
 * active language and fetches results; afterwards a detached thread reloads the lottery list,
 * draws, results and alerts. When no language was stored before, the welcome screen follows either
 * way.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.Language;
import com.priribex.gini_apps.serverapi.LatestResultsResponse;
import com.priribex.gini_apps.serverapi.LotteryListResponse;
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.serverapi.SupportedLanguagesResponse;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class LanguagesActivity extends Activity implements OnWheelChangedListener {

	private boolean	mRunWelcome;
	private Integer mLangId = 0;

	private ArrayList<LangItem> mLangItems = new ArrayList<LangItem>();

	private WheelView mLangWheelView;
	
	LocalizationManager mLocalizationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LotterApp.trackPageView("/select_language");
		
		setContentView(R.layout.activity_languages);

		// Reads the stored language id; the check below treats 0 as no language chosen yet.
		mLangId = LotterPrefs.getLang(this);

		// Welcome activity should be run
		if (mLangId == 0) {
			mRunWelcome = true;
			// The stored value stays 0, so a save without turning the wheel still differs from it
			// and stores id 1.
			mLangId = 1;
		}
		
		mLocalizationManager= LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		mLangWheelView = (WheelView) findViewById(R.id.country);

		mLangWheelView.addChangingListener(this); // Tracks the language selected on the wheel
		mLangWheelView.setVisibleItems(5);

		// When offline, no task runs, so the wheel and mLangItems stay empty.
		if (LotterApp.isOnline(this)) {
			GetSupportedLanguagesTask languagesTask = new GetSupportedLanguagesTask();
			languagesTask.execute();
		}
	}

	public void clickHandler(View v) {
		switch (v.getId()) {
		case R.id.btn_languges_save:
			Log.d("pririBex", "LotterPrefs lang " + mLangId);
			// A changed id triggers the reload. An unchanged one closes at once, opening the
			// welcome screen first on a first run.
			if (LotterPrefs.getLang(this) != mLangId) {
				ChangeLanguagesTask changeLangTask = new ChangeLanguagesTask();

				// Stored before the task runs, because the reload thread in onPostExecute reads
				// the language from preferences rather than from mLangId.
				LotterPrefs.setLang(this, mLangId);
				

				for (LangItem l : mLangItems) {
					if (l.id == mLangId) {
						LotterPrefs.setLangName(this, l.name);
					}
				}

				changeLangTask.execute();
			} else {
				setResult(RESULT_OK);
				if (mRunWelcome) {
					Log.d("pririBex", "Should run welcome");
					Intent welcome = new Intent(this, WelcomeActivity.class);
					startActivity(welcome);
				}

				finish();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the supported languages off the UI thread, then builds LangItem entries and hands
	 * them to the wheel.
	 */
	public class GetSupportedLanguagesTask extends AsyncTask<Void, Void, SupportedLanguagesResponse> {

		ProgressDialog dialog;
		@Override
		protected SupportedLanguagesResponse doInBackground(Void... params) {
			publishProgress((Void) null);
			
			IServerApi api = ApiHandler.getInstace();
			SupportedLanguagesResponse response = null;
			try {
				response = api.GetSupportedLanguages();
			} catch (ServerInterfaceExcpetion e) {
				e.printStackTrace();
			}
			// Null when the server call throws, which onPostExecute checks before touching the
			// result.
			return response;

		}

		@Override
		protected void onPreExecute() {

			Log.d("pririBex", "calling onProgressUpdate");
			String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
			dialog = ProgressDialog.show(LanguagesActivity.this, "", loading);
		}

		protected void onPostExecute(SupportedLanguagesResponse result) {

			
			// Dismissed before the null check so the dialog also closes when the fetch failed.
			dialog.dismiss();
			// The call failed: the wheel stays empty.
			if (result == null)
				return;
			
			Map<Integer, Language> langs = result.getLanguages();
			mLangItems = new ArrayList<LangItem>(langs.size());

			// Each map key becomes the item's id; items are added in the map's iteration order,
			// which sets their wheel positions.
			for (Integer i : langs.keySet()) {
				// decoding bitmap flags from base64 to bitmaps
				
				Bitmap bmp = null;
				String flagImg = langs.get(i).getFlagImg();
				if (flagImg != null) {
					
					// API level 8 and above have android.util.Base64; older levels use the app's
					// own Base64 utility with the same input.
					if (Build.VERSION.SDK_INT > 7){
						byte[] imgArray = Base64.decode(flagImg, Base64.DEFAULT);
						// decodeByteArray yields null when the bytes are not a readable image,
						// leaving the item without a flag.
						bmp = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
					}
					else {
						
						byte[] imgArray = com.priribex.gini_apps.utils.Base64.decode(flagImg, 0);
						bmp = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
						
					}
				}
				LangItem langItem = new LangItem(bmp, langs.get(i).getName(), i);
				mLangItems.add(langItem);
			}

			LangAdapter adapter = new LangAdapter(LanguagesActivity.this, mLangItems);
			
			mLangWheelView.setViewAdapter(adapter);
			
			// Selects by position, taking id minus one as the index: a stored id of 3 selects the
			// item at index 2, the third one added.
			mLangWheelView.setCurrentItem(mLangId - 1);
			
		}
	}

	/**
	 * Feeds the wheel from the LangItem list: the base class fills the row's name view through
	 * getItemText, and getItem adds the flag and the id tag.
	 */
	private class LangAdapter extends AbstractWheelTextAdapter{
		
	
		private final List<LangItem> list;
		
		
		protected LangAdapter(Context context, List<LangItem> list) {
			// NO_RESOURCE means the base class is not told a text view here; setItemTextResource
			// below names the one inside the row layout.
			super(context, R.layout.language_list_line, NO_RESOURCE);
			
			this.list = list;
			
			setItemTextResource(R.id.tv_lang_list_name);
			
		}

	
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base class inflates or reuses the row and writes the item text before the flag
			// is set here.
			View view = super.getItem(index, cachedView, parent);
			
			ImageView img = (ImageView) view.findViewById(R.id.img_lang_list_flag);
			LangItem item = list.get(index);
			// A null flag clears the image a reused row may still show.
			if (item.flag != null)
				img.setImageBitmap(item.flag);
			else
				img.setImageDrawable(null);
			
		    view.setTag(item.id);
			
			return view;
		}

		@Override
		    public int getItemsCount() {
		        return list.size();
		    }
		
		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index).name;
		}
	}

	/**
	 * Switches the active language and refreshes latest results behind a progress dialog, then
	 * closes the screen and reloads the rest in the background.
	 */
	public class ChangeLanguagesTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			
			String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
			dialog = ProgressDialog.show(LanguagesActivity.this, "", loading);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Uses the application context so the singleton does not depend on this activity.
			LocalizationManager.getInstance(LanguagesActivity.this.getApplicationContext()).setActiveLanguage(mLangId);
			IServerApi api = ApiHandler.getInstace();
			try {
				Log.d("pririBex", "updateUserLanguage lang " + mLangId);

				int userRef = LotterPrefs.getUserRef(LanguagesActivity.this);
				// Only a user ref other than -1000 is sent to the server with the new language;
				// otherwise the switch stays local.
				if (userRef != -1000) {
					api.updateUserLanguage(userRef, mLangId);
				}
				LatestResultsResponse resultsResp = api.getLatestResults(mLangId);
				LotterApp.setLatestResults(resultsResp);

			} catch (ServerInterfaceExcpetion e) {
				// Any server failure here ends the app with the unavailable message instead of
				// returning to the caller.
				LotterApp.closeApplicationWithError(LanguagesActivity.this, getString(R.string.temporarily_unavailable));
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Reloads the lottery data for the new language on a background thread,
		 * then opens the welcome screen or closes this one.
		 */
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			
			// The reload is not awaited: the screen finishes right after start(), and each
			// response is stored in LotterApp as its call returns.
			Thread t = new Thread() {

				@Override
				public void run() {
					IServerApi api = ApiHandler.getInstace();
					try {
						LotteryListResponse listResp = api.getLotteryList(LotterPrefs.getLang(LanguagesActivity.this));
						LotterApp.setLotteryList(listResp);
						ActiveDrawsResponse drawResp = api.getActiveDraws(LotterPrefs.getLang(LanguagesActivity.this));
						LotterApp.setActiveDrawResults(drawResp);

						LatestResultsResponse resultsResp = api.getLatestResults(LotterPrefs.getLang(LanguagesActivity.this));
						LotterApp.setLatestResults(resultsResp);

						// retriving user lottery alerts
						
						int userRef = LotterPrefs.getUserRef(LanguagesActivity.this);
						if (userRef != -1000) {

							// Alerts use mLangId while the calls above read preferences; both hold
							// the same id once clickHandler has saved it.
							Map<Integer, UserLotteryAlert> userLotteryAlerts = api.getUserLotteryAlerts(userRef,mLangId);
							LotterApp.setUserLotteryAlert(userLotteryAlerts);
							
						}

					} catch (Exception e) {
						// Catches any exception, not only server ones, and ends the app the same
						// way.
						LotterApp.closeApplicationWithError(LanguagesActivity.this, getString(R.string.temporarily_unavailable));
						e.printStackTrace();
					}
				}

			};

			t.start();

			// On a first run the welcome screen opens and no result is set; otherwise the caller
			// gets RESULT_OK.
			if (mRunWelcome) {
				Log.d("pririBex", "Should run welcome");
				Intent welcomeActivity = new Intent(LanguagesActivity.this, WelcomeActivity.class);
				startActivity(welcomeActivity);
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Maps the wheel position to the id of the item at that position, so ids need not match
		// positions here; e.g. position 0 yields the first loaded item's id.
		mLangId = mLangItems.get(newValue).id;
		Log.d("pririBex", "WheelView onChanged " + mLangId);
	}

}
