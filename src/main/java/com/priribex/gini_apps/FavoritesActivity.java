package com.priribex.gini_apps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.serverapi.LotteryDraw;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.ArrayList;

import kankan.wheel.R;

/**
 * Shows the user's favorite lotteries in two tabs, active draws or latest results. The selected
 * tab button decides what refresh reloads and which list is attached.
 */
public class FavoritesActivity extends Activity {
	
	private int lang;
	
	private Button		btnDraws;
	private Button		btnResults;
	private ListView	listView;
	
	private ArrayList<LotteryActiveDraw> 	mActiveDraws;
	private ArrayList<LotteryDraw> 			mLotteryDraw;
	
	private ActiveDrawsListAdapter	mDrawsAdapter;
	private LatestResultsListAdapter mResultsAdapter;
	
	LocalizationManager mLocalizationManager;
	ProgressDialog dialog;
	private final Handler mClockHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    LotterApp.trackPageView("/Favorites");
	    
	    setContentView(R.layout.activity_favorites);
	    
	    mLocalizationManager = LocalizationManager.getInstance(this);
	    mLocalizationManager.Localize(this);
	    
	    lang = LotterPrefs.getLang(this);
	    
	    btnDraws = (Button) findViewById(R.id.btn_favorites_draws);
	    btnResults = (Button) findViewById(R.id.btn_favorites_results);
	    btnDraws.setSelected(true);
	    
	    listView = (ListView) findViewById(R.id.list);
	    
	    // This attaches the list only if draw data is already loaded. Otherwise setLotteryDraw
	    // keeps polling and attaches it when the data arrives; a later focus gain also sets its
	    // row taps.
	    showDraws();
	    
	    // Redraws the draws list once a second. The task reschedules itself on every run, so this
	    // single call keeps it going. While the adapter is still null, the redraw is skipped but
	    // the ticking continues. It stops when the screen is destroyed.
	    Runnable updateClockTask = new Runnable() {
	    	
	    	public void run() {
		    	if (mDrawsAdapter != null){
		    		mDrawsAdapter.notifyDataSetChanged();
		    	}		    	
	    		mClockHandler.postDelayed(this, 1000);
	    	}
	    };
	    
