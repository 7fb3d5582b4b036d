package com.priribex.gini_apps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.serverapi.LotteryInfo;
import com.priribex.gini_apps.serverapi.LotteryListResponse;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import kankan.wheel.R;

import pl.polidea.coverflow.CoverFlow;
import pl.polidea.coverflow.ReflectingImageAdapter;
import pl.polidea.coverflow.ResourceImageAdapter;

/**
 * Shows the active draws in a coverflow and, on a shake, draws random lucky numbers for the
 * selected lottery that the user can buy or share.
 */
public class LuckyToolsActivity extends Activity {
	
	private SensorManager		mSensorManager;
	private float				mAccel; 			// acceleration apart from gravity
	private float				mAccelCurrent; 		// current acceleration including gravity
	private float				mAccelLast; 		// last acceleration including gravity
	
	// Lottery name
	TextView		mLottoName;
	
	// Jackpot
	TextView		mFirstPrize;
	
	// Messages
	TextView		mTvShake;
	
	// Lucky numbers
	TextView				mTvNumbers;
	
	// Random numbers
	TextView				mTvRandomNumbers;
	
	// Regular Lottoballs
	LottoballsView			mLottoballsViewRegular;
	
	// Extra Lottoballs
	LottoballsView			mLottoballsViewExtra;
	
	// Share layout with buttons
	LinearLayout			mLytShare;
	
	// Translate animation
	private TranslateAnimation		mAnimation;

	// Resources
	Resources 					mResources;
	
	// Package name
	String						mPackageName;
	
	// Localization Manager
	LocalizationManager mLocalizationManager;
	
	/**
	 * Numbers joined with a trailing comma, e.g. "3,17,42,", and the share handlers cut off that
	 * last character. Stays null until the first shake that finds a matching lottery.
	 */
	StringBuilder mLuckyNumbers;
	private CoverFlow mCoverflow;
	private ResourceImageAdapter mAdapter;
    int[] mResourceIds=null;
    
    // Currently selected active draw
	private LotteryActiveDraw				mActiveDraw;
	
	// All active draws shown in the coverflow
	ArrayList<LotteryActiveDraw>	mActiveDraws;
	private ArrayList<LotteryInfo>	mLotteryInfo;
	
	// Polls for the data until it arrives
	private final Handler mHandler = new Handler();
	
	// True between onStop and onResume, while the listener must stay unregistered
	private boolean mStopped;
	
	/**
	 * Paired with onStop, which removes the listener again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mStopped = false;
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onStop() {
		// Unregister the sensorListener to avoid unnecessary battery
		// consumption
		mSensorManager.unregisterListener(mSensorListener);
		mStopped = true;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Track this page view
		LotterApp.trackPageView("/luck_tools");
		
		// Set layout 
		setContentView(R.layout.activity_lucky_tools);
		
		// Set localization manager 
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		// Get all UI references
		mLottoName = (TextView)findViewById(R.id.tv_lucky_tools_lottoName);
		mFirstPrize = (TextView) findViewById(R.id.tv_lucky_tools_jackpot);
		mTvShake = (TextView) findViewById(R.id.tv_lucky_tools_shake);
		mTvNumbers = (TextView) findViewById(R.id.tv_lucky_tools_numbers);
		mTvRandomNumbers = (TextView) findViewById(R.id.tv_lucky_tools_random_numbers);
		mLottoballsViewRegular = (LottoballsView) findViewById(R.id.lottoballs_luck_tools);	
		mLottoballsViewExtra = (LottoballsView) findViewById(R.id.lottoballs_luck_tools_extra);	
		mLytShare = (LinearLayout) findViewById(R.id.lyt_lucky_tools_share);
		
		mResources = getResources();
		mPackageName = getPackageName();
		
		// Get sensors
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Starting both readings at gravity keeps the first event from a device at rest from
		// producing a large delta.
		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		
		// Create animation for Lotto numbers
		mAnimation = new TranslateAnimation(-500, 0, 0,0);
        mAnimation.setDuration(3000);
        mAnimation.setFillAfter(true);

		// Must run after mSensorManager, mResources and mPackageName are set, because the poll
		// reads them.
		setLotteryInfo();
	}

	
	

	/**
	 * Setup and initialize CoverFlowReflectImpl
	 * 
	 * @param coverFlow
	 *            the view to work on it
	 * @param reflect
	 *            should the CoverFlow reflect images
	 */
	private void setupCoverFlow(final CoverFlow coverFlow, final boolean reflect) {
		// Initialize the images adapter
		mAdapter = new ResourceImageAdapter(this);
		// mResourceIds must already be filled; setLotteryInfo builds it from the loaded draws
		// before calling this.
		mAdapter.setResources(mResourceIds);
		
		BaseAdapter coverImageAdapter;
		if (reflect) {
			// Set the images adapter to the coverflow
			coverImageAdapter = new ReflectingImageAdapter(mAdapter);
		} else {
			coverImageAdapter = new ResourceImageAdapter(this);
		}
		
		coverFlow.setAdapter(coverImageAdapter);

		coverFlow.setSelection(2, true);
		setupListeners(coverFlow);
	}
	
