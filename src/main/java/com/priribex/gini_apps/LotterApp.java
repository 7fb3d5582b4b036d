/*
 * Holds process-wide static state: intent extra keys, string ids, login state and cached server
 * responses for latest results, active draws, the lottery list, user info, alerts and favorites.
 * Each cached getter returns whatever is stored at once. When the value is missing, stale or
 * flagged for refresh, it starts a background thread that calls the IServerApi from ApiHandler and
 * stores the answer through the matching setter, which also stamps the fetch time. Screens
 * therefore poll a getter until it returns non-null. Fetch failures and a missing connection both
 * go to closeApplicationWithError, which opens CloseAppActivity with a message.
 */
package com.priribex.gini_apps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.LatestResultsResponse;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.serverapi.LotteryDraw;
import com.priribex.gini_apps.serverapi.LotteryListResponse;
import com.priribex.gini_apps.serverapi.UserInformationResponse;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kankan.wheel.R;

public class LotterApp extends Application 
{

	/**
	 * Keys for intent extras, e.g. LotteryInfoActivity reads LOTTERY_REF and COUNTRY_REF with a
	 * default of 0, and CLOSE_APP_MESSAGE carries the text handed to CloseAppActivity.
	 */
	public static final String LOTTERY_NAME = "lotteryName";
	public static String LOTTERY_REF = "lotteryRef";
	public static final String INDEX = "index";
	public static final String COUNTRY_REF = "country_ref";
	public static final String SIGN_OUT = "sign_out";
	public static final String LOG_TAG = "pririBex";
	public static String CLOSE_APP_MESSAGE = "closeAppMessage";
	public static final String SORT_BY = "sort";
	

	/**
	 * Numeric ids; LOADING_PROMPT is passed to LocalizationManager.getStringById to get the
	 * loading dialog text.
	 */
	public static final int LOADING_PROMPT = 2818;
	public static final int USER_NOT_FOUND = 2690;
	public static final int MISSING_CREDENTIALS = 2691;
	public static final int USER_UNAUTHORIZED = 2691;
	public static final int REGISTRATION_UNKNOWN_FAILURE = 2840;
	public static final int EMAIL_EXISTS = 2718;
	public static final int USERNAME_EXISTS = 2719;
	public static final int INVALID_PASSWORD = 2720;
	public static final int INVALID_USERNAME = 2721;
	public static final int INVALID_FIRSTNAME = 2722;
	public static final int INVALID_EMAIL = 2723;

	/**
	 * When true, the next getUserInfo call fetches again even if user info is cached; the fetch
	 * thread resets it after success.
	 */
	private static boolean mRequestUserInfo;
	
	private static String username;
	private static boolean userValid = false;
	private static LatestResultsResponse mLatestResults = null;
	private static ActiveDrawsResponse mActiveDraws = null;
	private static LotteryListResponse mLotteryList = null;
	private static UserInformationResponse mUserInfo = null;
	private static LotteryDraw mHistoricLotteryDraw;
	/**
	 * Non-null while a fetch for that cache runs; the getters start a new fetch only while it is
	 * null.
	 */
	private static volatile Thread mLatestResultsThread;
	private static Thread mLotteryListThread;
	private static volatile Thread mActiceDrawsThread;
	private static Thread mLotteryAlertThread;
	/**
	 * Epoch milliseconds set by the setters; they start at 0, so the first getter call finds the
	 * data older than REFRESH_TIME and fetches.
	 */
	private static long mActiveDrawResultsTime;
	private static long mLatestResultsTime;
	private static long mLotteryListTime;
	private static Map<Integer, UserLotteryAlert> mUserLotteryAlerts = null;
	private static List<String> mUserFavoritesLottery = null;
	private static volatile boolean mLangChanged;
	private static Set<String> sTrackedPages = new HashSet<String>();
	private static final long REFRESH_TIME = 900000; //15 minutes= 900000
	private static volatile boolean mRequestLatestResultsRefresh;
	private static volatile boolean mRequestActiveDrawsRefresh;
	
	/**
	 * Sends a page view only the first time a name is seen; the name is recorded after the call
	 * succeeds, so a failed attempt is retried next time. Tracker exceptions are swallowed so
	 * analytics cannot break the caller.
	 */
	public static void trackPageView(String pageName) 
	{
		try 
		{
			if (!sTrackedPages.contains(pageName)) 
			{
				GoogleAnalyticsTracker.getInstance().trackPageView(pageName);
				sTrackedPages.add(pageName);
			}
		} 
		catch (Exception e)
		{
			return;
		}
	}

