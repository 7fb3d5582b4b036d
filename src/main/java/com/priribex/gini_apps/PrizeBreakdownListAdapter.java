/*
 * Renders one prize tier per info_list_line row. Each row shows a division number taken from its
 * position, the match rule with bonus and powerball suffixes, and the prize in local currency or
 * USD. The activity sets the currency flag and must then call notifyDataSetChanged, since the flag
 * is read only when rows are drawn.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.GameWinnings;

import java.text.NumberFormat;
import java.util.List;

import kankan.wheel.R;

public class PrizeBreakdownListAdapter extends ArrayAdapter<GameWinnings> {
	private final Activity context;
	private final List<GameWinnings> list;
	/**
	 * Starts in local currency; getView reads it for every row, so a change appears only after the
	 * list redraws.
	 */
	private boolean mLocalCurrency = true;
	
	LocalizationManager mLocalizationManager;
	
	public PrizeBreakdownListAdapter(Activity context, List<GameWinnings> list) {
		super(context, R.layout.info_list_line, list);
		this.context = context;
		this.list = list;
		
		mLocalizationManager = LocalizationManager.getInstance(this.context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		// reuse views
		if (view == null) {
			LayoutInflater vi = context.getLayoutInflater();
			view = vi.inflate(R.layout.info_list_line, null);
		}

		GameWinnings winnings = list.get(position);

		TextView et = (TextView) view.findViewById(R.id.txt_info_list_line_division);
		// Divisions are 1-based, so position 0 shows 1.
		et.setText("" + (position + 1));
		et = (TextView)view.findViewById(R.id.txt_info_list_line_match);
		
		String match = winnings.getGamePrize().getMatch();
		
		// Bonus and powerball must be integer strings, or parseInt throws; e.g. match "5", bonus
		// "1" and powerball "1" read "5+1+PB".
		int bonus = Integer.parseInt(winnings.getGamePrize().getBonus());
		if (bonus != 0)
			match = match.concat("+" + winnings.getGamePrize().getBonus());
		
		int powerball = Integer.parseInt(winnings.getGamePrize().getPowerBall());
		if (powerball != 0)
			match = match.concat("+PB");
		
		et.setText(match);
		
		et = (TextView)view.findViewById(R.id.txt_info_list_line_odds);

        NumberFormat format = NumberFormat.getNumberInstance();
		format.setParseIntegerOnly(true);

        if (mLocalCurrency){
        	String amount = winnings.getGamePrize().getLocalCurrencyAmount();
        	// A null amount shows localized string 2918 in place of a figure.
        	if (amount != null){
        		double dd = Double.parseDouble(amount);
				format.setParseIntegerOnly(true);
        		et.setText(winnings.getGamePrize().getLocalCurrencySign() + " " + format.format(dd));
        	}else
        		et.setText(mLocalizationManager.getStringById(2918));
        	
		}else{
        	String amount = winnings.getGamePrize().getUsdCurrencyAmount();
        	if (amount != null){
        		double dd = Double.parseDouble(amount);
				format.setParseIntegerOnly(true);
        		et.setText(winnings.getGamePrize().getUsdCurrencySign() + " " + format.format(dd));
        	}else
        		et.setText(mLocalizationManager.getStringById(2918));
		}

		return view;
	}
	
	
	public void setLocalCurrency(boolean b)
	{
		mLocalCurrency = b;
	}


}
