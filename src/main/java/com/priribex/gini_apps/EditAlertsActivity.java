/*
 * Screen for choosing which lotteries send the user result alerts. It loads the lottery list by
 * polling the app every second, and it filters rows by name prefix as the user types. Each
 * checkbox click sends an add or remove call to the server on a background thread. It then fetches
 * the user's full alert map and stores it in the app, where the row adapter reads it.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.LotteryInfo;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.ArrayList;
import java.util.Map;

import kankan.wheel.R;

public class EditAlertsActivity extends Activity {

	LocalizationManager mLocalizationManager;
	private EditAlertListAdapter adapter;
	private ArrayList<LotteryInfo> lotteryInfo;
	private ArrayList<LotteryInfo> searchList;
	private ListView listView;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_alerts);
		
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		listView = (ListView)findViewById(R.id.list);
		EditText ed = (EditText)findViewById(R.id.et_edit_alerts_search);
		searchList = new ArrayList<LotteryInfo>();
				
		ed.addTextChangedListener(new TextWatcher() {
			
			// Rebuilds the filtered list on every keystroke. The match is a case-insensitive
			// prefix: typing "lo" keeps "Lotto X" but not "Big Lotto". Empty text matches every
			// lottery.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchList.clear();				
				
				for(LotteryInfo lottery:lotteryInfo)
				{
					if(lottery.getFullName().toLowerCase().startsWith(s.toString().toLowerCase(), 0))
					{
						searchList.add(lottery);
					}
				}
				
				// A new adapter is built over the same searchList object, which was just cleared
				// and refilled.
				adapter = new EditAlertListAdapter(EditAlertsActivity.this, searchList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {				
			}
			
			public void afterTextChanged(Editable s) {				
			}
		});
		setLotteryInfo();
	}
	
	private void setLotteryInfo() {
		final Handler handler = new Handler();
		// The dialog field lives inside this Runnable, so each poll sees the dialog it opened
		// earlier and does not open a second one.
		Runnable getResults = new Runnable() {
			private Dialog dialog;

			public void run() { 

				if (LotterApp.getLotteryList(EditAlertsActivity.this) == null) {				
					String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
					if (null == dialog || false == dialog.isShowing()) {
						dialog = ProgressDialog.show(EditAlertsActivity.this, "", loading);
					}

					// Polls again in a second while the list is still null.
					handler.postDelayed(this, 1000); // check again in a second
				} else {
					if (null != dialog) {
						dialog.dismiss();
					}
					
					lotteryInfo = new ArrayList<LotteryInfo>(LotterApp.getLotteryList(EditAlertsActivity.this).getLotteries().values());
					
					adapter = new EditAlertListAdapter(EditAlertsActivity.this, lotteryInfo);
					listView.setAdapter(adapter);
				}
			}
		};

		getResults.run();
	}
	
	public void clickHandler (View v) {
		switch (v.getId()) {
			// The checkbox's tag holds the lottery id that EditAlertListAdapter set.
			case R.id.cb_list_line:
				final Object tag = v.getTag();
				Log.d("AppLog","cb "+tag);
				final CheckBox cb = (CheckBox)v;
				
				// The server calls run off the UI thread. The checked state is read when the
				// thread runs, not at the moment of the click.
				Thread t = new Thread() {
					public void run() {
						IServerApi api = ApiHandler.getInstace();
						try {
							int userRef = LotterPrefs.getUserRef(EditAlertsActivity.this);
							if (cb.isChecked()){
								Log.d("AppLog","addUserLotteryResultAlert "+tag);
								api.addUserLotteryResultAlert(userRef, (Integer) tag);
							} else {
								Log.d("AppLog","removeUserLotteryResultAlert "+tag);
								api.removeUserLotteryResultAlert(userRef, (Integer) tag);
							}
						        // Get list of user's results alerts settings
							Map<Integer, UserLotteryAlert> userLotteryAlerts = api.getUserLotteryAlerts(userRef,LotterPrefs.getLang(EditAlertsActivity.this));
							LotterApp.setUserLotteryAlert(userLotteryAlerts);
						} catch (Exception e) {
							Log.d("AppLog","Exception UserLotteryResultAlert "+e);
							// Any failure in add, remove or fetch closes the application with the
							// unavailable message.
							LotterApp.closeApplicationWithError(EditAlertsActivity.this, getString(R.string.temporarily_unavailable));
							e.printStackTrace();
							}
						}
					};
				t.start();
				break;
		}
	}
}
