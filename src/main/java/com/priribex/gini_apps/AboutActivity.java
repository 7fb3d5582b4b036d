/*
 * Shows the About screen, which has two tabs (about text and developer) and a contact button.
 * onCreate builds the view and localizes it, selects the About tab, and fills two text views from
 * string resources whose names end in the saved language number. clickHandler, wired to the
 * buttons by view id, switches between the two panels or opens an email chooser.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class AboutActivity extends Activity {
	
	/**
	 * The tab buttons and panels are assigned in onCreate and read again in clickHandler, which
	 * depends on onCreate having run first.
	 */
	Button btnAbout;
	Button btnDeveloper;
	LinearLayout lytAbout;
	LinearLayout lytDeveloper;
	
	LocalizationManager localizationManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		
		 LotterApp.trackPageView("/about_us");
		 
		 setContentView(R.layout.activity_about);
		 
		 localizationManager = LocalizationManager.getInstance(this);
		 localizationManager.Localize(this);
		 
		 //buttons and layouts
		 btnAbout = (Button) findViewById(R.id.btn_about_about);
		 // The starting state, About selected and the developer panel gone, is the same state the
		 // btn_about_about branch sets.
		 btnAbout.setSelected(true);
		 btnDeveloper = (Button) findViewById(R.id.btn_about_developer);
		 btnDeveloper.setSelected(false);
		 
		 lytAbout = (LinearLayout) findViewById(R.id.lyt_about_us);
		 lytAbout.setVisibility(View.VISIBLE);
		 
		 lytDeveloper = (LinearLayout) findViewById(R.id.lyt_developer);
		 lytDeveloper.setVisibility(View.GONE);
		 
		 
		Resources resources = getResources();
	 	String packageName = getPackageName();
	 	// The language number picks per-language strings by name. For example, lang 3 looks up
	 	// "about_the_lotter_3". getIdentifier returns 0 when no such string exists, and
	 	// getString(0) then throws Resources.NotFoundException.
	 	int lang = LotterPrefs.getLang(this);
	 	
	 	//about the lotter
	 	TextView tvAbout = (TextView) findViewById(R.id.tv_about_the_lotter);
	 	int resId = resources.getIdentifier("about_the_lotter_"+lang, "string",packageName);
		tvAbout.setText(resources.getString(resId));
		
		TextView tvAboutApp = (TextView) findViewById(R.id.tv_about_the_lotter_android_app);
	 	resId = resources.getIdentifier("about_the_lotter_android_app_"+lang, "string",packageName);
	 	tvAboutApp.setText(resources.getString(resId));
		
	}
	
	public void clickHandler(View v){
		switch(v.getId()){
			case R.id.btn_about_about:
				btnAbout.setSelected(true);
				btnDeveloper.setSelected(false);
				lytAbout.setVisibility(View.VISIBLE);
				lytDeveloper.setVisibility(View.GONE);
				break;
			
			case R.id.btn_about_developer:
				// A page view is logged only when the developer tab opens. The about view is
				// logged once, in onCreate.
				LotterApp.trackPageView("/developer_gini");
				btnAbout.setSelected(false);
				btnDeveloper.setSelected(true);
				lytAbout.setVisibility(View.GONE);
				lytDeveloper.setVisibility(View.VISIBLE);
				break;
				
			case R.id.btn_about_contact:
				
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				Uri data = Uri.parse("mailto:");
				emailIntent.setData(data);
				
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@app-developer.example"});
				Log.d("pririBex", data.toString());

				emailIntent.setType("text/html");
				
				// The subject template gets the user's first name. The body template gets first
				// name and then email, so both templates must use their placeholders in that
				// order.
				String subject = String.format(getString(R.string.mail_to_support_subject), LotterApp.getUserInfo().getFirstName());
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				
				String body = getResources().getString(R.string.mail_to_support_body);
				body = String.format(body, LotterApp.getUserInfo().getFirstName(), LotterApp.getUserInfo().getEmail());
				// The body is sent twice: as plain text under the "body" extra, and as a Spanned
				// under EXTRA_TEXT so clients that render HTML can keep the formatting.
				emailIntent.putExtra("body", Html.fromHtml(body).toString());
			    
				Spanned emailBodyWithHtmlText = Html.fromHtml(body);
				emailIntent.putExtra(Intent.EXTRA_TEXT, emailBodyWithHtmlText);
				
				// The chooser lets the user pick which app handles the send intent.
				startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
				break;
		}
	}

}
