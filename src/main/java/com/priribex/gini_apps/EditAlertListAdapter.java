/*
 * Binds each lottery to a row with a flag, a full name and a checkbox that shows whether the user
 * has a result alert for it. The alert map is re-read from the app for every row it binds. Because
 * of that, an updated map shows on the next redraw without rebuilding the adapter.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.priribex.gini_apps.serverapi.LotteryInfo;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;

import java.util.List;
import java.util.Map;

import kankan.wheel.R;

public class EditAlertListAdapter extends ArrayAdapter<LotteryInfo> {
	  Map<Integer, UserLotteryAlert> userLotteryAlert;
	  private final Activity context;
	  private final List<LotteryInfo> list;
	  Resources resources;
	  String packageName;

	  public EditAlertListAdapter(Activity context, List<LotteryInfo> list) {
	    super(context, R.layout.alerts_list_line, list);
	    this.context = context;
	    this.resources = context.getResources();
	    this.packageName = context.getPackageName();
	    this.list=list;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    View view = convertView;
	    // Recycled rows are reused as they are. So every field below must be set on each call, or
	    // a scrolled row would keep the old lottery's state.
	    if (view == null) {
	      LayoutInflater inflater = context.getLayoutInflater();
	      view = inflater.inflate(R.layout.alerts_list_line, null);
	    }
	    userLotteryAlert = LotterApp.getUserLotteryAlert(context);
	    LotteryInfo lotteryInfo = list.get(position);
	    
	    ImageView ivFlag = ((ImageView) view.findViewById(R.id.img_resuls_list_line_flag));
	    // The flag drawable is found by name, for example country id 7 gives "flag_7".
	    // getIdentifier returns 0 when no such drawable exists.
	    int flagId = resources.getIdentifier("flag_" + lotteryInfo.getDeafultCountryId(), "drawable", packageName);
		ivFlag.setImageResource(flagId);
		
		TextView tv = (TextView)view.findViewById(R.id.txt_results_list_line_lotto);
		tv.setText(lotteryInfo.getFullName());
		
		CheckBox cb = (CheckBox)view.findViewById(R.id.cb_list_line);
		// The click handler reads this tag back as the lottery id to add or remove.
		cb.setTag(lotteryInfo.getLotteryId());
		
		// With no alert map yet, the box shows no alert rather than a reused row's state.
		if (userLotteryAlert!=null){
			if (userLotteryAlert.containsKey(lotteryInfo.getLotteryId()))
				cb.setChecked(true);
			else 
				cb.setChecked(false);
		}
		else
			cb.setChecked(false);
	    return view;
	  }
}
