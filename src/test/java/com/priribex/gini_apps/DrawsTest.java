/*
 * Tests for the active draws list and the draw detail screen: sorting, row text, stepping through
 * draws, favorites and alerts, sharing, lookups of refs with no draw, and the timers both screens
 * run. Lists are read as lottery ref strings in shown order. Rows are opened with clickRow, which
 * hands over a row view, position and id the way the list would. The detail screen is opened
 * through intent extras holding an index and a DrawsActivity.SortBy value, sometimes with a
 * lottery ref. Timer checks build screens with a Robolectric controller so they can be closed and
 * the main-looper queue inspected afterwards.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.Host;
import kankan.wheel.R;

public class DrawsTest extends AppTestBase {

	/**
	 * Reads each row's lottery ref, so the default jackpot order of the six draws reads "1 5 18 8
	 * 6 2".
	 */
	static String order(Activity activity) {
		return order(activity, draw -> ((LotteryActiveDraw) draw).getLotteryRef());
	}

	static void clickRow(Activity activity, int position) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Builds a fresh row view for the position and passes the position as the item id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void activeDrawsListTheDrawsAndSortByJackpotCountryAndTimeLeft() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity draws = launch(DrawsActivity.class);
		// Jackpot order is the default. The first row's time left is an hh:mm:ss count, optionally
		// preceded by one to six days, and the last row shows a localized text in place of an
		// amount.
		assertEquals("1 5 18 8 6 2", order(draws));
		ListView list = (ListView) draws.findViewById(R.id.list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Powerball", text(row, R.id.txt_draws_list_line_lotto));
		assertEquals("$ 150,000,000", text(row, R.id.txt_draws_list_line_soon));
		assertTrue(text(row, R.id.txt_draws_list_line_date).matches("([1-6] days? , )?\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(AccountTest.string(2916), text(list.getAdapter().getView(5, null, list), R.id.txt_draws_list_line_soon));

		// Country sorting gives "5 8 18 6 1 2" and selects only that sort button. Row 4 in that
		// order is ref 1, and the next step from its detail reaches ref 2, so stepping follows the
		// sort that was chosen.
		click(draws, R.id.btn_activeDraws_country);
		assertEquals("5 8 18 6 1 2", order(draws));
		assertTrue(draws.findViewById(R.id.btn_activeDraws_country).isSelected());
		assertFalse(draws.findViewById(R.id.btn_activeDraws_Jackpot).isSelected());
		clickRow(draws, 4);
		Activity tapped = opens(DrawDetailActivity.class);
		assertEquals("Powerball", text(tapped, R.id.tv_draw_detail_lottoName));
		click(tapped, R.id.lyt_Next);
		assertEquals("Mega Millions", text(tapped, R.id.tv_draw_detail_lottoName));
		// Time-till sorting must leave close dates in non-decreasing order; equal dates are
		// allowed.
		click(draws, R.id.btn_activeDraws_timeTill);
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(((LotteryActiveDraw) list.getItemAtPosition(i - 1)).getPririBexUtcDrawCloseDate()
					<= ((LotteryActiveDraw) list.getItemAtPosition(i)).getPririBexUtcDrawCloseDate());

		// Refresh must replace the draw objects rather than only redraw them, so the first item is
		// a different instance afterwards.
		Object shownBefore = list.getItemAtPosition(0);
		click(draws, R.id.btn_refresh);
		Host.settle(1000);
		assertEquals(6, list.getCount());
		assertNotSame(shownBefore, list.getItemAtPosition(0));
	}

	@Test
	public void drawDetailStepsThroughTheDrawsTogglesFavoriteAndAlertAndOpensInfoAndTicket() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity draws = launch(DrawsActivity.class);
		clickRow(draws, 0);
		Activity detail = opens(DrawDetailActivity.class);
		// The first jackpot row opens with the previous arrow hidden and the next draw's name
		// shown as a preview.
		assertEquals("Powerball", text(detail, R.id.tv_draw_detail_lottoName));
		assertEquals("1801", text(detail, R.id.tv_draw_detail_drawNum));
		assertEquals("$ 150,000,000", text(detail, R.id.tv_draw_detail_firstPrize));
		assertFalse(shown(detail, R.id.img_result_detail_arrowPrev));
		assertEquals("EuroMillions", text(detail, R.id.tv_result_detail_dateNext));

		// One arrow click moves to the second of six draws. Six more Next clicks must stop at the
		// last draw without passing it, and the next arrow then hides. Five Prev clicks return to
		// the first draw, where the Prev layout stays shown while its arrow image hides.
		click(detail, R.id.img_result_detail_arrow);
		assertEquals("EuroMillions", text(detail, R.id.tv_draw_detail_lottoName));
		assertTrue(shown(detail, R.id.img_result_detail_arrowPrev));
		for (int i = 0; i < 6; i++)
			click(detail, R.id.lyt_Next);
		assertEquals("Mega Millions", text(detail, R.id.tv_draw_detail_lottoName));
		assertFalse(shown(detail, R.id.img_result_detail_arrow));
		for (int i = 0; i < 5; i++)
			click(detail, R.id.lyt_Prev);
		assertEquals("Powerball", text(detail, R.id.tv_draw_detail_lottoName));
		assertFalse(shown(detail, R.id.img_result_detail_arrowPrev));
		assertTrue(shown(detail, R.id.lyt_Prev));

		// The favorite box adds ref 1 to LotterApp's favorites, and the alert box stores an alert
		// keyed 1 on the server for user ref 1001.
		click(detail, R.id.cb_draw_detail_favorites);
		assertTrue(LotterApp.getFavoriteLotterId().contains("1"));
		click(detail, R.id.cb_draw_detail_alert);
		Host.settle(500);
		assertTrue(ApiHandler.getInstace().getUserLotteryAlerts(1001, 1).containsKey(1));

		// Info passes lottery ref 1 and country ref 409 as extras. The ticket button opens the
		// draw's buy link and finishes the detail screen; itemId in the link matches the language
		// given to signedIn, 1 here and 2 in the sharing test.
		click(detail, R.id.btn_draw_detail_info);
		Intent info = started(LotteryInfoActivity.class);
		assertEquals(1, info.getIntExtra(LotterApp.LOTTERY_REF, 0));
		assertEquals(409, info.getIntExtra(LotterApp.COUNTRY_REF, 0));
		click(detail, R.id.btn_draw_detail_ticket);
		assertEquals("http://play.lottery-site.example/buy?game=powerball&Lotteryid=1&itemId=1", Host.nextStarted().getDataString());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void drawDetailSharesBySmsEmailFacebookAndTwitter() throws Exception {
		HomeTest.signedIn("luckyann", 2);
		// Opening the detail straight from an intent with index 0 and jackpot sort shows the first
		// jackpot draw without going through the list.
		Intent open = new Intent(Host.app(), DrawDetailActivity.class).putExtra("index", 0).putExtra("sort", DrawsActivity.SortBy.Jackpot);
		Activity detail = Host.launch(open);
		String link = "http://play.lottery-site.example/buy?game=powerball&Lotteryid=1&itemId=2";
		String prize = "$ 150,000,000";

		click(detail, R.id.btn_draw_detail_sms);
		// Expected share texts are formatted from the language-2 string resources with the lottery
		// name, prize and link, the same way the screen builds them.
		assertEquals(String.format(Host.app().getString(R.string.active_draw_sms_2), "Powerball", prize, link),
				Host.nextStarted().getStringExtra("sms_body"));
		click(detail, R.id.btn_draw_detail_email);
		Intent email = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(String.format(Host.app().getString(R.string.active_draw_email_subject_2), "luckyann", prize), email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(prize));
		// The share text includes the live time-left text, which keeps counting down, so the
		// expected value is built just before the Twitter click and built again before the
		// Facebook click.
		String share = String.format(Host.app().getString(R.string.facebook_subject_active_2), text(detail, R.id.tv_draw_detail_timeLeft), "Powerball", prize);
		detail.findViewById(R.id.btn_draw_detail_twitter).performClick();
		assertEquals("http://twitter.com/?status=" + android.net.Uri.encode(share), Host.nextStarted().getDataString());

		share = String.format(Host.app().getString(R.string.facebook_subject_active_2), text(detail, R.id.tv_draw_detail_timeLeft), "Powerball", prize);
		detail.findViewById(R.id.btn_draw_detail_facebook).performClick();
		Activity facebook = opens(FacebookShareActivity.class);
		// Facebook.sLastPost holds the post the share screen sent, and that screen must finish
		// afterwards. The stored language must still be 2 after sharing.
		assertEquals(share, Facebook.sLastPost.getString("name"));
		assertEquals(link, Facebook.sLastPost.getString("link"));
		assertEquals(Host.app().getString(R.string.facebook_share_2), Facebook.sLastPost.getString("description"));
		assertTrue(facebook.isFinishing());
		assertEquals(2, LotterPrefs.getLang(Host.app()));
	}

	/**
	 * Opens the detail for a lottery ref at a given index under jackpot sort; the tests pass the
	 * indexes -2 and -1.
	 */
	static Activity detailAt(int lotteryRef, int index) throws Exception {
		return Host.launch(new Intent(Host.app(), DrawDetailActivity.class).putExtra(LotterApp.LOTTERY_REF, lotteryRef)
				.putExtra("index", index).putExtra("sort", DrawsActivity.SortBy.Jackpot));
	}

	@Test
	public void drawDetailFindsTheAskedLotteryPastDrawsWithoutOneAndCopesWhenItIsGone() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		// Ref 999 matches no draw: with index -2 the screen still shows the first jackpot draw,
		// while with index -1 it finishes.
		assertEquals("Powerball", text(detailAt(999, -2), R.id.tv_draw_detail_lottoName));
		assertTrue(detailAt(999, -1).isFinishing());

		// An extra entry is placed first in the map, ahead of the real draws. Asking for ref 5
		// must still open ref 5's draw with either index.
		Map<String, LotteryActiveDraw> draws = new LinkedHashMap<String, LotteryActiveDraw>();
		long now = System.currentTimeMillis() / 1000;
		draws.put("0", new LotteryActiveDraw("1", now, now, now, "1", "$", 1e12, 1e12, "No lottery", null, "None", "0", "http://x"));
		draws.putAll(LotterApp.getActiveDrawResults(Host.app()).getACtiveDraws());
		LotterApp.setActiveDrawResults(new ActiveDrawsResponse(draws));
		assertEquals("EuroMillions", text(detailAt(5, -2), R.id.tv_draw_detail_lottoName));
		assertEquals("EuroMillions", text(detailAt(5, -1), R.id.tv_draw_detail_lottoName));
	}

	@Test
	public void drawScreensKeepOneRedrawLoopAndStopItWhenTheyClose() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		ActivityController<DrawsActivity> draws = Robolectric.buildActivity(DrawsActivity.class).setup();
		// Two quick refreshes must not start two redraw loops; at most four list changes over
		// three idle seconds allows only one loop.
		click(draws.get(), R.id.btn_refresh);
		click(draws.get(), R.id.btn_refresh);
		Host.settle(1000);
		int[] redraws = { 0 };
		((ListView) draws.get().findViewById(R.id.list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				redraws[0]++;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(redraws[0] + " redraws", redraws[0] <= 4);
		// Closing must leave nothing scheduled on the main looper.
		closesClean(draws);

		ActivityController<DrawDetailActivity> detail = Robolectric.buildActivity(DrawDetailActivity.class,
				new Intent().putExtra("index", 0).putExtra("sort", DrawsActivity.SortBy.Jackpot)).setup();
		// After three Next steps the detail must likewise run a single count-down, measured
		// through text changes of the time-left view.
		for (int i = 0; i < 3; i++)
			click(detail.get(), R.id.lyt_Next);
		int[] ticks = { 0 };
		((TextView) detail.get().findViewById(R.id.tv_draw_detail_timeLeft)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				ticks[0]++;
			}

			public void afterTextChanged(Editable s) {
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(ticks[0] + " count-down ticks", ticks[0] <= 4);
		closesClean(detail);
	}
}
