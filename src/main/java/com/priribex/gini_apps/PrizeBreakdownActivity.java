/*
 * Shows the prize tiers of the historic draw held by LotterApp in a list backed by
 * PrizeBreakdownListAdapter. onCreate reads the country and lottery refs from the intent, fills in
 * the lottery name, draw number and flag, and loads the tiers for game 1. clickHandler switches
 * the adapter between local and USD amounts, or between games 1 and 2. mGameWinnings is the
 * adapter's own list, refilled in place, so each change ends with notifyDataSetChanged.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.GameWinnings;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.serverapi.LotteryDraw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.R;

public class PrizeBreakdownActivity extends Activity {

	Button mbtnLocalCurrency;
	Button mbtnUSD;
	
	/**
	 * This is the same list instance the adapter holds, so clearing and refilling it here changes
	 * what the list shows.
	 */
	List<GameWinnings>mGameWinnings = new ArrayList<GameWinnings>();
	private ListView mListView;
	private PrizeBreakdownListAdapter mAdapter;
	LotteryDraw mHistoricLotteryDraw = null;
	int mCountryRef;
	Button mBtnGame;
	
	LocalizationManager mLocalizationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/prize_breakdown");
		setContentView(R.layout.activity_prize_breakdown);
		
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		mbtnLocalCurrency = (Button)findViewById(R.id.btn_prize_breakdown_local);
		mbtnUSD = (Button)findViewById(R.id.btn_prize_breakdown_usd);

		mbtnLocalCurrency.setSelected(true);
		
		// Missing extras default to 0.
		mCountryRef = getIntent().getIntExtra(LotterApp.COUNTRY_REF, 0);
		int lotteryRef = getIntent().getIntExtra(LotterApp.LOTTERY_REF, 0);
        
        mBtnGame = (Button)findViewById(R.id.btn_results_detail_game);
	
		mHistoricLotteryDraw = LotterApp.getHistoricLotteryDraw();
		
		TextView tv = (TextView)findViewById(R.id.tv_lottery_info_lottoName);
		tv.setText(getIntent().getStringExtra(LotterApp.LOTTERY_NAME));
		
		tv = (TextView)findViewById(R.id.txt_prize_breakdown_draw);
		CharSequence text = tv.getText();
		if (mHistoricLotteryDraw != null)
			tv.setText(text + " " + mHistoricLotteryDraw.getDrawNumber());
		
		ImageView iv = (ImageView)findViewById(R.id.img_lottery_info_flag);
		Log.d("pririBex", "prize_breakdown mCountryRef:" +mCountryRef);
		// The flag is looked up by drawable name, e.g. country ref 44 gives flag_44; getIdentifier
		// returns 0 when no such drawable exists.
		int id = getResources().getIdentifier("flag_" + mCountryRef, "drawable", getPackageName());
		iv.setImageResource(id);

        // Without a historic draw the list is never filled and no adapter is set.
        if (mHistoricLotteryDraw != null){
        	
        	// The game toggle appears only for draws with more than one game.
        	if (mHistoricLotteryDraw.getGamesCount() > 1){
        		mBtnGame.setVisibility(View.VISIBLE);
        	}
        	
			mListView = (ListView) findViewById(R.id.list);

	        // prepare the adapter
	        mAdapter = new PrizeBreakdownListAdapter(this, mGameWinnings);
	        
	        // For country ref 409 the header row is hidden and the amounts start in USD.
	        if (mCountryRef == 409)
	        {
	        	findViewById(R.id.list_header).setVisibility(View.GONE);
	        	mAdapter.setLocalCurrency(false);
	        }   
	        
	        prepareAdapterDataForGame(1);
	        
            // attach the adapter to a ListView
            mListView.setAdapter(mAdapter);
            
            // This finds the active draw with the same lottery ref to label the local button with
            // its currency sign. The last match wins, and with no match, or while the active draws
            // are being fetched again, the label keeps its layout text.
            ActiveDrawsResponse drawsResponse = LotterApp.getActiveDrawResults(this);
            ArrayList<LotteryActiveDraw> activeDraws = new ArrayList<LotteryActiveDraw>();
            if (drawsResponse != null)
            	activeDraws.addAll(drawsResponse.getACtiveDraws().values());
            
            LotteryActiveDraw lad = null;
            
            for (LotteryActiveDraw activeDraw : activeDraws) {
            	int ref = Integer.parseInt(activeDraw.getLotteryRef());
            	if (ref == lotteryRef)
            		lad = activeDraw;
            	
			}

        	if (lad != null)
        		mbtnLocalCurrency.setText(lad.getJackpotCurrencySign());
        }
	}
	
	/**
	 * Keeps the tiers whose map key ends with the game number; rows follow the map's iteration
	 * order and are not sorted here.
	 */
	private void prepareAdapterDataForGame(int gameNum){
		
		mGameWinnings.clear();
		
		Map<String, GameWinnings> winningAmounts = mHistoricLotteryDraw.getWinningAmounts();

		for (String s : winningAmounts.keySet()) {
			if (s.endsWith(Integer.toString(gameNum))){
				mGameWinnings.add(winningAmounts.get(s));
			}
		}
        
        mAdapter.notifyDataSetChanged();

	}

	public void clickHandler(View v) {
		
		switch (v.getId()) {

		case R.id.btn_prize_breakdown_local:
			mbtnLocalCurrency.setSelected(true);
			mbtnUSD.setSelected(false);
			mAdapter.setLocalCurrency(true);
			mAdapter.notifyDataSetChanged();
			break;
			
		case R.id.btn_prize_breakdown_usd:
			mbtnLocalCurrency.setSelected(false);
			mbtnUSD.setSelected(true);
			mAdapter.setLocalCurrency(false);
			mAdapter.notifyDataSetChanged();
			break;

		case R.id.btn_results_detail_game:
			// The button label names the game it will switch to: the first tap shows game 2 and
			// the label then reads "Game 1".
			if (!mBtnGame.isSelected()){
				mBtnGame.setSelected(true);
				prepareAdapterDataForGame(2);
				mBtnGame.setText("Game 1");
			}else{
				prepareAdapterDataForGame(1);
				mBtnGame.setSelected(false);
				mBtnGame.setText("Game 2");
			}
			break;
			
		default:
			break;
		}
		
	}


}
