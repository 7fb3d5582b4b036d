/*
 * Builds the rows of the user's lottery alert list. Each row shows a flag drawable looked up by
 * the alert's country ref and the lottery name in black. The row's checkbox is hidden, so these
 * rows are display-only. Each call also refreshes the alert map that AlertsActivity stored in
 * LotterApp.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priribex.gini_apps.serverapi.UserLotteryAlert;

import java.util.List;
import java.util.Map;

import kankan.wheel.R;

public class AlertsListAdapter extends ArrayAdapter<UserLotteryAlert> {
  private final Activity context;
  private final List<UserLotteryAlert> list;
  /**
   * This field is reassigned from LotterApp each time getView builds a row.
   */
  Map<Integer, UserLotteryAlert> userLotteryAlert;
  
  Resources resources;
  String packageName;

  public AlertsListAdapter(Activity context, List<UserLotteryAlert> list) {
    super(context, R.layout.alerts_list_line, list);
    this.context = context;
    resources = context.getResources();
 	packageName = context.getPackageName();
    this.list = list;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if( view == null) {
    	LayoutInflater layoutInflater = context.getLayoutInflater();
    	// A row is inflated only when there is no recycled view to fill.
    	view  = layoutInflater.inflate(R.layout.alerts_list_line, null);
    }
    
    //alerts by user
    userLotteryAlert = LotterApp.getUserLotteryAlert(context);
    
    //row data
    UserLotteryAlert lotteryAlert = list.get(position);
    
    //icon of country flag
    ImageView ivFlag = (ImageView) view.findViewById(R.id.img_resuls_list_line_flag);
    // As in the draws list, a ref of 12 looks up drawable "flag_12". A missing name gives id 0.
    int flagId = resources.getIdentifier("flag_"+lotteryAlert.getCountryRef(), "drawable",packageName);    
    ivFlag.setImageResource(flagId);
    
    TextView tv = (TextView) view.findViewById(R.id.txt_results_list_line_lotto);
    tv.setText(lotteryAlert.getLotteryName());
    tv.setTextColor(Color.BLACK);
    
    CheckBox cb = (CheckBox) view.findViewById(R.id.cb_list_line);
    // The shared row layout has a checkbox, which is hidden here.
    cb.setVisibility(View.GONE);
    
    return view;
  }
}
