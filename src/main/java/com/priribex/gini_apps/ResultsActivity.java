/*
 * Shows the latest lottery draw results as a list that can be sorted by draw date, country or
 * lottery, and opens a detail screen for a tapped row. onCreate sets up localization, the sort
 * buttons and the row click, then calls setLatestResults. That method polls LotterApp once a
 * second through mHandler, with a progress dialog, until results are available, then builds the
 * adapter and applies the selected sort. The three show methods keep exactly one sort button
 * selected and re-sort the shared lotteryDraw list in place; onDestroy drops any pending poll.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryDraw;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.ArrayList;
import java.util.Collections;

import kankan.wheel.R;

public class ResultsActivity extends Activity {
	private Button btnDrawDate;
	private Button btnCountry;
	private Button btnLottery;

	private LatestResultsListAdapter adapter;
	/**
	 * Stays null until the first poll returns results, which is why every show method checks it
	 * before sorting.
	 */
	private ArrayList<LotteryDraw> lotteryDraw;
	private ListView listView;
	/**
	 * Language in effect at the last Localize call; onWindowFocusChanged compares it with the
	 * stored preference.
	 */
	private int mLang;
	LocalizationManager mLocalizationManager;
	/**
	 * Created on the UI thread, so reposted polls run there too; onDestroy clears its queue.
	 */
	private final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LotterApp.trackPageView("/latest_results");
		
		setContentView(R.layout.activity_results);
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		mLang = LotterPrefs.getLang(this);
		btnDrawDate = (Button)findViewById(R.id.btn_latestResults_drawDate);
		btnCountry = (Button)findViewById(R.id.btn_latestResults_country);
		btnLottery = (Button)findViewById(R.id.btn_latestResults_lottery);
		// Date is the default sort; setting it before results arrive makes the first load sort by
		// date.
		btnDrawDate.setSelected(true);
		
		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ResultsActivity.this, ResultDetailActivity.class);
				// The row position indexes lotteryDraw directly, so rows must follow the order
				// this list was last sorted into.
				LotteryDraw lotteryDrawResult = lotteryDraw.get(position); 
				// parseInt throws NumberFormatException if a ref is not a decimal integer.
				intent.putExtra(LotterApp.COUNTRY_REF, Integer.parseInt(lotteryDrawResult.getCountryRef()));
				intent.putExtra(LotterApp.LOTTERY_REF, Integer.parseInt(lotteryDrawResult.getLotteryRef()));
				intent.putExtra(LotterApp.LOTTERY_NAME, lotteryDrawResult.getLotteryName());
				startActivity(intent);
			}
		});
		
		
		setLatestResults();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    if (hasFocus) {
	    	// Localizes again only when the stored language changed while another screen was in
	    	// front.
	    	if(mLang != LotterPrefs.getLang(this)){
	    		mLang = LotterPrefs.getLang(this);
	    		mLocalizationManager.Localize(this);
	    	}
	    }
	}
	
	private void setLatestResults() {
		// When offline, no dialog and no list are shown.
		if (LotterApp.isOnline(this)) {
			Runnable getResults = new Runnable() {
				// Kept on the runnable so repeated polls reuse one dialog instead of stacking new
				// ones.
				private Dialog dialog;

				@Override
				public void run() {
					// Null means results are not ready yet; the same runnable is posted again
					// after 1000 ms until they are.
					if (LotterApp.getLatestResults(ResultsActivity.this) == null) {
						String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
						if (dialog == null || !dialog.isShowing()) {
							dialog = ProgressDialog.show(ResultsActivity.this, "", loading);
						}
			            mHandler.postDelayed(this, 1000);
					}
					else {
						if (dialog != null) {
							dialog.dismiss();
						}
			            //set adapter
			            lotteryDraw = new ArrayList<LotteryDraw>(LotterApp.getLatestResults(ResultsActivity.this).getResults().values());
			            // The date sort gives a fixed starting order; the branch below re-sorts
			            // for whichever button is selected.
			            Collections.sort(lotteryDraw, LotteryDraw.COMPARE_BY_DATE);
						adapter = new LatestResultsListAdapter(ResultsActivity.this, lotteryDraw);
						listView.setAdapter(adapter);
						if(btnDrawDate.isSelected()){
							showDrawDate();
						} else if(btnCountry.isSelected()){
							showCountry();
						} else if(btnLottery.isSelected()){
							showLottery();
						} else{
							// If no button is selected, date order is used.
							showDrawDate();
						}
					}
				}
			};
			
			// The first poll runs at once on the calling thread; only the retries go through
			// mHandler.
			getResults.run();
		}
	}
	
	@Override
	protected void onDestroy() {
		// stops the polling for the latest results
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void clickHandler(View v) {
		switch(v.getId()) {
		case R.id.btn_refresh:
			// The flag is set before polling, so the new poll sees that a refresh was requested.
			LotterApp.setRequestLatestResultsRefresh(true);
			setLatestResults();
			break;
		case R.id.btn_latestResults_drawDate:
			showDrawDate();
			break;
		case R.id.btn_latestResults_lottery:
			showLottery();
			break;
		case R.id.btn_latestResults_country:
			showCountry();
			break;
		default:
			break;
		}
	}
	
	/**
	 * adapter is always set together with lotteryDraw, so a non-null list means
	 * notifyDataSetChanged is safe to call.
	 */
	private void showDrawDate(){
		btnDrawDate.setSelected(true);
		btnCountry.setSelected(false);
		btnLottery.setSelected(false);
		if(lotteryDraw != null){
			Collections.sort(lotteryDraw, LotteryDraw.COMPARE_BY_DATE);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showCountry(){
		btnDrawDate.setSelected(false);
		btnCountry.setSelected(true);
		btnLottery.setSelected(false);
		if(lotteryDraw != null){
			Collections.sort(lotteryDraw, LotteryDraw.COMPARE_BY_COUNTRY);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showLottery(){
		btnLottery.setSelected(true);
		btnCountry.setSelected(false);
		btnDrawDate.setSelected(false);
		if(lotteryDraw != null){
			Collections.sort(lotteryDraw, LotteryDraw.COMPARE_BY_LOTTERY);
			adapter.notifyDataSetChanged();
		}
	}
}
