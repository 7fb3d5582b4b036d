/*
 * Renders one row per winning-odds division: the 1-based division number, the match needed with
 * bonus and power-ball suffixes, and the odds as "1:" plus a locale-formatted number.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priribex.gini_apps.serverapi.WinningOddsDivision;

import java.text.NumberFormat;
import java.util.List;

import kankan.wheel.R;

public class LotteryInfoListAdapter extends ArrayAdapter<WinningOddsDivision> 
{

	private final Activity context;
	private final List<WinningOddsDivision> list;

	public LotteryInfoListAdapter(Activity context, List<WinningOddsDivision> list) 
	{
		super(context, R.layout.info_list_line, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// A recycled row is reused; a new one is inflated only when none is passed in.
		if (view == null) 
		{
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.info_list_line, null);
		}
		final WinningOddsDivision item = list.get(position);
		
		TextView tv = (TextView) view.findViewById(R.id.txt_info_list_line_division);
		tv.setText(""+(position+1));
	
		tv = (TextView) view.findViewById(R.id.txt_info_list_line_match);
		Log.d(LotterApp.LOG_TAG,"LotteryInfoListAdapter"+position);
		String match= item.getMatch();
		// Bonus and power ball are parsed from strings. E.g. match "5" with bonus "1" and power
		// ball "1" shows "5+1+PB", while zeros leave just "5".
		int bonus=Integer.parseInt(item.getBonus());
		if(bonus !=0)
			match=match.concat("+"+item.getBonus());
		int powerBall=Integer.parseInt(item.getPowerBall());
		if(powerBall != 0 )
			match =match.concat("+PB");
		tv.setText(match);
		
		tv = (TextView) view.findViewById(R.id.txt_info_list_line_odds);
		// Uses the default locale's grouping, e.g. 13983816 shows as "1:13,983,816" in English.
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setParseIntegerOnly(true);
		String division = format.format(item.getDivision());
		tv.setText("1:" + division);
		
		
		return view;
	}
}
