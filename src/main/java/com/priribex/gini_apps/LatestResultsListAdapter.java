/*
 * Renders each LotteryDraw as a results row: a country flag looked up by name, the lottery name,
 * the balls of one game result or a "soon" label when there are none, and the draw close date
 * formatted for the device locale.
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
import com.priribex.gini_apps.serverapi.GameResult;
import com.priribex.gini_apps.serverapi.LotteryDraw;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kankan.wheel.R;

public class LatestResultsListAdapter  extends ArrayAdapter<LotteryDraw> {

	
	private final Activity context;
	private final List<LotteryDraw> list;
	Resources resources;
	String packageName;
	LocalizationManager mLocalizationManager;
	
	public LatestResultsListAdapter(Activity context, List<LotteryDraw> objects) {
		super(context, R.layout.results_list_line, objects);

		this.context = context;

		resources = context.getResources();
		packageName =context.getPackageName();
		
		list = objects;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	
		View rowView = view;
		
		if (rowView == null) {

			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.results_list_line, null);

		}
		
		mLocalizationManager= LocalizationManager.getInstance(context);
    	mLocalizationManager.Localize(context);
		LotteryDraw lotteryDraw = list.get(position);

		ImageView ivFlag = (ImageView) rowView.findViewById(R.id.img_resuls_list_line_flag);
		
		// getIdentifier returns 0 when no drawable named flag_ plus the country ref exists; a ref
		// of 12 looks up flag_12.
		int flagId = resources.getIdentifier("flag_"+lotteryDraw.getCountryRef(), "drawable", packageName);
		
		ivFlag.setImageResource(flagId);
		
		TextView tv = (TextView) rowView.findViewById(R.id.txt_results_list_line_lotto);
		
		tv.setText(lotteryDraw.getLotteryName());
		
		// Data for lottballs
		
		LottoballsView lottoBallsView = (LottoballsView)rowView.findViewById(R.id.lottoballs_resuls_list_line);
		
		Map<Integer, GameResult> gamesResults = lotteryDraw.getGamesResults();
		
		// This local list shadows the adapter's row list for the rest of the method.
		List<GameResult> list = new ArrayList<GameResult>(gamesResults.values()); 
		
		// Both views are toggled in each branch because rows are recycled and may still show the
		// previous draw's state.
		if (gamesResults.size() != 0){
			
			TextView tv1 = (TextView) rowView.findViewById(R.id.txt_results_list_line_soon);
			tv1.setVisibility(View.INVISIBLE);
			lottoBallsView.setVisibility(View.VISIBLE);
			// Only the first game result in the map's iteration order is drawn.
			GameResult gameResult = list.get(0);
			lottoBallsView.setData(gameResult.getRegularNumbers(), gameResult.getAdditionalNumbers(), gameResult.getBonusNumbers(), gameResult.getMultiplyPrizeNumber());
			
		}
		else {
			TextView tv1 = (TextView) rowView.findViewById(R.id.txt_results_list_line_soon);
			tv1.setVisibility(View.VISIBLE);
			lottoBallsView.setVisibility(View.INVISIBLE);
		}
		
		TextView tv1 = (TextView) rowView.findViewById(R.id.txt_results_list_line_date);
		
		//make long date epoch to a date string according to locale.
		long epoch = lotteryDraw.getUtcLocalDrawCloseDate();
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
		// Formatting in UTC instead of the device zone shows the calendar day of the stored value
		// without shifting it.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The epoch is in seconds and Date takes milliseconds: 3600 becomes 3,600,000.
		Date netDate = (new Date(epoch*1000));
		String date =  dateFormat.format(netDate);
		tv1.setText(date);
				
		return rowView;
	}

}