	public static void trackEvent(String category, String action, String label)
	{
		try 
		{
			GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label, 1);
		}
		catch (Exception e)
		{
			return;
		}
	}
	
	/**
	 * Returns true only when an active network reports connected. A false result has already
	 * started CloseAppActivity with the no-connection message. A null from getActiveNetworkInfo
	 * counts as offline.
	 */
	public static boolean isOnline(Context context)
	{
	    boolean online = false;
	    
	    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    if (networkInfo != null)
	    {
	    	online = networkInfo.isConnected();
	    }
	    
	    if(!online)
	    {
	    	closeApplicationWithError(context, context.getString(R.string.no_internet_connection));
	    }
    	
	    return online;
	}
	
	public static boolean isUserValid()
	{
		return userValid;
	}

	public static void setUserValid(boolean userValid)
	{
		LotterApp.userValid = userValid;
	}
	
	public static String getUsername()
	{
		return username;
	}
	
	public static void setUsername(String username)
	{
		LotterApp.username = username;
	}
	
	public static void setLatestResults(LatestResultsResponse result)
	{
		mLatestResultsTime=System.currentTimeMillis();
		mLatestResults = result;
	}
	
	/**
	 * Returns the cache at once, possibly null or up to REFRESH_TIME old. A fetch starts only when
	 * none is running and either the cache is older than REFRESH_TIME or
	 * setRequestLatestResultsRefresh asked for one; callers see the new value on a later call.
	 */
	public static LatestResultsResponse getLatestResults(final Context context)
	{
		if (mLatestResultsThread == null)
		{
			if(System.currentTimeMillis()-mLatestResultsTime > REFRESH_TIME || mRequestLatestResultsRefresh)
			{
				mLatestResultsThread = new Thread()
				{
					@Override
					public void run()
					{
						IServerApi api = ApiHandler.getInstace();
						LatestResultsResponse resultsResp;
						
						try 
						{
							// Cleared before the fetch, so a refresh requested while it runs
							// starts another one.
							mRequestLatestResultsRefresh = false;
							resultsResp = api.getLatestResults(LotterPrefs.getLang(context));
							LotterApp.setLatestResults(resultsResp);
							// The thread reference is cleared only on success. The failure path
							// opens the close-app screen instead.
							mLatestResultsThread = null;
						}
						catch (Exception e) 
						{
							closeApplicationWithError(context, context.getString(R.string.temporarily_unavailable));
							e.printStackTrace();
						}
					}
				};
				mLatestResultsThread.start();
			}
		}
		return mLatestResults;
	}
	
	public static void setActiveDrawResults(ActiveDrawsResponse result)
	{
		mActiveDrawResultsTime=System.currentTimeMillis();
		mActiveDraws = result;
	}
	public static void setLangChanged(boolean changed)
	{
		mLangChanged = changed;
	}
	
	/**
	 * Like getLatestResults, with a language change as a third trigger, but it returns null
	 * whenever it starts a fetch, even if older draws are cached. Once more than REFRESH_TIME has
	 * passed, the next call returns null and later calls return the fresh response.
	 */
	public static ActiveDrawsResponse getActiveDrawResults(final Context context)
	{
		if (mActiceDrawsThread == null)
		{
			if(System.currentTimeMillis()-mActiveDrawResultsTime > REFRESH_TIME || mLangChanged || mRequestActiveDrawsRefresh)
			{
				mActiceDrawsThread = new Thread()
				{
					@Override
					public void run()
					{
						IServerApi api = ApiHandler.getInstace();
						ActiveDrawsResponse drawResp;
						
						try 
						{
							// Cleared before the fetch, so a refresh or language change requested
							// while it runs starts another one.
							mLangChanged =false;
							mRequestActiveDrawsRefresh = false;
							drawResp = api.getActiveDraws(LotterPrefs.getLang(context));
							LotterApp.setActiveDrawResults(drawResp);
							mActiceDrawsThread = null;
						} 
						catch (Exception e) 
						{
							closeApplicationWithError(context, context.getString(R.string.temporarily_unavailable));
							e.printStackTrace();
						}
					}
				};
				mActiceDrawsThread.start();
				return null;
			}
		}
		return mActiveDraws;
	}
	
	public static void setLotteryList(LotteryListResponse result)
	{
		mLotteryListTime=System.currentTimeMillis();
		mLotteryList = result;
	}
	
	/**
	 * Refreshes by age alone: there is no refresh flag, and a language change does not trigger it.
	 * While a fetch runs, the old list is returned, or null on first load.
	 */
	public static LotteryListResponse getLotteryList(final Context context)
	{
		if((System.currentTimeMillis()-mLotteryListTime > REFRESH_TIME) && (mLotteryListThread == null))
			
		{
				
				mLotteryListThread = new Thread()
				{
					@Override
					public void run()
					{
						IServerApi api = ApiHandler.getInstace();
						LotteryListResponse listResp;
						
						try
						{
							listResp = api.getLotteryList(LotterPrefs.getLang(context));
							LotterApp.setLotteryList(listResp);
							mLotteryListThread = null;
						}
						catch (Exception e) 
						{
							closeApplicationWithError(context, context.getString(R.string.temporarily_unavailable));
							e.printStackTrace();
						}
					}
				};
				mLotteryListThread.start();
		}
		return mLotteryList;
	}
	
	/**
	 * Splits a duration in seconds, rounded to a whole second, into days and HH:MM:SS. E.g. 90061
	 * gives days 1, hours 25-24=1, minutes 1501-1440-60=1 and seconds 1, so the result is "1 day ,
	 * 01:01:01". For 3725 the result is "01:02:05", with no day prefix.
	 */
	public static String timeCalculate(double ttime) {
		String daysT = "";
		
		long days = Math.round(ttime) / (24 * 60 * 60);
		long hours = Math.round(ttime) / (60 * 60) - (days * 24);
		long minutes = Math.round(ttime) / 60 - (days * 24 * 60) - (hours * 60);
		long seconds = Math.round(ttime) % 60;
		if (days == 1)
			daysT = String.format("%d day ", days) + ", ";
		if (days > 1)
			daysT = String.format("%d days ", days) + ", ";
		String restT = String.format("%02d:%02d:%02d", hours, minutes, seconds);

		return daysT + restT;
	}
	/**
	 * Starts a fetch for the current username whenever nothing is cached or mRequestUserInfo is
	 * set, and returns the cache at once. No thread reference is kept, so each call made in that
	 * state starts another fetch.
	 */
	public static UserInformationResponse getUserInfo()
	{
		if(mUserInfo==null || mRequestUserInfo)
		{	
			Thread t = new Thread()
			{
				@Override
				public void run()
				{
					IServerApi api = ApiHandler.getInstace();
					try
					{
						mUserInfo = api.GetUserInfoByUserName(getUsername());
						
						mRequestUserInfo= false;
					} 
					catch (Exception e) 
					{
					}
				}
			};
			t.start();
		}	
		return mUserInfo;
	}
	
	public static void setUserInfo(UserInformationResponse userInfo)
	{
		mUserInfo=userInfo;
	}
	
	/**
	 * Values 2 to 10 map to specific flag drawables; any other value, including 1 and 0, falls
	 * back to flag_409.
	 */
	public static int getFlagId(int langRef) 
	{
		int drawable = R.drawable.flag_409;
		switch (langRef) 
		{
		case 2:
			drawable = R.drawable.flag_383;
			break;
		case 3:
			drawable = R.drawable.flag_260;
			break;
		case 4:
			drawable = R.drawable.flag_291;
			break;
		case 5:
			drawable = R.drawable.flag_267;
			break;
		case 6:
			drawable = R.drawable.flag_231;
			break;
		case 7:
			drawable = R.drawable.flag_293;
			break;
		case 8:
			drawable = R.drawable.flag_362;
			break;
		case 9:
			drawable = R.drawable.flag_389;
			break;
		case 10:
			drawable = R.drawable.flag_217;
			break;
		
		}
		return drawable;
	}
	public static void setUserLotteryAlert(Map<Integer,UserLotteryAlert> userLotteryAlerts)
	{
		mUserLotteryAlerts = userLotteryAlerts;
	}
	
	/**
	 * Fetches alerts for the stored user ref and language only while nothing is cached. There is
	 * no age check, so once set, the map stays until setUserLotteryAlert replaces it.
	 */
	public static Map<Integer,UserLotteryAlert> getUserLotteryAlert(final Context context)
	{
		if (mUserLotteryAlerts == null)
		{
			if(mLotteryAlertThread == null)
			{
				mLotteryAlertThread = new Thread()
				{
					@Override
					public void run()
					{
						IServerApi api = ApiHandler.getInstace();
						Map<Integer,UserLotteryAlert> userLotteryAlerts;
						try 
						{
							userLotteryAlerts = api.getUserLotteryAlerts(LotterPrefs.getUserRef(context), LotterPrefs.getLang(context));
							LotterApp.setUserLotteryAlert(userLotteryAlerts);
							mLotteryAlertThread = null;
						}
						catch (Exception e) 
						{
							closeApplicationWithError(context, context.getString(R.string.temporarily_unavailable));
							e.printStackTrace();
						}
					}
				};
				mLotteryAlertThread.start();
			}
		}
		
		return mUserLotteryAlerts;
	}
	/**
	 * Creates the list lazily and adds the id only if absent, so the list holds no duplicates.
	 */
	public static void addFavoriteLotter(String lotteryId)
	{
		if(mUserFavoritesLottery == null)
			mUserFavoritesLottery = new ArrayList<String>();
		if(!mUserFavoritesLottery.contains(lotteryId))
			mUserFavoritesLottery.add(lotteryId);
	}
	public static void removeFavoriteLotterId(String lotteryId)
	{
		if(mUserFavoritesLottery == null)
			mUserFavoritesLottery = new ArrayList<String>();
		if(mUserFavoritesLottery.contains(lotteryId))
			mUserFavoritesLottery.remove(lotteryId);
	}
	public static List<String> getFavoriteLotterId()
	{
		if(mUserFavoritesLottery == null)
			mUserFavoritesLottery = new ArrayList <String>();
		return mUserFavoritesLottery;
	}
	/**
	 * Applies only while no list exists yet. Once one exists, even an empty one made by the other
	 * favorite methods, the argument is ignored.
	 */
	public static void setFavoriteLotterId(ArrayList<String> lotteriesId)
	{
		if(mUserFavoritesLottery == null)
			mUserFavoritesLottery = lotteriesId;
	}	
	/**
	 * Keeps the active draws whose lottery ref is in the favorites, in the active-draws map's
	 * iteration order; mActiveDraws must already be loaded.
	 */
	public static ArrayList<LotteryActiveDraw> getFavoriteLotteryList()
	{	
		ArrayList<LotteryActiveDraw> tmpLotteryList = new ArrayList<LotteryActiveDraw>(mActiveDraws.getACtiveDraws().values());
		ArrayList<LotteryActiveDraw> returnList = new ArrayList<LotteryActiveDraw>();
		Iterator<LotteryActiveDraw> iter = tmpLotteryList.iterator();
		while(iter.hasNext())
		{
		    	LotteryActiveDraw toAdd = iter.next();
		    	if(getFavoriteLotterId().contains(toAdd.getLotteryRef()))
		    	{
		    		returnList.add(toAdd);
		    	}
		}
		return returnList;

	}
	public static void setHistoricLotteryDraw(LotteryDraw draw)
	{
		mHistoricLotteryDraw = draw;
	}
	
	public static LotteryDraw getHistoricLotteryDraw()
	{
		return mHistoricLotteryDraw;
	}

	public static boolean getRequestUserInfo() 
	{
		return mRequestUserInfo;
	}
	
	/**
	 * Passing true starts a fetch at once through getUserInfo; the fetch thread clears the flag on
	 * success.
	 */
	public static void setRequestUserInfo(boolean request)
	{
		mRequestUserInfo = request;
		getUserInfo();
	}
	
	/**
	 * Also drops the cached results, so getLatestResults returns null until the new fetch stores a
	 * response.
	 */
	public static void setRequestLatestResultsRefresh(boolean refresh)
	{
		mRequestLatestResultsRefresh = refresh;
		mLatestResults = null;
	}

	/**
	 * Clears the cache as well, so getActiveDrawResults returns null until a fetch triggered by
	 * the flag completes.
	 */
	public static void setRequestActiveDrawsRefresh(boolean refresh) 
	{
		mRequestActiveDrawsRefresh = refresh;
		mActiveDraws = null;
	}
	
	
	/**
	 * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a non-Activity
	 * Context, and the caller may be any Context, including one captured by a fetch thread.
	 */
	public static void closeApplicationWithError(Context caller, String message)
	{
		Intent closeAppIntent = new Intent(caller, CloseAppActivity.class);
		closeAppIntent.putExtra(CLOSE_APP_MESSAGE, message);
		closeAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		caller.startActivity(closeAppIntent);
	}
}
