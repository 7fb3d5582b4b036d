/*
 * Drives the home screen. onCreate localizes the layout, loads the favourite lottery ids from a
 * comma-separated preference into the app-wide list, and starts two self-reposting Runnables: one
 * redraws a UTC clock every second, the other steps a TextSwitcher through the active draws every
 * three seconds. onWindowFocusChanged re-applies the language when the stored one has changed,
 * refreshes the user name and writes the favourites back, as onSaveInstanceState does, while
 * onRestoreInstanceState reads them back. clickHandler opens a screen chosen by the tapped view's
 * id, and onDestroy removes both Runnables so they stop reposting.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.serverapi.UserInformationResponse;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import kankan.wheel.R;

public class MainMenuActivity extends Activity {
	
	TextView mTvClock;
	TextView mTvFirstName;
	TextSwitcher mTxtActiveDraws;
	TextView mTvWelcome;
	private ImageView mFlag;
	
	/**
	 * Each task reposts itself on its own Handler, so both keep running until onDestroy removes
	 * them.
	 */
	private Runnable mUpdateClockTask;
	private Runnable mUpdateTickerTask;
	private final Handler mClockHandler = new Handler();
	private final Handler mTickerHandler = new Handler();
	/**
	 * Pixel size read from the layout in onCreate, so onWindowFocusChanged can restore it when the
	 * language moves away from value 8.
	 */
	private float mWelcomeTextSize;

	/**
	 * Language value last applied to this screen; each focus gain compares it with the stored one
	 * to detect a change.
	 */
	private int mLang;
	/**
	 * Draws the ticker cycles through; null means not loaded yet, and then a ticker run loads the
	 * list instead of showing a draw.
	 */
	ArrayList<LotteryActiveDraw>mAllActiveDraws;
	/**
	 * Position of the next draw to show; wraps back to 0 once past the end.
	 */
	int mIndex = 0;
	/**
	 * Draw currently shown in the ticker, used when the ticker is tapped; stays null until a first
	 * draw has been shown.
	 */
	LotteryActiveDraw mLotteryActiveDraw;
	LocalizationManager mLocalizationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LotterApp.trackPageView("/home_page");
		try {
			// On inflation failure the app is closed with the localized temporarily-unavailable
			// message.
			setContentView(R.layout.activity_main_menu);
		} catch (InflateException e) {
			LotterApp.closeApplicationWithError(this, getString(R.string.temporarily_unavailable));
			e.printStackTrace();
		}
		
		mLocalizationManager = LocalizationManager.getInstance(getApplicationContext());
		mLocalizationManager.Localize(this);
		
		mLang = LotterPrefs.getLang(this); 
		
		String savedString = LotterPrefs.getFavorites(getApplicationContext());
		// StringTokenizer skips empty tokens, so the trailing comma the save code writes adds no
		// empty id, e.g. "3,7," gives [3, 7].
		StringTokenizer st = new StringTokenizer(savedString, ",");
		int numberOfToken = st.countTokens();
		ArrayList<String>arraylist = new ArrayList<String>();
		
		for (int i=0; i<numberOfToken; i++){
			String nextToken = st.nextToken();
			arraylist.add(nextToken);
		}
		LotterApp.setFavoriteLotterId(arraylist);
		
		// Walks every touchable view under the root layout; only ImageViews get the press tint.
		Iterator<View> iterator = findViewById(R.id.lyt_main_menu_all).getTouchables().iterator();
		
		// tint the image while the button is pressed
		while (iterator.hasNext()) {
			View v = iterator.next();
			if (v instanceof ImageView){
				final ImageView iv = (ImageView) v;
				v.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View arg0, MotionEvent me) {
						
						if (me.getAction() == android.view.MotionEvent.ACTION_DOWN)
							iv.setColorFilter(Color.argb(150, 155, 155, 155), android.graphics.PorterDuff.Mode.SRC_ATOP);
						
						else if (me.getAction() == android.view.MotionEvent.ACTION_UP || me.getAction() == android.view.MotionEvent.ACTION_CANCEL)
							iv.setColorFilter(Color.argb(0, 155, 155, 155), android.graphics.PorterDuff.Mode.SRC_ATOP);
						
						// Returning false leaves the event unconsumed, so the view's own click
						// handling still runs.
						return false;
					}
				});
			} 
		}
		
		// The date is formatted once with the device's date format and is not refreshed; only the
		// clock ticks.
		String date = DateFormat.getDateFormat(getApplicationContext()).format(new Date());
		
		mTvClock = (TextView)findViewById(R.id.tv_main_menu_clock);
		TextView tv = (TextView)findViewById(R.id.tv_main_menu_date);
		tv.setText(date);
		
		mTvFirstName = (TextView)findViewById(R.id.tv_main_menu_user);
		
		mTvWelcome = (TextView)findViewById(R.id.tv_main_menu_Welcome);
		// getTextSize returns pixels, which is why the restore in onWindowFocusChanged passes
		// COMPLEX_UNIT_PX.
		mWelcomeTextSize = mTvWelcome.getTextSize();
		
		// language 8 uses a smaller welcome text size
		if ( mLang == 8 ) {
			mTvWelcome.setTextSize(8);
		}
		
		mTxtActiveDraws = (TextSwitcher) findViewById(R.id.txt_main_menu_activeDraw);
		
		// flag
		mFlag = (ImageView) findViewById(R.id.img_main_menu_flag);
		mFlag.setImageResource(LotterApp.getFlagId(LotterPrefs.getLang(getApplicationContext())));

		Animation in = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
		
		// A TextSwitcher alternates between two children: each setText writes to the hidden one
		// and animates it in while the shown one slides out.
		TextView txt1 = new TextView(this);
		txt1.setTextAppearance(getApplicationContext(), R.style.main_menu_ticker);
		ViewGroup.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		txt1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		mTxtActiveDraws.addView(txt1,listParams);
		TextView txt2 = new TextView(this);
		txt2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txt2.setTextAppearance(getApplicationContext(), R.style.main_menu_ticker);
		mTxtActiveDraws.addView(txt2,listParams);

		mTxtActiveDraws.setInAnimation(in);
		mTxtActiveDraws.setOutAnimation(out);

	    mUpdateClockTask = new Runnable() {
	        public void run() {
	            setTime();
	            mClockHandler.postDelayed(this, 1000);
	        }
	    };

	    // Calling run directly fills the clock at once; each run then schedules the next one a
	    // second later.
	    mUpdateClockTask.run();	
	    
	    mUpdateTickerTask = new Runnable() {
	        public void run() {
	        	setTicker();
	        	mTickerHandler.postDelayed(this, 3000);
	        }

			private void setTicker() {
				// The first pass only loads and sorts the draws and shows nothing; while no
				// results are cached it keeps checking every three seconds.
				if (mAllActiveDraws == null){
		        	if (LotterApp.getActiveDrawResults(MainMenuActivity.this) != null){
				        Map<String, LotteryActiveDraw> map = LotterApp.getActiveDrawResults(getApplicationContext()).getACtiveDraws();
				        if (map != null){
				            // will sort according to jackpots 					        
				        	mAllActiveDraws = new ArrayList<LotteryActiveDraw>(map.values()) ;
				        	Collections.sort(mAllActiveDraws,LotteryActiveDraw.COMPARE_BY_JACKPOT);
				        }
		        	}
		        }else if (!mAllActiveDraws.isEmpty()){
		        	// Wraps the index: with 3 draws an index of 3 becomes 0, and the
		        	// post-increment below leaves 1 for the next tick.
		        	if (mIndex > mAllActiveDraws.size()-1)
		        		mIndex = 0;
		        	
		        	mLotteryActiveDraw = mAllActiveDraws.get(mIndex++);
		        	
		        	Double jackpotInLocalCurrency = mLotteryActiveDraw.getJackpotInLocalCurrency();
		        	// A zero jackpot shows the lottery name with localized string 2916 in place of
		        	// an amount.
		        	if (jackpotInLocalCurrency.doubleValue() != 0){
		        		
		        		// Formats with the default locale's grouping, e.g. 1234567.0 reads
		        		// "1,234,567" in an English locale.
		        		NumberFormat format = NumberFormat.getNumberInstance();
						format.setParseIntegerOnly(true);
						String jackpot = format.format(jackpotInLocalCurrency);
						
		        		mTxtActiveDraws.setText(mLotteryActiveDraw.getLotteryName() + " " + mLotteryActiveDraw.getJackpotCurrencySign()+ " " + jackpot);

		        	}else{
		        		mTxtActiveDraws.setText(mLotteryActiveDraw.getLotteryName() + " " + mLocalizationManager.getStringById(2916));
		        	}
		        }
			}
	    };

	    // Runs the ticker once now; with results already cached, this fills mAllActiveDraws before
	    // the user info below is read.
	    mUpdateTickerTask.run();	

	    if (LotterApp.getActiveDrawResults(getApplicationContext()) != null && mAllActiveDraws == null){
	        Map<String, LotteryActiveDraw> map = LotterApp.getActiveDrawResults(getApplicationContext()).getACtiveDraws();
	        if (map != null)
	        	mAllActiveDraws = new ArrayList<LotteryActiveDraw>(map.values()) ;
	    }
	    
	    UserInformationResponse ur = LotterApp.getUserInfo();

	    // A missing last name becomes empty so the label does not read "null"; the user reference
	    // is also stored in preferences.
	    if (ur != null){
			String lastName =ur.getLastName(); 
			if (lastName == null)
				lastName = "";
						
			mTvFirstName.setText(ur.getFirstName() + " " + lastName);
			
			LotterPrefs.setUserRef(this, ur.getUserRef());
	    }

	}
	
	/**
	 * Formats the current time as 24-hour HH:mm:ss in UTC, not the device's zone, and builds a new
	 * formatter on each call.
	 */
	private void setTime(){
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		Date currentTime = new Date();
		sf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String date = sf.format(currentTime);
		mTvClock.setText(date);
	}

	/**
	 * Runs on both focus gain and loss; the validity and language checks run only on gain, but the
	 * name refresh and favourites save run every time.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if (hasFocus){
			if (!LotterApp.isUserValid()){
				// finish does not return from this method, so the steps below still run for an
				// invalid user.
				finish();
			}
			if (mLang != LotterPrefs.getLang(this) ){
				mLang = LotterPrefs.getLang(this);

				mLocalizationManager.Localize(this);
					
				mFlag.setImageResource(LotterApp.getFlagId(LotterPrefs.getLang(this)));
				
				LotterApp.setLangChanged(true);
				
				// Makes the ticker's next run reload and re-sort the draws from the app's cached
				// results.
				mAllActiveDraws = null; 
				
				// language 8 uses a smaller welcome text size; the others get the layout's size back
				if ( mLang == 8 ) {
					mTvWelcome.setTextSize(8);
				} else {
					mTvWelcome.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWelcomeTextSize);
				}
				
			}
		}

	    UserInformationResponse ur = LotterApp.getUserInfo();
	    if (ur != null){
	    	String lastName = ur.getLastName();
	    	if (lastName == null)
	    		lastName = "";
	    	mTvFirstName.setText(ur.getFirstName() + " " + lastName);
	    	LotterPrefs.setUserRef(this, ur.getUserRef());
	    }

		// Saves favourites in the comma-joined form onCreate parses, e.g. [3, 7] becomes "3,7,",
		// and an empty list saves an empty string.
		StringBuilder str = new StringBuilder();
		
		for (String s : LotterApp.getFavoriteLotterId()){
			str.append(s);
			str.append(",");
		}
		LotterPrefs.setFavorites(this,str.toString());

	}
	
	
	/**
	 * Picks a screen from the tapped view's id; ids with no case, and the ticker before any draw
	 * has been shown, start nothing.
	 */
	public void clickHandler(View v) {
		
		Intent intent = null;
		
		switch (v.getId()) {

		case R.id.btn_main_menu_alerts:
			intent = new Intent(MainMenuActivity.this, AlertsActivity.class);
			break;

		case R.id.txt_main_menu_activeDraw:
			if (mLotteryActiveDraw != null){
				intent = new Intent(MainMenuActivity.this, DrawDetailActivity.class);
				// The detail screen gets the ticker's current draw as an integer lottery ref, plus
				// jackpot sorting and index -2.
				intent.putExtra(LotterApp.LOTTERY_REF,Integer.parseInt(mLotteryActiveDraw.getLotteryRef()));
				DrawsActivity.SortBy sort = DrawsActivity.SortBy.Jackpot;
				intent.putExtra(LotterApp.SORT_BY,sort);
				intent.putExtra(LotterApp.INDEX,-2);
			} 
			break;
			
		case R.id.btn_main_menu_settings:
			intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
			break;
			
		case R.id.btn_main_menu_favorites:
			intent = new Intent(MainMenuActivity.this, FavoritesActivity.class);
			break;
			
		case R.id.btn_main_menu_draws:
			intent = new Intent(MainMenuActivity.this, DrawsActivity.class);
			break;
			
		case R.id.btn_main_menu_result:
			intent = new Intent(MainMenuActivity.this, ResultsActivity.class);
			break;
			
		case R.id.btn_main_menu_promotion:
			intent = new Intent(MainMenuActivity.this, PromotionActivity.class);
			break;
			
		case R.id.btn_main_menu_luckyTools:
			intent = new Intent(MainMenuActivity.this, LuckyToolsActivity.class);
			break;
			
		case R.id.btn_main_menu_profile:
		case R.id.lyt_main_menu_bottom:
		case R.id.img_main_menu_flag:
			Intent intent1 = new Intent(MainMenuActivity.this, ProfileActivity.class);
			// Profile is started for a result, and onActivityResult closes this screen whenever it
			// returns anything but RESULT_OK.
			startActivityForResult(intent1, 1);
			return;
		// about screen
		case R.id.img_main_menu_logo:
		case R.id.img_main_menu_info:
			intent = new Intent(MainMenuActivity.this, AboutActivity.class);
			break;
			
		default:
			break;
		}
		
		if (intent != null)
			startActivity(intent);

	}
	
	

	@Override
	protected void onDestroy() {
		// stops the clock and the ticker
		mClockHandler.removeCallbacks(mUpdateClockTask);
		mTickerHandler.removeCallbacks(mUpdateTickerTask);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    // The check holds for every request code: any result that is not OK, such as
	    // RESULT_CANCELED when the user backs out, finishes this screen.
	    if (resultCode != RESULT_OK) {
    	    Log.d("pririBex", "arrived here, should call finish");
            finish();
		} 
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    
	    // The favourites go to preferences before the system may destroy the activity; the Bundle
	    // itself gets nothing extra.
	    List<String> list = LotterApp.getFavoriteLotterId();
		StringBuilder str = new StringBuilder();
		
		for (String s : list){
			str.append(s);
			str.append(",");
		}
		LotterPrefs.setFavorites(this,str.toString());

		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    
		// Rebuilds the app-wide favourite list from preferences in the same way onCreate does.
		String savedString = LotterPrefs.getFavorites(this);
		StringTokenizer st = new StringTokenizer(savedString, ",");
		int numberOfToken = st.countTokens();
		ArrayList<String>arraylist = new ArrayList<String>();
		
		for (int i=0; i<numberOfToken; i++){
			arraylist.add(st.nextToken());
		}
		LotterApp.setFavoriteLotterId(arraylist);

	}


}