	/**
	 * Setup coverflow listeners
	 * 
	 * @param coverFlow
	 */
	private void setupListeners(final CoverFlow coverFlow) {
		// Tapping an image and scrolling to it both switch the shown draw. The position indexes
		// mActiveDraws because the images were built in the same order.
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				Log.d("pririBex", "onItemClick: " + position); // position of image, use this to add different actions.
				
				showDraw(position);
			}
		});

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				Log.d("pririBex", "onItemSelected: " + position);
				
				showDraw(position);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}


		});
	}
	
	/**
	 * Checks once right away on the main thread. While either list is missing, it shows a progress
	 * dialog and retries every 3000 ms through a Handler on this thread.
	 */
	private void setLotteryInfo()
	{
    	// Poll every 3 seconds until the lottery list and active draws have arrived from the server
		Runnable getResults = new Runnable() {
			private Dialog dialog;

			@Override
			public void run() {
				LotteryListResponse lotteryListResponse = LotterApp.getLotteryList(LuckyToolsActivity.this);
				ActiveDrawsResponse activeDrawsResponse = LotterApp.getActiveDrawResults(LuckyToolsActivity.this);
				
				if ((lotteryListResponse != null) && (activeDrawsResponse != null)) {
					if (this.dialog!=null)
					{
						this.dialog.dismiss();
					}
					// Image i in the coverflow belongs to mActiveDraws.get(i), since both come
					// from iterating this list.
					mActiveDraws = new ArrayList<LotteryActiveDraw>(activeDrawsResponse.getACtiveDraws().values());
					mLotteryInfo = new ArrayList<LotteryInfo>(lotteryListResponse.getLotteries().values());
					
					mResourceIds = new int[mActiveDraws.size()];
					
					int i = 0;
					for (LotteryActiveDraw activeDraw : mActiveDraws) {
						Log.d("pririBex", "Inserting: " + i + " id: " + activeDraw.getLotteryRef());
						 // getIdentifier returns 0 when no "lotto_<ref>" drawable exists, so such
						 // a draw falls back to the logo.
						 mResourceIds[i] = LuckyToolsActivity.this.mResources.getIdentifier("lotto_" + activeDraw.getLotteryRef(), "drawable", LuckyToolsActivity.this.mPackageName);
						 if (mResourceIds[i] == 0)
				            {
				            	mResourceIds[i] = R.drawable.the_lotter_logo;
				            }
				         i++;
					}
					
					// mCoverflow is assigned only here, after both lists are set, and showDraw
					// follows in the same pass. The shake handler therefore treats a non-null
					// mCoverflow as "data ready".
					mCoverflow = (CoverFlow) findViewById(R.id.coverflowReflect);
					mCoverflow.setImageHeight(100);
					mCoverflow.setImageWidth(200);
					mCoverflow.setImageReflectionRatio(0.5f);
					mCoverflow.setReflectionGap(0);
					
					mCoverflow.setWithReflection(true);
					
					setupCoverFlow(mCoverflow, true);
					
					int position = mCoverflow.getSelectedItemPosition();
					if (position == AdapterView.INVALID_POSITION)
						position = 0;
					
					showDraw(position);
					
					// Registered again once data is ready, in addition to the registration in
					// onResume; a stopped screen registers when it resumes.
					if (!mStopped)
						mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

				}
				else
		        {
					String msg =  mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
		        	// One dialog serves all retries; a new one appears only if the earlier one was
		        	// closed.
		        	if (dialog==null || (dialog!=null && !dialog.isShowing()))
		        		dialog = ProgressDialog.show(LuckyToolsActivity.this, "", msg);

		        	mHandler.postDelayed(this, 3000);
		        }
			}
		};

		getResults.run();
	}

	private final SensorEventListener mSensorListener = new SensorEventListener() {
		
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			mAccelLast = mAccelCurrent;
			
			// Magnitude of the acceleration vector, about 9.81 for a device at rest.
			mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
			
			float delta = mAccelCurrent - mAccelLast;
			// Each step keeps 90% of the previous value and adds the change in magnitude, so
			// steady gravity decays away while sudden changes add up. E.g. starting from 0, a jump
			// from 9.81 to 13.0 gives 3.19, which is above the 2.5 threshold.
			mAccel = mAccel * 0.9f + delta; // perform low-cut filter
			
			// Before data arrives a shake only reveals the views; numbers are drawn, and the buy
			// and share buttons shown, only once mCoverflow is set and a lottery matches.
			if (mAccel > 2.5) {
				Log.d("pririBex", "Shaking!!!!!!!!");
				
				// Show numbers and hide messages
				mTvShake.setVisibility(View.GONE);
				mTvNumbers.setVisibility(View.VISIBLE);
				mLottoballsViewRegular.setVisibility(View.VISIBLE);
				mLottoballsViewExtra.setVisibility(View.VISIBLE);
				
				if (mCoverflow!=null)
				{
					LotteryInfo lottInfo = null;
					
					// Matches the selected draw's reference, parsed as an integer, against the
					// lottery id. If several match, the last one wins; if none match, lottInfo
					// stays null and nothing is drawn.
					for (LotteryInfo info:mLotteryInfo)
					{
						if (Integer.parseInt(mActiveDraw.getLotteryRef())==info.getLotteryId())
						{
							lottInfo = info;
						}
					}
					
					if (lottInfo != null) {
						// Get random start from each range
						Random rstart = new Random();
						int start, end;

						start = lottInfo.getGuessStartRange();
						end = lottInfo.getGuessEndRange();

						mLuckyNumbers = new StringBuilder();
						
						StringBuilder sbChoice = new StringBuilder(lottInfo.getGuessCount());
						int count = lottInfo.getAdditionalCount();
						StringBuilder sbAdditionalRanges = new StringBuilder(count);

						// Generate lucky numbers
						
						// Regular Balls
						ArrayList<Integer> num = new ArrayList<Integer>();
						for (int i=0;i<lottInfo.getGuessCount();i++)
						{
							// nextInt(end - start + 1) gives 0..end-start, so values span start..end;
							// with start 1 and end 49 that is 1..49.
							int luckyNum = rstart.nextInt(end - start + 1) + start;
							
							Log.d("pririBex", "Regulars Getting num" + luckyNum);
							
							// Redraws until the value is unique within this set. The guess count
							// must not exceed the range's size, or this loop cannot end.
							while (num.contains(luckyNum))
							{
								luckyNum = rstart.nextInt(end - start + 1) + start;
								Log.d("pririBex", "Regulars again Getting num" + luckyNum);
							}
							
	                		num.add(luckyNum);
						}
						
						Collections.sort(num);

						for (Integer s:num)
						{
							Log.d("pririBex", "Regulars Getting num" + s);
							sbChoice.append(s + ";");
							mLuckyNumbers.append(s+",");
						}
						
						// Bonus balls are unique within their set and differ from the regular balls.
						ArrayList<Integer> regular = new ArrayList<Integer>(num);
						num.clear();
						
						// Bonus ball
						count = lottInfo.getBonusCount();
						StringBuilder sbBonus = new StringBuilder(count);
						if (count != 0) {
							for (int i=0;i<count;i++)
							{
								// Bonus balls are drawn from the regular range.
								int luckyNum = rstart.nextInt(end - start + 1) + start;
								
								while (num.contains(luckyNum) || regular.contains(luckyNum))
								{
									luckyNum = rstart.nextInt(end - start + 1) + start;
								}
								
		                		num.add(luckyNum);
							}
							
							Collections.sort(num);
							
							for (Integer s:num)
							{
								Log.d("pririBex", "Getting num" + s);
								sbBonus.append(s + ";");
								mLuckyNumbers.append(s+",");
							}
						}
						else
						{
							// "-1" marks a set with no balls when passed to LottoballsView.
							sbBonus.append("-1");
						}
						
						num.clear();
						
						// Additional balls
						count = lottInfo.getAdditionalCount();
						if (count != 0) {
							// Additional balls use their own range.
							start = lottInfo.getAdditionalStartRange();
							end = lottInfo.getAdditional_end_range();
							for (int i=0;i<count;i++)
							{
								int luckyNum = rstart.nextInt(end - start + 1) + start;
								
								while (num.contains(luckyNum))
								{
									luckyNum = rstart.nextInt(end - start + 1) + start;
								}
		                		num.add(luckyNum);
							}
							
							Collections.sort(num);
							
							for (Integer s:num)
							{
								sbAdditionalRanges.append(s + ";");
								mLuckyNumbers.append(s+",");
							}
						}
						else
						{
							sbAdditionalRanges.append("-1");
						}
						
						
						// The regular view gets only the main set; the extra view gets the
						// additional and bonus sets, with "-1" in the unused slots.
						mLottoballsViewRegular.setData(sbChoice.toString(), "-1", "-1", "-1");	
						mLottoballsViewRegular.startAnimation(mAnimation);

						mLottoballsViewExtra.setData("-1", sbAdditionalRanges.toString(), sbBonus.toString(), "-1");	
						mLottoballsViewExtra.startAnimation(mAnimation);
						
						
						mLottoballsViewRegular.setVisibility(View.VISIBLE);
						mLytShare.setVisibility(View.VISIBLE);
					}
				}
			}			
		}
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	/**
	 * The share cases read mLuckyNumbers, which a shake fills; the share layout becomes visible at
	 * that same point.
	 */
	public void clickHandler(View v) {
		
		// Handle clicks here
		// Get lottery image resource
		Resources resources = getResources();
		String 	  packageName = getPackageName();
		
		// Get current language
		int lang = LotterPrefs.getLang(this);
		
		switch (v.getId()) 
		{
			case R.id.btn_lucky_tools_ticket:
				
				// Tracking
				LotterApp.trackEvent("buy_a_ticket", "BuyATicketLuckTools", "user_ref="+LotterApp.getUserInfo().getUserRef() + "&email=" + LotterApp.getUserInfo().getEmail());
				
				// Get affiliate link
				String uri = mActiveDraw.getPlayLink();
				// Append lottery id and language to the link
				uri = uri.concat("&Lotteryid=" + mActiveDraw.getLotteryRef() + "&itemId=" + LotterPrefs.getLang(LuckyToolsActivity.this));
				// Lottery id and language are appended with "&", so the play link is expected to
				// carry a query string already.
				Log.d("pririBex", "activeDraw.getPlayLink(): " + uri);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
				
				// Closes this screen after handing the link to the browser.
				finish();
				
				break;
				
			case R.id.btn_lucky_tools_facebook:
				
				// Strings are picked by a language-number suffix. getIdentifier gives 0 for a
				// missing language, and getString then throws Resources.NotFoundException.
				int resId = resources.getIdentifier("facebook_subject_luckytools_" + lang, "string", packageName);
				String sOut = mResources.getString(resId);
				// The substring drops the trailing comma.
				sOut = String.format(sOut, mLottoName.getText(), mLuckyNumbers.substring(0, mLuckyNumbers.length()-1));
				
				// Append lottery id and language to the link
				uri = mActiveDraw.getPlayLink();
				uri = uri.concat("&Lotteryid=" + mActiveDraw.getLotteryRef() + "&itemId=" + LotterPrefs.getLang(LuckyToolsActivity.this));
				
				intent = new Intent(this, FacebookShareActivity.class);
				intent.putExtra("caption", sOut);
				intent.putExtra("link", uri);
				startActivity(intent);
				
				break;
				
			case R.id.btn_lucky_tools_twitter:
				
				// Twitter reuses the Facebook subject text.
				resId = resources.getIdentifier("facebook_subject_luckytools_" + lang, "string", packageName);
				sOut = mResources.getString(resId);
				String message = String.format(sOut, mLottoName.getText(), mLuckyNumbers.substring(0, mLuckyNumbers.length()-1));
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(message)));
				startActivity(i);
        		
				
				break;
	
			case R.id.btn_lucky_tools_email:
				
		        intent = new Intent(android.content.Intent.ACTION_SEND);
		        		
		        Uri data = Uri.parse("mailto:");
				intent.setData(data);
				intent.setType("text/html");
		        
		        resId = resources.getIdentifier("lucky_numbers_email_subject_" + lang, "string", packageName);
		        intent.putExtra(Intent.EXTRA_SUBJECT, getString(resId));
		        
		        // Set the translated text with the hyperlink to the web site
		        resId = resources.getIdentifier("lucky_numbers_email_body_" + lang, "string", packageName);
				sOut = mResources.getString(resId);
				
				// This format takes the numbers and then the jackpot, while the other share texts
				// take the lottery name and then the numbers.
				String body = String.format(sOut, mLuckyNumbers.substring(0, mLuckyNumbers.length()-1), mFirstPrize.getText());
				
				// The plain "body" extra carries the text without markup; EXTRA_TEXT gets the HTML
				// version with the site link added.
				intent.putExtra("body", Html.fromHtml(body).toString());

		        Uri myUri = Uri.parse("http://www.lottery-site.example/");

		        body = body + " <a href=\"" + myUri + "\">lottery-site.example</a>.";
		        
				Spanned emailText = Html.fromHtml(body);
				
		        //this is the text that will be added to email
		        intent.putExtra(Intent.EXTRA_TEXT, emailText);

		        //start the mail app
		        startActivity(Intent.createChooser(intent, "Choose Email Client"));		        
				
				break;
				
			case R.id.btn_lucky_tools_sms:
		
				// Get numbers
				int id = resources.getIdentifier("lucky_numbers_sms_" + lang, "string", packageName);
				sOut = mResources.getString(id);
				
				sOut = String.format(sOut, mLottoName.getText(), mLuckyNumbers.substring(0, mLuckyNumbers.length()-1));
				
				String uriText = "smsto:";
				intent = new Intent (android.content.Intent.ACTION_SENDTO, Uri.parse(uriText));
				intent.putExtra("sms_body", sOut);
				intent.putExtra("compose_mode", true);
				startActivity(intent);		     	
				
				// Closes after the SMS hand-off, as after buying.
				finish();
				
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * position must be a valid index into mActiveDraws.
	 */
	private void showDraw(int position)
	{
		mActiveDraw = mActiveDraws.get(position);
		
		// Add jackpot with currency
		Double jackpotInLocalCurrency = mActiveDraw.getJackpotInLocalCurrency();
		
		// A zero jackpot shows a localized text instead of an amount.
		if (jackpotInLocalCurrency.doubleValue() != 0) {
			NumberFormat formater = NumberFormat.getNumberInstance();
			formater.setParseIntegerOnly(true);
			
			// Grouped for the default locale, e.g. 1234567.0 becomes "1,234,567" in US English,
			// shown after the currency sign.
			String jackpot = formater.format(jackpotInLocalCurrency);
			mFirstPrize.setText(mActiveDraw.getJackpotCurrencySign() + " " + jackpot);
		} 
		else {
			mFirstPrize.setText(mLocalizationManager.getStringById(2916));
		}
		
		for (LotteryInfo lottInfo : mLotteryInfo) {
			if (Integer.parseInt(mActiveDraw.getLotteryRef()) == lottInfo.getLotteryId()) {
				mLottoName.setText(lottInfo.getFullName());
			}
		}
	}
}
