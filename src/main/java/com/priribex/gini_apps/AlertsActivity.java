/*
 * Shows the user's lottery alerts on two tabs. The results tab lists alerts fetched in the
 * background, and the jackpot tab holds a wheel of jackpot thresholds with the user's saved one
 * checked. Every server call runs in an AsyncTask that uses the lang and userRef fields read from
 * preferences in onCreate, and shows a progress dialog until it finishes. On the jackpot tab,
 * alertId follows the wheel's position and is what SaveUserJackpotAlertsTask sends. After a save,
 * the options are reloaded so the wheel shows what the server kept.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.JackpotAlertOption;
import com.priribex.gini_apps.serverapi.JackpotAlertOptionsResponse;
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.serverapi.UserJackpotAlertResponse;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kankan.wheel.R;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class AlertsActivity extends Activity implements OnWheelChangedListener {
	AlertsListAdapter adapter;
	Button btnResults;
	Button btnJackpot;
	LinearLayout lytResults;
	LinearLayout lytJackpot;
	ListView listView;
	
	/**
	 * These are set in onCreate before any task starts. doInBackground reads them from the worker
	 * thread.
	 */
	public int lang;
	public int userRef;
	
	/**
	 * GetJackpotAlertTask fills this list. JackpotAdapter then inserts a "no alert" entry at index
	 * 0 of the same list, so list indexes and wheel positions match.
	 */
	public ArrayList<JackpotAlertOption> jackpotAlertsOptions;
	/**
	 * The wheel index of the user's saved jackpot option. JackpotAdapter draws a check mark on
	 * that row.
	 */
	public int mCurrentItem = 0;
	private WheelView mJackpotWheelView;
	
	LocalizationManager localizationManager;
	
	/**
	 * The id of the option the wheel currently shows. It stays null until the options first load.
	 */
	private String alertId;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		
		 LotterApp.trackPageView("/alerts");
		 
		 setContentView(R.layout.activity_alerts);
		 
		 localizationManager = LocalizationManager.getInstance(this);
		 localizationManager.Localize(this);
		 
		 //buttons and layouts
		 btnResults = (Button) findViewById(R.id.btn_alerts_result);
		 btnResults.setSelected(true);
		 
		 btnJackpot = (Button) findViewById(R.id.btn_alerts_jackpot);
		 btnJackpot.setSelected(false);
		 
		 lytResults = (LinearLayout) findViewById(R.id.lyt_alerts_result);
		 lytResults.setVisibility(View.VISIBLE);
		 
		 lytJackpot = (LinearLayout) findViewById(R.id.lyt_alerts_jackpot);
		 lytJackpot.setVisibility(View.GONE);
		 
		 //result
		 listView = (ListView) findViewById(R.id.list);
		 
		 //get the lang from preferences
		 lang = LotterPrefs.getLang(AlertsActivity.this);
		 
		//get the user ref from preferences
		 userRef = LotterPrefs.getUserRef(AlertsActivity.this);
		 
		 GetUserLotteryAlertsTask task = new GetUserLotteryAlertsTask();
		 task.execute();
		 
		 //jackpot
		 mJackpotWheelView = (WheelView) findViewById(R.id.jackpot);
		 mJackpotWheelView.addChangingListener(this);
		 // The jackpot wheel shows five rows at a time. onChanged keeps alertId in step as the
		 // user scrolls.
		 mJackpotWheelView.setVisibleItems(5);
	}
	
	/**
	 * When the screen regains focus after the language preference changed elsewhere, the view is
	 * localized again. lang is updated so later tasks request the new language.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if(hasFocus){
			if(lang!=LotterPrefs.getLang(AlertsActivity.this)){
				lang = LotterPrefs.getLang(AlertsActivity.this);
				localizationManager.Localize(this);
			}
		}
	}
	
	@Override
	public void onResume(){
		// The results list is fetched again every time the screen returns, for example after
		// EditAlertsActivity closes.
		super.onResume();
		GetUserLotteryAlertsTask task = new GetUserLotteryAlertsTask();
  	 	task.execute();
	}
	
	
	public void clickHandler(View v){
		switch(v.getId()){
			
			case R.id.btn_alerts_edit:
				Intent intent = new Intent(this,EditAlertsActivity.class);
				startActivity(intent);
				break;
				
			case R.id.btn_alerts_result:
				btnResults.setSelected(true);
				btnJackpot.setSelected(false);
				lytResults.setVisibility(View.VISIBLE);
				lytJackpot.setVisibility(View.GONE);
				
				 // Choosing the results tab always fetches the list again, not just shows the
				 // cached one.
				 GetUserLotteryAlertsTask task = new GetUserLotteryAlertsTask();
				 task.execute();
				break;
				
			case R.id.btn_alerts_jackpot:
				btnResults.setSelected(false);
				btnJackpot.setSelected(true);
				lytResults.setVisibility(View.GONE);
				lytJackpot.setVisibility(View.VISIBLE);
				
				// Jackpot options and the user's current choice are loaded only when this tab is
				// opened.
				GetJackpotAlertTask getJackpotAlertTask = new GetJackpotAlertTask();
				getJackpotAlertTask.execute();
				break;
				
			case R.id.btn_alerts_save:
				SaveUserJackpotAlertsTask saveUserJackpotAlertsTask = new SaveUserJackpotAlertsTask();
				saveUserJackpotAlertsTask.execute();
				break;
				
		}
	}
	
	 /**
	  * newValue is a wheel position, and that is also an index into jackpotAlertsOptions because
	  * the adapter inserted the "no alert" entry into that same list.
	  */
	 @Override
     public void onChanged(WheelView wheel, int oldValue, int newValue) {        
         
		alertId = jackpotAlertsOptions.get(newValue).getAlertId();
		Log.d("pririBex", "WheelView onChanged "+alertId);
     }
	 
	 /**
	  * Fetches the user's lottery alerts as a map keyed by integer. A server error yields null,
	  * and the list on screen is then left as it was.
	  */
	 public class GetUserLotteryAlertsTask extends AsyncTask<Void, Void, Map<Integer,UserLotteryAlert>> {
		 ProgressDialog dialog;
		 
		 @Override
		 protected Map<Integer, UserLotteryAlert> doInBackground(Void... arg0) {
			 IServerApi api = ApiHandler.getInstace();
			 Map<Integer, UserLotteryAlert> userLotteryAlerts;
			try {
				userLotteryAlerts = api.getUserLotteryAlerts(userRef, lang);
			} catch (ServerInterfaceExcpetion e) {
				userLotteryAlerts = null;
				e.printStackTrace();
			}
			
			
			return userLotteryAlerts;
		}
		 
		@Override
	    protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is up during
			// the request. onPostExecute dismisses it whether or not data arrived.
			String loading = localizationManager.getStringById(LotterApp.LOADING_PROMPT);
			dialog = ProgressDialog.show(AlertsActivity.this,
                    "", loading);
		}
		   
		@Override
		protected void onPostExecute(Map<Integer, UserLotteryAlert> result) {
			dialog.dismiss();
			if(result != null){
				// Rows appear in the map's value iteration order.
				ArrayList<UserLotteryAlert> values = new ArrayList<UserLotteryAlert>(result.values());
				// The map is stored in LotterApp, and AlertsListAdapter reads it back through
				// getUserLotteryAlert.
				LotterApp.setUserLotteryAlert(result);
				adapter = new AlertsListAdapter(AlertsActivity.this, values);
				listView.setAdapter(adapter);
			}
		}
	}
	 
	 /**
	  * Makes two requests in sequence: the option list, then the user's saved alert, which is kept
	  * in a field for onPostExecute. If either request throws, the options result is null and the
	  * wheel is not refilled.
	  */
	 public class GetJackpotAlertTask extends AsyncTask<Void, Void, JackpotAlertOptionsResponse> {
		 ProgressDialog dialog;  
		 private UserJackpotAlertResponse userJackpotAlerts;
		
		@Override
		protected JackpotAlertOptionsResponse doInBackground(Void... arg0) {
			
			publishProgress((Void) null);
			
			IServerApi api = ApiHandler.getInstace();
			
			JackpotAlertOptionsResponse jackpotAlertOptions;
			try {
					jackpotAlertOptions = api.getJackpotAlertOptions();
					userJackpotAlerts = api.getUserJackpotAlerts(userRef);
				
				} catch (ServerInterfaceExcpetion e) {
					jackpotAlertOptions = null;
					e.printStackTrace();
				}
			return jackpotAlertOptions;
		
		}
		
		@Override
		protected void onPreExecute() {
			String loading = localizationManager.getStringById(LotterApp.LOADING_PROMPT);
			dialog = ProgressDialog.show(AlertsActivity.this,"", loading);
		}
		
		@Override
		protected void onPostExecute(JackpotAlertOptionsResponse result) {
			dialog.dismiss();
			if(result == null){
				return;
			}
			Map<Integer,JackpotAlertOption> alerts = result.getAlerts();
			if(alerts != null){
				if(alerts.values() != null){
					// The copy is handed to JackpotAdapter, which shifts every option down by one.
					// The option first in the map ends up at wheel index 1.
					jackpotAlertsOptions = new ArrayList<JackpotAlertOption>(alerts.values());
					
					//fill wheel
					JackpotAdapter jackpotAdapter = new JackpotAdapter(AlertsActivity.this, jackpotAlertsOptions);
					mJackpotWheelView.setViewAdapter(jackpotAdapter);
					
					if(userJackpotAlerts!=null){
						Log.d("pririBex", "userJackpotAlerts "+userJackpotAlerts.getJackpot());
						// The saved jackpot is matched by value. When several options match, the
						// last one wins. With no match the index stays 0, the "no alert" row. For
						// example, with [no alert, value "100", value "500"] and a saved "500",
						// the index is 2.
						int i=0;
						mCurrentItem = 0;
						for(JackpotAlertOption option: jackpotAlertsOptions){
							if(option.getValue().equals(userJackpotAlerts.getJackpot())){
								mCurrentItem = i;
							}
							i++;
						}
						mJackpotWheelView.setCurrentItem(mCurrentItem);
					}
					// When no user alert came back, mCurrentItem keeps its earlier value, and
					// alertId is taken from that index.
					alertId = jackpotAlertsOptions.get(mCurrentItem).getAlertId();
				}
			}
		}
		
		
	}
	 
	 /**
	     * Adapter for jackpot wheel view
	     */
	    private class JackpotAdapter extends AbstractWheelTextAdapter {
	    	/**
	    	 * This is the same list object the caller passed in, so the constructor's insert also
	    	 * changes jackpotAlertsOptions.
	    	 */
	    	private final List<JackpotAlertOption> list;
	        
	        protected JackpotAdapter(Context context,List<JackpotAlertOption> list) {
	            super(context, R.layout.language_list_line, NO_RESOURCE);
	            this.list = list;
	            // The entry with alert id "-1000" stands for no jackpot alert. getItemText shows
	            // localized string 2819 for it, and the save task only removes the alert when it
	            // is chosen.
	            list.add(0, new JackpotAlertOption("", "", "0","-1000"));
	            // The wheel reuses the language list row layout. Text goes in its name view, and
	            // the check mark in its flag image.
	            setItemTextResource(R.id.tv_lang_list_name);
	        }

	        @Override
	        public View getItem(int index, View cachedView, ViewGroup parent) {
	            View view = super.getItem(index, cachedView, parent);
	            ImageView img = (ImageView) view.findViewById(R.id.img_lang_list_flag);
	            
	            // Rows that are not the saved option are set INVISIBLE rather than GONE, so the
	            // image's space is kept and the text stays aligned.
	            if(index==mCurrentItem) {
	            	img.setBackgroundResource(R.drawable.jackpot_check);
	            	img.setVisibility(View.VISIBLE);
	            }
	            else img.setVisibility(View.INVISIBLE);
	            
	            JackpotAlertOption item = list.get(index);	            
	            // The alert id is stored as the view's tag.
	            view.setTag(item.getAlertId());
	            
	            return view;
	        }

	        @Override
	        public int getItemsCount() {
	            return list.size();
	        }
	        
	        @Override
	        protected CharSequence getItemText(int index) {
	        	
	        	String jackpot = "";
	        	if(list.get(index).getAlertId().equals("-1000")){
	        		jackpot = localizationManager.getStringById(2819);
	        	}else{
	        		NumberFormat nf = NumberFormat.getNumberInstance();
	        		nf.setParseIntegerOnly(true);
	        		// The option value is parsed as a double and formatted with grouping in the
	        		// default locale. For example, "250000" with sign "$" gives "$ 250,000".
	        		jackpot = nf.format(Double.parseDouble(list.get(index).getValue()));
	        		jackpot = list.get(index).getCurrencySign()+" "+jackpot; 
	        	}
	        	
	            return jackpot;
	        }
	    }
	    
	    /**
	     * Runs when the save button is pressed. It reads alertId and userRef from the activity on
	     * the worker thread.
	     */
	    public class SaveUserJackpotAlertsTask extends AsyncTask<Void, Void, Void> {
			ProgressDialog dialog;
			
			@Override
			protected Void doInBackground(Void... arg0) {
				IServerApi api = ApiHandler.getInstace();
				
				// Removes first, then adds, so the user keeps at most one jackpot alert. alertId
				// is the option the wheel shows: set when the options load and by onChanged. Any
				// exception here, including a parse failure, goes to the close-app screen.
				// Options that never loaded leave nothing chosen, and the saved alert stays.
				if (alertId == null)
					return null;
				try {
					Log.d("pririBex", "removeUserJackpotAlert "+alertId);
					api.removeUserJackpotAlert(userRef);
					if(!alertId.equals("-1000")){
						Log.d("pririBex", "addUserJackpotAlert "+alertId);
						api.setUserJackpoAlert(userRef, Integer.parseInt(alertId));
					}
			
				} catch (Exception e) {
					LotterApp.closeApplicationWithError(AlertsActivity.this, getString(R.string.temporarily_unavailable));
					e.printStackTrace();
				}
								
				return null;
			}

			@Override
		    protected void onPreExecute() {
				String loading = localizationManager.getStringById(LotterApp.LOADING_PROMPT);
				dialog = ProgressDialog.show(AlertsActivity.this, "", loading);
			}
			   
			@Override
			protected void onPostExecute(Void result) {
				// This dialog is dismissed before the reload task opens its own.
				dialog.dismiss();
				super.onPostExecute(result);
				// Reloading after the save makes the wheel and check mark show the alert the
				// server now holds. It runs even when the save failed.
				GetJackpotAlertTask task = new GetJackpotAlertTask();
				task.execute();
			}
		}
    
}
