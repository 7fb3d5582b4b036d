/*
 * Builds the rows of the active draws list from a list of LotteryActiveDraw objects. getView
 * reuses recycled rows, inflates draws_list_line only when there is none, and fills each row with
 * a country flag, the lottery name, the formatted jackpot or a fallback label, and the time left
 * before the draw closes.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;

import java.text.NumberFormat;
import java.util.List;

import kankan.wheel.R;

public class ActiveDrawsListAdapter extends ArrayAdapter<LotteryActiveDraw>  {
	private final Activity context;
	private final List<LotteryActiveDraw> list;
	TextView tvTime;
	Resources resources;
	String packageName;
	
	private LocalizationManager localizationManager;
	
	public ActiveDrawsListAdapter(Activity context, List<LotteryActiveDraw> list) {
	    super(context, R.layout.results_list_line, list);
	    this.context = context;
	    resources = context.getResources();
	 	packageName = context.getPackageName();
	    this.list = list;
	    
	    localizationManager = LocalizationManager.getInstance(context);
	  }
	
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		
	    View view = convertView;
	    if( view == null) {
	    	LayoutInflater layoutInflater = context.getLayoutInflater();
	    	view = layoutInflater.inflate(R.layout.draws_list_line, null);
	    }
	    
	    //row data
	    LotteryActiveDraw activeDraw = list.get(position);
	    
	    //icon of country flag
	    ImageView ivFlag = (ImageView) view.findViewById(R.id.img_draws_list_line_flag);
	    // The flag drawable is found by name. For example, country ref 12 becomes "flag_12".
	    // getIdentifier gives 0 when there is no match.
	    int flagId = resources.getIdentifier("flag_"+activeDraw.getCountryRef(), "drawable",packageName);    
	    // An OutOfMemoryError while decoding the flag is caught and logged, so the row still shows
	    // its text.
	    try {
	    	ivFlag.setImageResource(flagId);
	    } catch (OutOfMemoryError e) {
			e.printStackTrace();
	    }
	    
	    //lottery name
	    TextView tv = (TextView) view.findViewById(R.id.txt_draws_list_line_lotto);
	    tv.setText(activeDraw.getLotteryName());
	    
	    //jackpot
	    TextView tvSoon = (TextView) view.findViewById(R.id.txt_draws_list_line_soon);
	    //format the amount
	    Double jackpotInLocalCurrency = activeDraw.getJackpotInLocalCurrency();
	    // A jackpot of exactly 0 shows localized string 2916 in place of an amount. Other values
	    // are formatted in the default locale with grouping. In a US locale, 1234567.0 becomes
	    // "1,234,567", shown after the currency sign.
	    if(jackpotInLocalCurrency!=0){
	    	NumberFormat nf = NumberFormat.getNumberInstance();
	    	nf.setParseIntegerOnly(true);
		    String jackpot = nf.format(jackpotInLocalCurrency);
		    tvSoon.setText(activeDraw.getJackpotCurrencySign()+" "+jackpot);
	    }else{
	    	tvSoon.setText(localizationManager.getStringById(2916));
	    }
	    
	   
	    
	    //date
 	   	tvTime = (TextView) view.findViewById(R.id.txt_draws_list_line_date);
 	   	// The close date is in epoch seconds, so the current time is divided down to seconds
 	   	// before subtracting. For example, close 1000 and now 400 leave 600 seconds for
 	   	// timeCalculate. A negative difference shows string 2917.
 	   	long epoch = activeDraw.getPririBexUtcDrawCloseDate();
 	   	long currentTimeMillis = System.currentTimeMillis() / 1000L;
 	   	//seconds left until the draw closes
 	   	long ttime =epoch - currentTimeMillis;
 	   	if(ttime<0){
 	   		tvTime.setText(localizationManager.getStringById(2917));
 	   	}else{
 	   		tvTime.setText(LotterApp.timeCalculate(ttime));
 	   	}
 	   	
	    return view;
	  }
	

}
