/*
 * Screen for choosing favorite lotteries. It reuses the alerts layout with its own title tag. It
 * loads the lottery list by polling the app every second and filters rows by name prefix as the
 * user types. Unlike alerts, toggling a checkbox only updates the app's local favorite list, and
 * no server call is made.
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
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryInfo;

import java.util.ArrayList;

import kankan.wheel.R;

public class EditFavoritesActivity extends Activity {

	LocalizationManager mLocalizationManager;
	private EditFavoritesListAdapter adapter;
	private ArrayList<LotteryInfo> lotteryInfo;
	private ArrayList<LotteryInfo> searchList;
	private ListView listView;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_alerts);
		
		TextView tvTop = (TextView)findViewById(R.id.tv_edit_alerts_title);
		// The tag is set before Localize runs, so the title carries it when the screen is
		// localized.
		tvTop.setTag("LCL__txt__screen__118__id__2781");
		
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		listView = (ListView)findViewById(R.id.list);
		EditText ed = (EditText)findViewById(R.id.et_edit_alerts_search);
		searchList = new ArrayList<LotteryInfo>();
				
		ed.addTextChangedListener(new TextWatcher() {
			
			// Same filter as the alerts screen: case-insensitive prefix, where empty text keeps
			// every lottery. A new adapter is built over the refilled searchList each time.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchList.clear();			
				Log.d("AppLog", "onTextChanged: "+ s);
				
				for(LotteryInfo lottery:lotteryInfo)
				{
					if(lottery.getFullName().toLowerCase().startsWith(s.toString().toLowerCase(), 0))
					{
						Log.d("AppLog", "onTextChanged found: "+ lottery.getFullName());
						searchList.add(lottery);
					}
				}
				
				adapter = new EditFavoritesListAdapter(EditFavoritesActivity.this, searchList);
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
		Runnable getResults = new Runnable() {
			private Dialog dialog;

			public void run() { 

				// Polls once a second behind a single dialog until the app has the lottery list,
				// then binds the full list.
				if (LotterApp.getLotteryList(EditFavoritesActivity.this) == null) {				
					String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
					if (null == dialog || false == dialog.isShowing()) {
						dialog = ProgressDialog.show(EditFavoritesActivity.this, "", loading);
					}

					handler.postDelayed(this, 1000); // check again in a second
				} else {
					if (null != dialog) {
						dialog.dismiss();
					}
					
					lotteryInfo = new ArrayList<LotteryInfo>(LotterApp.getLotteryList(EditFavoritesActivity.this).getLotteries().values());
					
					adapter = new EditFavoritesListAdapter(EditFavoritesActivity.this, lotteryInfo);
					listView.setAdapter(adapter);
				}
			}
		};

		getResults.run();
	}
	
	public void clickHandler (View v) {
		switch (v.getId()) {						
			case R.id.cb_list_line:				
				Object tag = v.getTag();
				Log.d("AppLog","cb "+tag);
				CheckBox cb = (CheckBox)v;
				if (cb.isChecked()){
					// The id is stored as a string, for example 42 becomes "42".
					// EditFavoritesListAdapter compares the list using String.valueOf, so both
					// sides must use the same text form.
					LotterApp.addFavoriteLotter(tag.toString());
				} else {
					LotterApp.removeFavoriteLotterId(tag.toString());
				}
				break;
		}
	}
}