	    updateClockTask.run();
	    
	}
	
	@Override
	protected void onDestroy() {
		mClockHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Waits until the active draws are loaded, showing a progress dialog meanwhile,
	 * then builds the adapter for the favorite draws.
	 */
	private void setLotteryDraw()
	{
    	Runnable getResults = new Runnable( ) {
		    	
    		public void run( ) {
				// Polls once a second until the app holds active draw results. The dialog check
				// keeps a second progress dialog from stacking on top of one still showing.
				if ( LotterApp.getActiveDrawResults(FavoritesActivity.this) == null) {

					String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
		    		if (null == dialog || !dialog.isShowing())
		    			dialog = ProgressDialog.show(FavoritesActivity.this, "", loading);
		    		mClockHandler.postDelayed(this, 1000);
		    	}
		    	else {
		    		
		    		if (null != dialog)
		    			dialog.dismiss();

		    	    // Only the favorite lotteries are listed, not every active draw.
		    	    mActiveDraws = LotterApp.getFavoriteLotteryList();
		    	    mDrawsAdapter = new ActiveDrawsListAdapter(FavoritesActivity.this, mActiveDraws);
		    	    // a refresh on the draws tab shows at once
		    	    if (btnDraws.isSelected())
		    	    	listView.setAdapter(mDrawsAdapter);
		        		
		    		}
		    	}
		    };
		    getResults.run();
    	
	}
	
	/**
	 * This method is called when the activity is got in focus.<br>
	 * Calling the method <b> showDraws() </b> or <b> showResults() </b> for the selected tab and
	 * re-localizing if the language changed
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus gain, including the return from the edit or language screens. The
		// selected tab's list is rebuilt, and localization is reapplied only when the stored
		// language differs from the one cached here.
		if (hasFocus){
			Log.d("pririBex", "onWindowFocusChanged");
			
			if (btnResults.isSelected())
				showResults();
			else
				showDraws();
			if (lang != LotterPrefs.getLang(this))
			{
				lang = LotterPrefs.getLang(this);
				mLocalizationManager.Localize(this);
			}
		}
	}
	
	
	private void setLatestResults()
	{
    	Runnable getResults = new Runnable( ) {
    		// This dialog belongs to the Runnable and hides the activity's dialog field, so only
    		// this poll loop shows or dismisses it.
    		private Dialog dialog;
		    	
    		public void run( ) {
				if ( LotterApp.getLatestResults(FavoritesActivity.this) != null) {

		    		if (dialog != null)
		    			dialog.dismiss();

		    		ArrayList<LotteryDraw> allResults = new ArrayList<LotteryDraw>(LotterApp.getLatestResults(FavoritesActivity.this).getResults().values());
		    		mLotteryDraw = new ArrayList<LotteryDraw>();
		    		
		    		for (LotteryDraw r:allResults){
		    			// Keeps only the results whose lottery ref is among the favorite ids.
		    			if (LotterApp.getFavoriteLotterId().contains(r.getLotteryRef()))
		    				mLotteryDraw.add(r);
		    		}
		    		
		    		mResultsAdapter = new LatestResultsListAdapter(FavoritesActivity.this, mLotteryDraw);
		    		// a refresh on the results tab shows at once
		    		if (btnResults.isSelected())
		    			listView.setAdapter(mResultsAdapter);
				}
		    	else {
	    			String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
		    		if (null == dialog || !dialog.isShowing())
		    			dialog = ProgressDialog.show(FavoritesActivity.this, "", loading);
		    		mClockHandler.postDelayed(this, 1000);
				}

			}
		};
		getResults.run();
	}
	
	public void clickHandler(View v) {
		
		switch (v.getId()) {
		case R.id.btn_refresh: 
						// Flags the app to refetch the data of the selected tab, then polls until
						// it is available again.
						if (btnDraws.isSelected()) {
							LotterApp.setRequestActiveDrawsRefresh(true);
							setLotteryDraw();
						}
						else {
							LotterApp.setRequestLatestResultsRefresh(true);
							setLatestResults();
						}
						break;
		case R.id.btn_favorites_edit: 
						Intent act = new Intent(this, EditFavoritesActivity.class);
						startActivity(act);
						break;						
		case R.id.btn_favorites_draws:
						showDraws();
						break;
		case R.id.btn_favorites_results:
						showResults();
						break;
		}
	}
	
	
	private void showDraws() {
		
		btnDraws.setSelected(true);
		btnResults.setSelected(false);
		
		setLotteryDraw();
		
		// mActiveDraws and mDrawsAdapter are assigned together, so a non-null list means the
		// adapter exists. While data is loading, the current list stays as it is.
		if ( mActiveDraws != null){
			mDrawsAdapter.notifyDataSetChanged();
			listView.setAdapter(mDrawsAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Intent intent = new Intent(FavoritesActivity.this, DrawDetailActivity.class);
					
					intent.putExtra(LotterApp.INDEX, position);
					
					// The position indexes mActiveDraws, the same list the adapter shows.
					LotteryActiveDraw p = mActiveDraws.get(position);
					
					// The lottery ref is a string, and parseInt throws if it is not numeric.
					intent.putExtra(LotterApp.LOTTERY_REF, Integer.parseInt(p.getLotteryRef()));
					
					startActivity(intent);

				}
			});
		}
	}

	
	private void showResults() {
			btnDraws.setSelected(false);
			btnResults.setSelected(true);
		
		setLatestResults();
		
		// mLotteryDraw and mResultsAdapter are assigned together, so a non-null list means the
		// adapter exists.
		if ( mLotteryDraw != null){
			mResultsAdapter.notifyDataSetChanged();
			listView.setAdapter(mResultsAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Intent intent = new Intent(FavoritesActivity.this, ResultDetailActivity.class);
					
					LotteryDraw p = mLotteryDraw.get(position);
					
					intent.putExtra(LotterApp.LOTTERY_REF, Integer.parseInt(p.getLotteryRef()));
					intent.putExtra(LotterApp.COUNTRY_REF, Integer.parseInt(p.getCountryRef()));
					intent.putExtra(LotterApp.LOTTERY_NAME, p.getLotteryName() );
					
					startActivity(intent);

				}
			});
		}
	}
}
