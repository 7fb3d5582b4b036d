/*
 * Shows the active draws from the app-wide results in a list that can be sorted, and opens the
 * detail screen for a tapped draw. The first load polls every second behind a progress dialog
 * until results exist. After that, a one-second loop redraws the rows. The three sort buttons act
 * as one exclusive selection. Each show method reads that selection, re-sorts the shared draw list
 * in place and refreshes the adapter that wraps it.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.ArrayList;
import java.util.Collections;

import kankan.wheel.R;

/**
 * Lists the active draws, sortable by jackpot, country or time left. A tapped row's position only
 * means something in the current sort order, so the sort and the draws in the order shown (ties on
 * the sort key included) are sent along with it.
 */
public class DrawsActivity extends Activity {

	/**
	 * Sort keys sent to the detail screen. Only the first three are chosen here, and each one
	 * matches a selected button.
	 */
	public enum SortBy {
		Jackpot,
		Country,
		timeTill,
		value
	}

	LocalizationManager mLocalizationManager;
	private int mLang;	
	private Button btnJackpot;
	private Button btnCountry;
	private Button btntimeTill;
	ProgressDialog dialog;
	/**
	 * The list the adapter wraps, so sorting it in place reorders the rows. It stays null until
	 * the first results arrive, and the show methods check for that.
	 */
	private ArrayList<LotteryActiveDraw> activeDraws;
	private ActiveDrawsListAdapter adapter;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/active_draws");
		setContentView(R.layout.activity_draws);

		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		mLang = LotterPrefs.getLang(this);

		btnJackpot = (Button)findViewById(R.id.btn_activeDraws_Jackpot);
		btnCountry = (Button)findViewById(R.id.btn_activeDraws_country);
		btntimeTill = (Button)findViewById(R.id.btn_activeDraws_timeTill);

		//set up the default selected
		btnJackpot.setSelected(true);

		listView = (ListView)findViewById(R.id.list);
		// The row position is only meaningful together with the sort and list sent alongside it.
		// The detail screen gets the same list object order the user sees.
		listView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
				Intent intent = new Intent(DrawsActivity.this,DrawDetailActivity.class);
				intent.putExtra(LotterApp.INDEX,position);

				//set up the way to sort the information
				SortBy sort = SortBy.Jackpot;			
				// Jackpot is the fallback if no button is selected.
				if (btnJackpot.isSelected())
					sort = SortBy.Jackpot;
				else if(btnCountry.isSelected())
					sort = SortBy.Country;
				else if(btntimeTill.isSelected())
					sort = SortBy.timeTill;

				intent.putExtra(LotterApp.SORT_BY, sort);
				intent.putExtra("draws", activeDraws);
				startActivity(intent);
			}               

		});    	

		setLotteryDraw();
	}

	/**
	 * Catches a language change made while another screen was on top. It re-localizes the views
	 * and rebuilds the list only when the stored language differs from the one this screen last
	 * used.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (mLang != LotterPrefs.getLang(this)) {
				mLang = LotterPrefs.getLang(this);

				mLocalizationManager.Localize(this);
				setLotteryDraw();
			}
		}
	}

	/**
	 * Reruns itself every second while the app-wide results are null. It shows the progress dialog
	 * only if no dialog is already showing, so repeated polls do not stack dialogs.
	 */
	private void setLotteryDraw() {
		Runnable getResults = new Runnable() {
			public void run() { 
				if (LotterApp.getActiveDrawResults(DrawsActivity.this) == null) {				
					String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
					if (null == dialog || false == dialog.isShowing()) {
						dialog = ProgressDialog.show(DrawsActivity.this, "", loading);
					}

					mClockHandler.postDelayed(this, 1000); // check again in a second
				} else {
					if (null != dialog) {
						dialog.dismiss();
					}

					// Map values come in no guaranteed order, so one of the show methods below
					// sorts them before the user sees them.
					activeDraws = new ArrayList<LotteryActiveDraw>(LotterApp.getActiveDrawResults(DrawsActivity.this).getACtiveDraws().values());
					
					adapter = new ActiveDrawsListAdapter(DrawsActivity.this, activeDraws);
					listView.setAdapter(adapter);
					
					//set up the default selected
					if (btnJackpot.isSelected())
						showJackpot();
					else if(btnCountry.isSelected())
						showCountry();
					else if(btntimeTill.isSelected())
						showTimeTill();
					else
						showJackpot();
					
					// Once data is present, the rows are redrawn every second so time-dependent
					// text keeps moving. A running redraw loop is replaced, not doubled.
					mClockHandler.removeCallbacks(mUpdateClockTask);
					mUpdateClockTask.run();
				}
			}
		};

		getResults.run();
	}
	
	/**
	 * Shared by the load poll and the redraw loop, which lets onDestroy stop both with one call.
	 */
	final Handler mClockHandler = new Handler();
	// refreshes the list every second
	private Runnable mUpdateClockTask = new Runnable() {
	    // Posts itself again each time, so it runs until its callbacks are removed. It skips the
	    // refresh while no adapter exists yet.
	    public void run() {
	        if(adapter != null){
	            adapter.notifyDataSetChanged();
	        }
	        DrawsActivity.this.mClockHandler.postDelayed(this, 1000);
	    }
	};

	@Override
	protected void onDestroy() {
		// stops the polling and the redraw loop
		mClockHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view's id. Ids it does not know are ignored.
	 */
	public void clickHandler (View v) {		
		switch (v.getId()) {

		case R.id.btn_activeDraws_Jackpot:							
			showJackpot();			
			break;
		case R.id.btn_activeDraws_country:			
			showCountry();
			break;
		case R.id.btn_activeDraws_timeTill:			
			showTimeTill();
			break;
		case R.id.btn_refresh: {			
			// Raises the refresh flag before rerunning the load path. That path shows the dialog
			// and keeps polling for as long as the results read back as null.
			LotterApp.setRequestActiveDrawsRefresh(true); //request fresh active draws
			setLotteryDraw();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The adapter is non-null whenever activeDraws is, because both are assigned together in
	 * setLotteryDraw. Before the first load, only the button state changes.
	 */
	private void showJackpot()
	{
		btnJackpot.setSelected(true);
		btnCountry.setSelected(false);
		btntimeTill.setSelected(false);
		if(activeDraws != null)
		{
			Collections.sort(activeDraws, LotteryActiveDraw.COMPARE_BY_JACKPOT);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showCountry()
	{
		btnJackpot.setSelected(false);
		btnCountry.setSelected(true);
		btntimeTill.setSelected(false);
		if(activeDraws != null)
		{
			Collections.sort(activeDraws, LotteryActiveDraw.COMPARE_BY_COUNTRY);
			adapter.notifyDataSetChanged();
		}
	}
	
	private void showTimeTill()
	{
		btntimeTill.setSelected(true);
		btnCountry.setSelected(false);
		btnJackpot.setSelected(false);
		if(activeDraws != null)
		{
			Collections.sort(activeDraws, LotteryActiveDraw.COMPARE_BY_TIME);
			adapter.notifyDataSetChanged();
		}
	}
}
