/*
 * Shows a promotion page with two tabs, promotion and VIP, whose buttons swap which of two layouts
 * is visible. onCreate first selects the promotion tab. It then fills five card images and the
 * promotion and VIP texts by looking up resources whose names end in the current language setting,
 * so each language value needs its own drawables and strings. clickHandler receives the clicked
 * view, and its two tab cases each set both buttons' selection and both layouts' visibility so
 * that exactly one layout shows.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.utils.LotterPrefs;

import kankan.wheel.R;

public class PromotionActivity extends Activity {

	/**
	 * Promotion content, visible only while the promotion tab is selected.
	 */
	LinearLayout lytPromo;
	/**
	 * VIP content, visible in place of lytPromo when the VIP tab is selected.
	 */
	LinearLayout lytVip;
	Button btnPromo;
Button btnVip;
LocalizationManager localizationManager;

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	LotterApp.trackPageView("/promotion");
	setContentView(R.layout.activity_promotion);
	localizationManager = LocalizationManager.getInstance( this );
	localizationManager.Localize( this );
	btnPromo = (Button)findViewById(R.id.btn_promotion_promotion);
	// The initial state matches the promotion branch of clickHandler: promotion button selected,
	// its layout visible, VIP hidden.
	btnPromo.setSelected(true);
	btnVip = (Button)findViewById(R.id.btn_promotion_vip);
	btnVip.setSelected(false);
	lytPromo = (LinearLayout)findViewById(R.id.lyt_promotion);
	lytPromo.setVisibility(View.VISIBLE);
	lytVip= (LinearLayout)findViewById(R.id.lyt_vip);
	lytVip.setVisibility(View.GONE);
	
	Resources res = this.getResources();
	ImageView cardView;
	String package_name = getPackageName();
	int promo_card_id;
	int lang = LotterPrefs.getLang(this);
	// For i from 1 to 5, the view named img_promotion_card<i> gets drawable card_<i>_<lang>, so
	// i=3 with language 2 uses card_3_2; every language value needs cards 1 through 5.
	for(int i=1; i<6; ++i){
		promo_card_id = res.getIdentifier("img_promotion_card" + i , "id", package_name);
		cardView = (ImageView)findViewById(promo_card_id);
		// promo_card_id is reused, now holding the drawable id rather than the view id.
		promo_card_id = res.getIdentifier("card_"+ i + "_" + lang , "drawable", package_name);
		cardView.setImageResource(promo_card_id);
	}
	 
	TextView oneFreeTitleView = (TextView)findViewById(R.id.txt_promotion_one_free_title);
	// Texts follow the same naming, e.g. promotion_one_free_title_2. getIdentifier returns 0 for
	// an unknown name, and getString(0) throws Resources.NotFoundException.
	int promo_string_id = res.getIdentifier("promotion_one_free_title_" + lang , "string", package_name);
	oneFreeTitleView.setText(res.getString(promo_string_id));
	TextView oneFreeContentView = (TextView)findViewById(R.id.txt_promotion_one_free_content);
	promo_string_id = res.getIdentifier("promotion_one_free_content_" + lang , "string", package_name);
	oneFreeContentView.setText(res.getString(promo_string_id));
	
	// Package offer title and body, looked up by the same name-plus-language scheme.
	TextView packageTitleView = (TextView)findViewById(R.id.txt_promotion_package_title);
	promo_string_id = res.getIdentifier("promotion_package_title_" + lang , "string", package_name);
	packageTitleView.setText(res.getString(promo_string_id));
	TextView packageContentView = (TextView)findViewById(R.id.txt_promotion_package_content);
	promo_string_id = res.getIdentifier("promotion_package_content_" + lang , "string", package_name);
	packageContentView.setText(res.getString(promo_string_id));
	
	// Subscription offer title and body, again resolved by language suffix.
	TextView subscriptionTitleView = (TextView)findViewById(R.id.txt_promotion_subscription_title);
	promo_string_id = res.getIdentifier("promotion_subscription_title_" + lang , "string", package_name);
	subscriptionTitleView.setText(res.getString(promo_string_id));
	TextView subscriptionContentView = (TextView)findViewById(R.id.txt_promotion_subscription_content);
	promo_string_id = res.getIdentifier("promotion_subscription_content_" + lang , "string", package_name);
	subscriptionContentView.setText(res.getString(promo_string_id));

	// VIP text is filled in now, even though its layout starts hidden.
	TextView vipContentView = (TextView)findViewById(R.id.txt_promotion_vip_content);
	promo_string_id = res.getIdentifier("promotion_vip_content_" + lang , "string", package_name);
	vipContentView.setText(res.getString(promo_string_id));
}
	
	public void clickHandler(View v){
		switch(v.getId()){
			case R.id.btn_promotion_promotion:
				btnPromo.setSelected(true);
				btnVip.setSelected(false);
				lytPromo.setVisibility(View.VISIBLE);
				lytVip.setVisibility(View.GONE);
				break;
			// This case has no break but falls into default, which only breaks, so the result is
			// the same.
			case R.id.btn_promotion_vip:
				btnPromo.setSelected(false);
				btnVip.setSelected(true);
				lytPromo.setVisibility(View.GONE);
				lytVip.setVisibility(View.VISIBLE);
			// Clicks from any other view leave the tabs unchanged.
			default:
				break;
		}
	}
		
}
