/*
 * Shows one active lottery draw at a time and lets the user step to neighbouring draws and act on
 * the one shown. onCreate binds the views and reads the lottery ref and start index from the
 * intent, then setDraws waits for the app's active draw results, copies them into mDraws and calls
 * displayDraws, which picks the list, its order and the start position before calling showDraw.
 * showDraw sets activeDraw, fills the views and restarts a one-second countdown on mClockHandler,
 * and clickHandler's actions read activeDraw and index. onDestroy clears both handlers so no
 * posted task outlives the screen.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kankan.wheel.R;

public class DrawDetailActivity extends Activity {
	
	/**
	 * The list that index points into; setDraws fills it, and displayDraws may replace it with the
	 * favourites list or the "draws" intent extra.
	 */
	private ArrayList<LotteryActiveDraw> mDraws;
	private TextView mLottoName;
	private TextView mDrawNum;
	private TextView drawDate;
	private TextView mTimeLeft;
	private TextView mFirstPrize;
	private ImageView imgPrev;
	private ImageView imgNext;
	private TextView mDatePrev;
	private TextView dateNext;
	private LinearLayout mLytShare;
	private LinearLayout mLytMore;
	/**
	 * Position of the shown draw in mDraws, except that the intent may pass -1 or -2 as a mode,
	 * which displayDraws turns into a real position before any draw is shown.
	 */
	private int index;
	protected boolean mShowDraw;
	private DrawsActivity.SortBy mSort;
	private LocalizationManager mLocalizationManager;
	/**
	 * Draw currently on screen, null until the first showDraw; the action buttons and the
	 * countdown read it.
	 */
	private LotteryActiveDraw activeDraw;
	/**
	 * Lottery ref from the intent, 0 when absent, compared with each draw's ref after parsing it
	 * to an int.
	 */
	private int mLotteryRef;
	/**
	 * Carries only the polling task from setDraws.
	 */
	private final Handler handler = new Handler();
	/**
	 * Carries only the countdown task from showDraw.
	 */
	private final Handler mClockHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LotterApp.trackPageView("/active_draw");
		
		// The findViewById lookups below return null unless the layout is set first.
		setContentView(R.layout.activity_draw_detail);

		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		mLottoName = (TextView) findViewById(R.id.tv_draw_detail_lottoName);
		mDrawNum = (TextView) findViewById(R.id.tv_draw_detail_drawNum);
		drawDate = (TextView) findViewById(R.id.tv_draw_detail_drawDate);
		mTimeLeft = (TextView) findViewById(R.id.tv_draw_detail_timeLeft);
		mFirstPrize = (TextView) findViewById(R.id.tv_draw_detail_firstPrize);
		imgPrev = (ImageView) findViewById(R.id.img_result_detail_arrowPrev);
		imgNext = (ImageView) findViewById(R.id.img_result_detail_arrow);
		mDatePrev = (TextView) findViewById(R.id.tv_result_detail_datePrev);
		dateNext = (TextView) findViewById(R.id.tv_result_detail_dateNext);
		
		mLytMore = (LinearLayout) findViewById(R.id.lyt_draw_detail_more);
		mLytShare = (LinearLayout) findViewById(R.id.lyt_draw_detail_share);
		mLotteryRef = getIntent().getIntExtra(LotterApp.LOTTERY_REF, 0);
		// Defaults to 0, so without an extra the first draw of the chosen list is shown.
		index = getIntent().getIntExtra(LotterApp.INDEX, 0);
		// Shows a draw at once if results are already loaded, otherwise waits for them.
		setDraws();
	}
	
	@SuppressWarnings("unchecked")
	private void displayDraws() {
		// An index of -1 means show only the draw whose lottery ref equals mLotteryRef. Prev and
		// Next are hidden because nothing else is navigable. Entries with a null ref never match
		// but still count as positions. With no such draw there is nothing to show.
		if (index == -1) {
			index = 0;
			for (LotteryActiveDraw d : mDraws) {
				String ref = d.getLotteryRef();
				if (ref != null) {
					if (Integer.parseInt(ref) == mLotteryRef) {
						showDraw(index);
						imgPrev.setVisibility(View.GONE);
						imgNext.setVisibility(View.GONE);
						mDatePrev.setVisibility(View.GONE);
						dateNext.setVisibility(View.GONE);
						break;
					}
				}
				index++;
			}
			if (activeDraw == null)
				finish();
			return;
		} else {
			// The sort extra also decides the source list: without it the favourites list replaces
			// the loaded results and index is used as given.
			mSort = (DrawsActivity.SortBy) getIntent().getSerializableExtra(LotterApp.SORT_BY);
			if (mSort == null) {
				mDraws = LotterApp.getFavoriteLotteryList();
			} else {
				// An index of -2 means sort by jackpot, then open at the draw matching
				// mLotteryRef, with arrows set for that position. Without a match the list
				// opens at its first draw.
				if (index == -2) {
					index = 0;
					Collections.sort(mDraws, LotteryActiveDraw.COMPARE_BY_JACKPOT);
					for (LotteryActiveDraw d : mDraws) {
						String ref = d.getLotteryRef();
						if (ref != null) {
							if (Integer.parseInt(ref) == mLotteryRef) {
								showDraw(index);
								if (index > 0) {
									mDatePrev.setVisibility(View.VISIBLE);
									imgPrev.setVisibility(View.VISIBLE);
								}
								if (index >= mDraws.size() - 1) {
									dateNext.setVisibility(View.INVISIBLE);
									imgNext.setVisibility(View.INVISIBLE);
								}
								return;
							}
						}
						index++;
					}
					index = 0;
				} else if (getIntent().hasExtra("draws")) {
					// A list passed in the intent is shown in the order it arrived, unsorted.
					mDraws = (ArrayList<LotteryActiveDraw>) getIntent().getSerializableExtra("draws");
				} else {
					if (mDraws == null) {
						mShowDraw = true;
						return;
					}
					// Sorting happens before showDraw, so index counts positions in the sorted
					// list; index 3 shows the fourth draw after sorting.
					switch (mSort) {
						case Jackpot:
							Collections.sort(mDraws, LotteryActiveDraw.COMPARE_BY_JACKPOT);
							break;
		
						case Country:
							Collections.sort(mDraws, LotteryActiveDraw.COMPARE_BY_COUNTRY);
							break;
		
						case timeTill:
							Collections.sort(mDraws, LotteryActiveDraw.COMPARE_BY_TIME);
							break;
					}
				}
			}
		}
		

		// Only the Prev arrow is turned visible and only the Next arrow hidden here; the other
		// states come from the layout. With 5 draws and index 4, Prev shows and Next is hidden.
		showDraw(index);
		if (index > 0) {
			mDatePrev.setVisibility(View.VISIBLE);
			imgPrev.setVisibility(View.VISIBLE);
		}
		if (index >= mDraws.size() - 1) {
			dateNext.setVisibility(View.INVISIBLE);
			imgNext.setVisibility(View.INVISIBLE);
		}
	}

	private void setDraws() {
		// Polls every second until the active draw results are loaded
		Runnable getResults = new Runnable() {
			// Kept across reruns so that a dialog still showing is not opened a second time.
			private Dialog dialog;
			@Override
			public void run() {
				if (LotterApp.getActiveDrawResults(DrawDetailActivity.this) == null) {
					String loading = mLocalizationManager.getStringById(LotterApp.LOADING_PROMPT);
					if (dialog == null || !dialog.isShowing())
						dialog = ProgressDialog.show(DrawDetailActivity.this, "", loading);

					// Reposts itself only while results are missing; once they arrive the else
					// branch runs and nothing is reposted.
					handler.postDelayed(this, 1000);
				} else {
					if (dialog != null)
						dialog.dismiss();

					// The map's values are copied into a new list, so the sorting in displayDraws
					// leaves the cached map untouched.
					mDraws = new ArrayList<LotteryActiveDraw>(
							LotterApp.getActiveDrawResults(
									DrawDetailActivity.this).getACtiveDraws().values());

					displayDraws();
				}
			}
		};
		// The first check runs at once on the calling thread, inside onCreate.
		getResults.run();
	}

	@Override
	protected void onDestroy() {
		// stops the polling and the count-down
		handler.removeCallbacksAndMessages(null);
		mClockHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view's id. Every case except the panel toggles and Prev/Next reads
	 * activeDraw, so a draw must already be shown.
	 */
	public void clickHandler(View v) {
		Resources resources = getResources();
		String packageName = getPackageName();
		// Chooses localized string resources by suffix; with lang 2 the SMS text comes from the
		// resource named active_draw_sms_2.
		int lang = LotterPrefs.getLang(this);
		switch (v.getId()) {

		case R.id.img_draw_detail_lotteryLogo:
		case R.id.btn_draw_detail_info:
			Intent intent = new Intent(this,
					LotteryInfoActivity.class);
			// Refs are held as strings and parsed here; a non-numeric ref throws
			// NumberFormatException.
			intent.putExtra(LotterApp.LOTTERY_REF, Integer.parseInt(activeDraw.getLotteryRef()));
			intent.putExtra(LotterApp.COUNTRY_REF, Integer.parseInt(activeDraw.getCountryRef()));
			
			startActivity(intent);
			break;
		case R.id.btn_draw_detail_ticket:
			LotterApp.trackEvent("buy_a_ticket", "BuyATicketActiveDraw", "user_ref=" + LotterApp.getUserInfo().getUserRef() + "&email=" + LotterApp.getUserInfo().getEmail());
			
			String uri = activeDraw.getPlayLink();
			// The suffix begins with "&" and is joined to the play link as-is; the SMS, email and
			// Facebook cases build the same link.
			uri = uri.concat("&Lotteryid=" + activeDraw.getLotteryRef() + "&itemId=" + LotterPrefs.getLang(this));
			
			Log.d("pririBex", "activeDraw.getPlayLink(): " + uri);
			
			Intent i = new Intent(android.content.Intent.ACTION_VIEW);
			i.setData(Uri.parse(uri));
			startActivity(i);
			// This screen closes once the browser intent is launched.
			finish();
			break;

		case R.id.cb_draw_detail_favorites:
			// The tag is the Integer ref set in showDraw; its toString gives the decimal ref that
			// the favourites list stores as strings. The click toggles membership: a present ref
			// is removed, an absent one added.
			Object o = v.getTag();
			Log.d("pririBex", "cb cb_draw_detail_favorites cb.isChecked " + o.toString());
			CheckBox cb = (CheckBox) v;
			if (LotterApp.getFavoriteLotterId().contains(o.toString())) {
				Log.d("pririBex", "remove from list " + o.toString() );
				LotterApp.removeFavoriteLotterId(o.toString());
			} else {
				Log.d("pririBex", "addFavoriteLotter from list " + o.toString() );
				LotterApp.addFavoriteLotter(o.toString());
			}
			
			break;
			
		case R.id.cb_draw_detail_alert:
			Integer id = (Integer) v.getTag();
			final CheckBox cbAlert = (CheckBox) v;
			// The server calls run off the UI thread; isChecked already reflects the new state by
			// the time the click is handled.
			new Thread() {
				@Override
				public void run() {
					IServerApi iServerApi = ApiHandler.getInstace();
					try {

						if (cbAlert.isChecked()) {
							Log.d("pririBex", "addUserLotteryResultAlert " + String.valueOf(id));
							iServerApi.addUserLotteryResultAlert(LotterPrefs.getUserRef(DrawDetailActivity.this), id);
						} else {
							Log.d("pririBex", "removeUserLotteryResultAlert " + String.valueOf(id));
							iServerApi.removeUserLotteryResultAlert(LotterPrefs.getUserRef(DrawDetailActivity.this), id);
						}

						// Clears the cached alerts and reloads them so that later showDraw calls
						// tick the alert box from the server's state.
						LotterApp.setUserLotteryAlert(null);
						LotterApp.getUserLotteryAlert(DrawDetailActivity.this);

					} catch (Exception e) {
						// Any failure in the add or remove call, or in the reload, closes the app
						// with the temporarily-unavailable message.
						LotterApp.closeApplicationWithError(DrawDetailActivity.this, getString(R.string.temporarily_unavailable));
						e.printStackTrace();
					}
				}
			}.start();
			
			break;

		case R.id.btn_draw_detail_sms:
			String uri1 = activeDraw.getPlayLink();
			uri1 = uri1.concat("&Lotteryid=" + activeDraw.getLotteryRef() + "&itemId=" + LotterPrefs.getLang(this));
			
			// getIdentifier returns 0 when no resource has that name, and getString(0) then throws
			// Resources.NotFoundException.
			int resId = resources.getIdentifier("active_draw_sms_" + lang, "string", packageName);
			String smsBody = getResources().getString(resId);

			// The template's placeholders are filled in this order: lottery name, prize text, play
			// link.
			smsBody = String.format(smsBody, mLottoName.getText(), mFirstPrize.getText(), uri1);
			
			String uriSms = "smsto:";
			Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uriSms));
			smsIntent.putExtra("sms_body", smsBody);
			smsIntent.putExtra("compose_mode", true);
			startActivity(smsIntent);
			break;

		case R.id.btn_draw_detail_email:
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			Uri data = Uri.parse("mailto:");
			emailIntent.setData(data);
			emailIntent.setType("text/html");
			
			resId = resources.getIdentifier("active_draw_email_subject_" + lang, "string", packageName);
			String subject = getString(resId);
			subject = String.format(subject, LotterApp.getUsername(), mFirstPrize.getText());
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			
			resId = resources.getIdentifier("active_draw_email_body_" + lang, "string", packageName);
			String body = getResources().getString(resId);
			
			body = String.format(body, mFirstPrize.getText(), mTimeLeft.getText());
			// This extra carries the body as plain text; EXTRA_TEXT below carries the version with
			// links.
			emailIntent.putExtra("body", Html.fromHtml(body).toString());
			
			String uri2 = activeDraw.getPlayLink();
			Uri buyLink = Uri.parse(uri2.concat("&Lotteryid=" + activeDraw.getLotteryRef() + "&itemId=" + LotterPrefs.getLang(this)));
			Uri uri3 = Uri.parse("http://www.pririBex.com/");
			
			resId = resources.getIdentifier("active_draw_email_body2_" + lang, "string", packageName);
			// The HTML is the formatted body, the lottery name linked to the play link, a second
			// localized sentence, then a link to a fixed site.
			Spanned builtString = Html.fromHtml(body + " <a href=\""+buyLink+"\">" + mLottoName.getText() + "</a>  "+ getResources().getString(resId) + " <a href=\""+uri3+"\">theLotter.com</a>.");
			emailIntent.putExtra(Intent.EXTRA_TEXT, builtString);
			
			startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
			break;
		case R.id.btn_draw_detail_facebook:
			
			resId = resources.getIdentifier("facebook_subject_active_" + lang, "string", packageName);
			String share = getResources().getString(resId);

			// The caption and play link go to FacebookShareActivity, which posts them.
			share = String.format(share, mTimeLeft.getText(), mLottoName.getText(), mFirstPrize.getText());
			
			String uri4 = activeDraw.getPlayLink();
			uri4 = uri4.concat("&Lotteryid=" + activeDraw.getLotteryRef() + "&itemId=" + LotterPrefs.getLang(this));
			
			Intent iFbShare = new Intent(DrawDetailActivity.this, FacebookShareActivity.class);
			iFbShare.putExtra("caption", share);
			iFbShare.putExtra("link", uri4);
			startActivity(iFbShare);
			break;
		case R.id.btn_draw_detail_twitter:
			
			// Reuses the Facebook template; the text is URL-encoded into the status query
			// parameter.
			resId = resources.getIdentifier("facebook_subject_active_" + lang, "string", packageName);
			String twitterShare = getResources().getString(resId);

			twitterShare = String.format(twitterShare, mTimeLeft.getText(), mLottoName.getText(), mFirstPrize.getText());
			
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.setData(Uri.parse("http://twitter.com/?status=" + Uri.encode(twitterShare)));
			startActivity(sendIntent);
			break;
		case R.id.lyt_Prev:
		case R.id.img_result_detail_arrowPrev:
		case R.id.tv_result_detail_datePrev:
			// Moves back only when not at the start; from index 1 it shows draw 0 and hides Prev.
			// Next is shown again whenever a later draw exists.
			if (index > 0) {
				int prevIndex = index - 1;
				index = prevIndex;
				showDraw(prevIndex);
				if (prevIndex <= 0) {
					imgPrev.setVisibility(View.INVISIBLE);
					mDatePrev.setVisibility(View.INVISIBLE);
				}
			}
			if (index < mDraws.size() - 1) {
				dateNext.setVisibility(View.VISIBLE);
				imgNext.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_draw_detail_more:
			mLytShare.setVisibility(View.GONE);
			// Opening the More panel always hides Share first, so at most one panel is open; a
			// second press closes it.
			if (mLytMore.getVisibility() == View.VISIBLE)
				mLytMore.setVisibility(View.GONE);
			else
				mLytMore.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_draw_detail_share:
			mLytMore.setVisibility(View.GONE);
			if (mLytShare.getVisibility() == View.VISIBLE)
				mLytShare.setVisibility(View.GONE);
			else
				mLytShare.setVisibility(View.VISIBLE);
			break;
		case R.id.lyt_Next:
		case R.id.tv_result_detail_dateNext:
		case R.id.img_result_detail_arrow:
			// With 3 draws and index 1, Next moves to 2, and the check below then hides Next
			// because 2 >= 2.
			if (index < mDraws.size() - 1) {
				int nextIndex = index + 1;
				index = nextIndex;
				showDraw(nextIndex);
				if (index > 0) {
					mDatePrev.setVisibility(View.VISIBLE);
					imgPrev.setVisibility(View.VISIBLE);
				}
			} else {
				dateNext.setVisibility(View.INVISIBLE);
				imgNext.setVisibility(View.INVISIBLE);
			}
			if (index >= mDraws.size() - 1) {
				dateNext.setVisibility(View.INVISIBLE);
				imgNext.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}
	
	private void showDraw(int i) {
		final LotteryActiveDraw draw = mDraws.get(i);
		// Set before the countdown starts, because setTime reads this field.
		activeDraw = mDraws.get(i);
		mLottoName.setText(draw.getLotteryName());
		mDrawNum.setText(draw.getDrawNumber());
		// The close date is in seconds since the epoch; Date needs milliseconds, so 1,000,000 s
		// becomes 1,000,000,000 ms.
		long epoch = draw.getPririBexUtcDrawCloseDate();
		String date = DateFormat.getDateFormat(getApplicationContext())
				.format(new Date(epoch * 1000));
		drawDate.setText(date);

		Double jackpotAmount = draw.getJackpotInLocalCurrency();
		// A zero jackpot shows localized string 2916 instead of an amount.
		if (jackpotAmount != 0) {
			// setParseIntegerOnly affects only parsing; formatting uses the default locale's
			// grouping, so 1234567.0 shows as "1,234,567" in a US locale.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setParseIntegerOnly(true);
			String num = nf.format(jackpotAmount);

			mFirstPrize.setText(draw.getJackpotCurrencySign() + " " + num);
		} else
			mFirstPrize.setText(mLocalizationManager.getStringById(2916));

		// The logo is looked up by name, so ref "12" loads drawable lotto_12; with no such
		// drawable the id is 0.
		int lottoLogoId = getResources().getIdentifier("lotto_" + draw.getLotteryRef(), "drawable", getPackageName());
		ImageView iv = (ImageView) findViewById(R.id.img_draw_detail_lotteryLogo);
		iv.setImageResource(lottoLogoId);
		
		CheckBox cb = (CheckBox) findViewById(R.id.cb_draw_detail_favorites);

		Log.d("pririBex", "showDraw cb setting tag: " + draw.getLotteryRef());
		// clickHandler reads this Integer tag as the lottery ref.
		cb.setTag(Integer.parseInt(draw.getLotteryRef()));

		List<String> lotteryList = LotterApp.getFavoriteLotterId();
		// Favourites are matched on the string form of the ref.
		if (lotteryList.contains(draw.getLotteryRef())) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}
		
		cb = (CheckBox) findViewById(R.id.cb_draw_detail_alert);
		cb.setTag(Integer.parseInt(draw.getLotteryRef()));
		
		
		// When the alert map is unavailable, the box keeps its previous checked state; lookups use
		// the int ref as key.
		if (LotterApp.getUserLotteryAlert(this) != null) {
			if (LotterApp.getUserLotteryAlert(this).containsKey(Integer.parseInt(draw.getLotteryRef())))
				cb.setChecked(true);
			else
				cb.setChecked(false);
		}
		
		// Refreshes the remaining time every second
		Runnable updateClockTask = new Runnable() {

			@Override
			public void run() {
				setTime();
				// Runs every second until mClockHandler is cleared, here on the next showDraw or
				// in onDestroy.
				mClockHandler.postDelayed(this, 1000);
			}

			private void setTime() {
				// This reads the field activeDraw, not the local draw, so the clock shows the time
				// left for whichever draw is current.
				long epoch = activeDraw.getPririBexUtcDrawCloseDate();
				long currentTime = System.currentTimeMillis() / 1000;

				// Seconds left until close; with close 1000 and now 940 it is 60, passed to
				// timeCalculate, and a negative value shows localized string 2917.
				long ttime = epoch - currentTime;
				if (ttime < 0)
					mTimeLeft.setText(mLocalizationManager.getStringById(2917));
				else
					mTimeLeft.setText(LotterApp.timeCalculate(ttime));
			}
		};

		// The previous draw's clock stops; one loop runs at a time.
		mClockHandler.removeCallbacksAndMessages(null);
		updateClockTask.run();
		

		// Uses the field index, not i; every caller sets index to the same value before calling,
		// so these labels name the draws before and after the one shown.
		if (index > 0) {
			mDatePrev.setText(mDraws.get(index - 1).getLotteryName());
		}
		if (index < mDraws.size() - 1) {
			dateNext.setText(mDraws.get(index + 1).getLotteryName());
		}
	}
}
