/*
 * Shows one lottery, chosen by the LOTTERY_REF and COUNTRY_REF extras: flag, logo, draw schedule,
 * name, jackpot payment type, number ranges and odds per division. setLotteryList polls
 * LotterApp's cached lottery list each second through a Handler, with a progress dialog, until it
 * loads. The screen is localized on create and again on regaining focus if the stored language
 * changed.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryInfo;
import com.priribex.gini_apps.serverapi.LotteryListResponse;
import com.priribex.gini_apps.serverapi.LottoSchedule;
import com.priribex.gini_apps.serverapi.WinningOddsDivision;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import kankan.wheel.R;

public class LotteryInfoActivity extends Activity 
{
	LocalizationManager mLocalizationManager;
	private ListView mListView;
	private LotteryInfoListAdapter mAdapter;
	private int mLang;
	ProgressDialog dialog;
	int mLotteryRef;
	private int mCountryRef;
	private final Handler h1 = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/lottery_info");
		setContentView(R.layout.activity_lottery_info);
		
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		mLang = LotterPrefs.getLang(this);
		
		mLotteryRef = getIntent().getIntExtra(LotterApp.LOTTERY_REF,0);
		mCountryRef = getIntent().getIntExtra(LotterApp.COUNTRY_REF, 0);
		
		setLotteryList();
		
		ImageView iv = (ImageView) findViewById(R.id.img_lottery_info_flag);
		// Drawables are found by name, e.g. country ref 5 resolves "flag_5", and the logo uses
		// "lotto_" plus the lottery ref.
		int id = getResources().getIdentifier("flag_"+mCountryRef, "drawable", getPackageName());
		iv.setImageResource(id);
		
		id = getResources().getIdentifier("lotto_"+mLotteryRef, "drawable", getPackageName());
		ImageView iv1 = (ImageView) findViewById(R.id.img_lottery_info_lotteryLogo);
		iv1.setImageResource(id);	
	}
	
	private void setLotteryList() 
	{
		
		final int delay1 = 1000;
		// Runs once right away, then polls every second until the lottery list is loaded
		new Runnable(){
			public void run()
			{
				if(LotterApp.getLotteryList(LotteryInfoActivity.this)!=null)
				{
					if(dialog !=null)
						dialog.dismiss();
					
					LotteryListResponse lotteryList = LotterApp.getLotteryList(LotteryInfoActivity.this);
									
					Map<Integer,LotteryInfo> lotteries = lotteryList.getLotteries();
					LotteryInfo lotteryInfo = lotteries.get(mLotteryRef);
			
					TextView tv = (TextView)findViewById(R.id.tv_lottery_info_schedule);
					StringBuilder scheduleString = new StringBuilder();
					List <LottoSchedule> schedule = lotteryInfo.getSchedule();
					for(LottoSchedule scheduleNext:schedule)
					{
						scheduleString.append(getShortDayName(Integer.valueOf(scheduleNext.getDay())));
						scheduleString.append(" " + scheduleNext.getTime() + " ");
					}
					tv.setText(scheduleString.toString());
					
					tv = (TextView)findViewById(R.id.tv_lottery_info_lottoName);
					tv.setText(lotteryInfo.getFullName());
							
					tv = (TextView)findViewById(R.id.tv_lottery_info_jackpotType);
					// Payment type 1 shows string 2921 alone; any other value shows 2920, the
					// annual installment count and 2922.
					if (Integer.parseInt(lotteryInfo.getPaymentType()) == 1)
						tv.setText(mLocalizationManager.getStringById(2921));
					else
						tv.setText(mLocalizationManager.getStringById(2920)+" "+lotteryInfo.getAnnualInstallments()+mLocalizationManager.getStringById(2922));
					
					tv = (TextView)findViewById(R.id.tv_lottery_info_guess);
					
					// E.g. guess count 6 of 49 gives "6/49"; when the additional end range is not
					// -1, say 1 of 10, it becomes "6/49 +PB 1/10".
					String guess = lotteryInfo.getGuessCount() +"/"+ lotteryInfo.getGuessEndRange();
					if (lotteryInfo.getAdditional_end_range()!=-1)
						guess=guess.concat(" +PB " + lotteryInfo.getAdditionalCount() +"/" +	lotteryInfo.getAdditional_end_range());
					tv.setText(guess);
									
					List <WinningOddsDivision> winningOddsDivision = lotteryInfo.getWinningOddsDivision();
						
						
					mListView = (ListView) findViewById( R.id.list );
					mAdapter = new LotteryInfoListAdapter(LotteryInfoActivity.this, winningOddsDivision);
					mListView.setAdapter(mAdapter);
				}
				else
				{
					String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
					// A dialog is created only while none is showing, so repeated polls do not
					// stack dialogs; the Runnable then reposts itself after delay1 milliseconds.
					if (dialog == null || !dialog.isShowing()) 
					{
						dialog = ProgressDialog.show(LotteryInfoActivity.this, "", loading);
					}
					h1.postDelayed(this, delay1);
				}
			}
		}.run();		
	}
	
	@Override
	protected void onDestroy() {
		// stops the polling for the lottery list
		h1.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Sets DAY_OF_WEEK on today's calendar and formats it with %ta, the short day name in the
	 * default locale; Calendar counts SUNDAY as 1, so 1 gives "Sun" in English.
	 */
	public static String getShortDayName(int dayOfTheWeek)
	{
	    	Calendar calendar = java.util.Calendar.getInstance();
		calendar.set(java.util.Calendar.DAY_OF_WEEK, dayOfTheWeek);
		return String.format("%ta", calendar);
	}
	
	@Override 
    public void onWindowFocusChanged(boolean hasFocus) 
    {	
		if(hasFocus)
		{
			if(mLang != LotterPrefs.getLang(this))
			{
				mLang = LotterPrefs.getLang(this);
				mLocalizationManager.Localize(this);
			}	
		}
    }
}
