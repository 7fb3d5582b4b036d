/*
 * Adapts a list of LangItem into rows, each showing the language name and flag and carrying the
 * language id as the view tag.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kankan.wheel.R;

public class LangListAdapter extends ArrayAdapter<LangItem> {

	private final Activity context;
	private final List<LangItem> list;
	
	
	public LangListAdapter(Activity context, List<LangItem> list) {
		super(context, R.layout.language_list_line, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = view;
		// A new row is inflated only when the list passes no recycled view; a reused row gets its
		// text, tag and flag overwritten below, so nothing from its previous language remains.
		if (rowView == null) {
			
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.language_list_line, null);
			
		}
		LangItem s = list.get(position);
		
		TextView tv = (TextView) rowView.findViewById(R.id.tv_lang_list_name);
		
		tv.setText(s.name);
		// The id, not the position, goes on the tag, so it stays correct however the list is
		// ordered.
		rowView.setTag(s.id);
		
		ImageView iv = (ImageView) rowView.findViewById(R.id.img_lang_list_flag);
		
		iv.setImageBitmap(s.flag);
		return rowView;
	}
}
