/*
 * Robolectric tests of the results screens: the latest-results list with its three sort orders and
 * refresh, and the per-lottery detail that steps through past draws and shares them. They also
 * cover the prize breakdown in local currency or USD, the lottery info page, and how the balls
 * view measures itself. Tests sign in a user with language 1 and launch screens with intents that
 * carry lottery and country refs. They then read views, list items and started intents. Several
 * tests stop the server or clear cached app data to show that screens still open and close without
 * it.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.LotteryDraw;
import com.priribex.gini_apps.serverapi.LotteryDrawsResultsResponse;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.Host;
import kankan.wheel.R;

public class ResultsTest extends AppTestBase {

	/**
	 * Lists the shown draws' lottery refs through the base-class helper, space separated, so a
	 * sort order reads as a string such as "5 6 8 2 1 18".
	 */
	static String order(Activity activity) {
		return order(activity, draw -> ((LotteryDraw) draw).getLotteryRef());
	}

	/**
	 * Launches the detail screen with the three extras it reads: lottery ref, country_ref and
	 * lotteryName.
	 */
	static Activity detail(int lotteryRef, int countryRef, String name) throws Exception {
		return Host.launch(new Intent(Host.app(), ResultDetailActivity.class).putExtra(LotterApp.LOTTERY_REF, lotteryRef)
				.putExtra("country_ref", countryRef).putExtra("lotteryName", name));
	}

	@Test
	public void latestResultsListResultsAndSortByDateCountryAndLottery() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity results = launch(ResultsActivity.class);
		ListView list = (ListView) results.findViewById(R.id.list);
		// In the default date order, the pending draw of lottery 6 comes last.
		assertTrue(order(results).endsWith(" 6"));
		// Checks that close dates never rise down the list. The loop stops one short, so the last,
		// pending item is never compared.
		for (int i = 1; i < list.getCount() - 1; i++)
			assertTrue(((LotteryDraw) list.getItemAtPosition(i - 1)).getUtcDrawCloseDate() >= ((LotteryDraw) list.getItemAtPosition(i)).getUtcDrawCloseDate());
		// getView with no convert view builds a fresh, detached row, which is enough for texts,
		// visibility and drawables.
		View row = list.getAdapter().getView(0, null, list);
		LotteryDraw first = (LotteryDraw) list.getItemAtPosition(0);
		assertEquals(first.getLotteryName(), text(row, R.id.txt_results_list_line_lotto));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lottoballs_resuls_list_line).getVisibility());
		// Size is read from the laid-out first child, because a detached row from getView has not
		// been measured. The balls must span at least five heights.
		View balls = list.getChildAt(0).findViewById(R.id.lottoballs_resuls_list_line);
		assertTrue(balls.getWidth() + " wide", balls.getWidth() >= 5 * balls.getHeight());
		assertTrue(text(row, R.id.txt_results_list_line_date).length() > 5);
		// The flag drawable is looked up by the name flag_<countryRef>.
		int flag = Host.app().getResources().getIdentifier("flag_" + first.getCountryRef(), "drawable", Host.app().getPackageName());
		assertEquals(flag, shadowOf(((ImageView) row.findViewById(R.id.img_resuls_list_line_flag)).getDrawable()).getCreatedFromResId());
		View pending = list.getAdapter().getView(list.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.txt_results_list_line_soon).getVisibility());

		click(results, R.id.btn_latestResults_country);
		// Only the first eight characters are compared, so country order fixes just the first four
		// lotteries.
		assertEquals("5 8 18 6", order(results).substring(0, 8));
		click(results, R.id.btn_latestResults_lottery);
		assertEquals("5 6 8 2 1 18", order(results));
		Object shownBefore = list.getItemAtPosition(0);
		// Refresh must fill the list with six new objects, not keep the ones shown before.
		click(results, R.id.btn_refresh);
		Host.settle(1000);
		assertEquals(6, list.getCount());
		assertNotSame(shownBefore, list.getItemAtPosition(0));

		// Position 5 in lottery order is ref 18. Only the position decides what opens, and the row
		// passed is row 0.
		list.performItemClick(row, 5, 5);
		Intent open = started(ResultDetailActivity.class);
		assertEquals(267, open.getIntExtra("country_ref", 0));
		assertEquals(18, open.getIntExtra(LotterApp.LOTTERY_REF, 0));
	}

	@Test
	public void resultDetailStepsThroughPastDrawsAndKeepsTheAlertItChanged() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity detail = detail(18, 267, "SuperEnalotto");
		// The detail opens on the newest draw, 86016, so the arrow toward newer draws is hidden.
		assertEquals("86016", text(detail, R.id.tv_results_detail_drawNum));
		assertFalse(shown(detail, R.id.img_result_detail_arrowPrev));
		assertTrue(text(detail, R.id.btn_results_detail_next).endsWith("€ 88,000,000"));
		assertTrue(text(detail, R.id.tv_results_detail_firstPrize).startsWith("$"));

		// Nine steps back from 86016 reach 86007. A tenth step changes nothing and hides the
		// arrow, so the screen holds ten draws in all.
		for (int i = 0; i < 9; i++)
			click(detail, R.id.img_result_detail_arrow);
		assertEquals("86007", text(detail, R.id.tv_results_detail_drawNum));
		click(detail, R.id.img_result_detail_arrow);
		assertEquals("86007", text(detail, R.id.tv_results_detail_drawNum));
		assertFalse(shown(detail, R.id.img_result_detail_arrow));
		// datePrev moves one draw newer, from 86007 to 86008.
		click(detail, R.id.tv_result_detail_datePrev);
		assertEquals("86008", text(detail, R.id.tv_results_detail_drawNum));

		android.widget.CheckBox alert = (android.widget.CheckBox) detail.findViewById(R.id.cb_result_detail_alert);
		assertTrue(alert.isChecked());
		// Unchecking the alert must remove lottery 18 from user 1001's alerts on the server. The
		// box must stay unchecked after moving to another draw.
		click(detail, R.id.cb_result_detail_alert);
		Host.settle(500);
		assertFalse(ApiHandler.getInstace().getUserLotteryAlerts(1001, 1).containsKey(18));
		click(detail, R.id.lyt_Prev);
		assertFalse(alert.isChecked());

		click(detail, R.id.cb_result_detail_favorites);
		// The favourite is stored as the string "18".
		assertTrue(LotterApp.getFavoriteLotterId().contains("18"));
		click(detail, R.id.btn_results_detail_next);
		assertEquals(-1, started(DrawDetailActivity.class).getIntExtra("index", 0));
	}

	@Test
	public void resultDetailSwitchesGamesShowsPendingDrawsAndShares() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity lotto = detail(8, 291, "Lotto 6aus49");
		// Lotto 6aus49 has two games. The game button swaps the shown numbers, and after the swap
		// it reads "Game 1".
		assertTrue(shown(lotto, R.id.btn_results_detail_game));
		String game1 = ((ResultDetailActivity) lotto).mResultNumbers.toString();
		click(lotto, R.id.btn_results_detail_game);
		assertEquals("Game 1", text(lotto, R.id.btn_results_detail_game));
		String game2 = ((ResultDetailActivity) lotto).mResultNumbers.toString();
		assertFalse(game1.equals(game2));

		// Each share button is clicked with performClick, and its started intent is read in turn.
		// The SMS body is draw_result_sms_1 filled with the date, the name and the numbers of the
		// game now shown.
		lotto.findViewById(R.id.btn_results_detail_sms).performClick();
		assertEquals(String.format(Host.app().getString(R.string.draw_result_sms_1), text(lotto, R.id.tv_results_detail_drawDate), "Lotto 6aus49", game2),
				Host.nextStarted().getStringExtra("sms_body"));
		lotto.findViewById(R.id.btn_results_detail_facebook).performClick();
		assertEquals("http://www.lottery-site.example/ObvaRex.aspx?pageId=7&id=8", Host.nextStarted().getStringExtra("link"));
		lotto.findViewById(R.id.btn_results_detail_email).performClick();
		Intent email = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(String.format(Host.app().getString(R.string.draw_result_email_subject_1), "sampleuser", "Lotto 6aus49"), email.getStringExtra(Intent.EXTRA_SUBJECT));
		lotto.findViewById(R.id.btn_results_detail_twitter).performClick();
		assertTrue(Host.nextStarted().getDataString().startsWith("http://twitter.com/?status="));

		// La Primitiva's newest draw is pending: it shows the soon text, no balls and no prizes
		// button. One step back reaches draw 3118, which has results.
		Activity pending = detail(6, 383, "La Primitiva");
		assertTrue(shown(pending, R.id.txt_draws_list_line_soon));
		assertFalse(shown(pending, R.id.lottoballs_resuls_list_line));
		assertEquals(View.GONE, pending.findViewById(R.id.btn_results_detail_prizes).getVisibility());
		click(pending, R.id.img_result_detail_arrow);
		assertEquals("3118", text(pending, R.id.tv_results_detail_drawNum));
		assertTrue(shown(pending, R.id.btn_results_detail_prizes));
		click(pending, R.id.lyt_Prev);
		// Back on the pending draw, the first prize shows the text that AccountTest.string(2918)
		// returns.
		assertEquals(AccountTest.string(2918), text(pending, R.id.tv_results_detail_firstPrize));
	}

	@Test
	public void prizeBreakdownListsTiersInLocalOrUsdAndSwitchesGames() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity lotto = detail(8, 291, "Lotto 6aus49");
		click(lotto, R.id.btn_results_detail_prizes);
		Activity prizes = opens(PrizeBreakdownActivity.class);
		ListView list = (ListView) prizes.findViewById(R.id.list);
		// Game 1 of draw 5229 has three tiers. Amounts start in euros, and the USD button switches
		// them to dollars.
		assertEquals(3, list.getCount());
		assertTrue(text(prizes, R.id.txt_prize_breakdown_draw).endsWith(" 5229"));
		assertEquals("€", text(prizes, R.id.btn_prize_breakdown_local));
		// The 6+PB row is found by its text, so the check does not depend on row order.
		View top = topTier(list);
		assertEquals("6+PB", text(top, R.id.txt_info_list_line_match));
		String local = text(top, R.id.txt_info_list_line_odds);
		assertTrue(local.startsWith("€ "));
		click(prizes, R.id.btn_prize_breakdown_usd);
		assertTrue(text(topTier(list), R.id.txt_info_list_line_odds).startsWith("$ "));

		// One switch shows only game 2's tiers, and a second switch returns to game 1.
		click(prizes, R.id.btn_results_detail_game);
		assertEquals("Game 1", text(prizes, R.id.btn_results_detail_game));
		for (int i = 0; i < list.getCount(); i++)
			assertEquals("2", ((com.priribex.gini_apps.serverapi.GameWinnings) list.getItemAtPosition(i)).getGameNum());
		click(prizes, R.id.btn_results_detail_game);
		assertEquals("1", ((com.priribex.gini_apps.serverapi.GameWinnings) list.getItemAtPosition(0)).getGameNum());
	}

	/**
	 * Builds fresh rows until one has match text 6+PB and returns it, or returns null when no row
	 * does.
	 */
	static View topTier(ListView list) {
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text(row, R.id.txt_info_list_line_match).equals("6+PB"))
				return row;
		}
		return null;
	}

	@Test
	public void lotteryInfoShowsScheduleJackpotTypeGuessRangeAndOdds() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity info = Host.launch(new Intent(Host.app(), LotteryInfoActivity.class).putExtra(LotterApp.LOTTERY_REF, 5).putExtra(LotterApp.COUNTRY_REF, 260));
		assertEquals("EuroMillions", text(info, R.id.tv_lottery_info_lottoName));
		// EuroMillions reads as five of 1..50 plus two of 1..12. Its first tier, 5+2, shows odds
		// 1:139,838,160.
		assertEquals("5/50 +PB 2/12", text(info, R.id.tv_lottery_info_guess));
		assertEquals(AccountTest.string(2921), text(info, R.id.tv_lottery_info_jackpotType));
		assertEquals("Tue 20:15 Fri 20:15", text(info, R.id.tv_lottery_info_schedule).trim());
		ListView odds = (ListView) info.findViewById(R.id.list);
		View first = odds.getAdapter().getView(0, null, odds);
		assertEquals("1:139,838,160", text(first, R.id.txt_info_list_line_odds));
		StringBuilder tiers = new StringBuilder();
		for (int i = 0; i < odds.getCount(); i++)
			tiers.append(text(odds.getAdapter().getView(i, null, odds), R.id.txt_info_list_line_match)).append(' ');
		// Every row appends a trailing space, so the expected string ends with one.
		assertEquals("5+2 5+1 5 4+2 ", tiers.toString());

		Activity other = Host.launch(new Intent(Host.app(), LotteryInfoActivity.class).putExtra(LotterApp.LOTTERY_REF, 18).putExtra(LotterApp.COUNTRY_REF, 267));
		// SuperEnalotto has no extra ball in its guess range, and its second tier is 5+1.
		assertEquals("6/90", text(other, R.id.tv_lottery_info_guess));
		assertEquals(AccountTest.string(2920) + " 20" + AccountTest.string(2922), text(other, R.id.tv_lottery_info_jackpotType));
		assertEquals("5+1", text(((ListView) other.findViewById(R.id.list)).getAdapter().getView(1, null, null), R.id.txt_info_list_line_match));

		// With the lottery list cleared, a freshly built info screen must still close clean.
		LotterApp.setLotteryList(null);
		closesClean(Robolectric.buildActivity(LotteryInfoActivity.class).setup());
	}

	@Test
	public void resultDetailWithoutItsDrawsNeitherStepsNorShares() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		// With the server stopped, the detail gets no draws. Stepping and sharing must not fail,
		// and the share panel must stay hidden.
		Host.sServer.stop();
		Activity detail = detail(18, 267, "SuperEnalotto");
		click(detail, R.id.lyt_Next);
		click(detail, R.id.lyt_Prev);
		click(detail, R.id.btn_results_detail_share);
		assertFalse(shown(detail, R.id.lyt_results_detail_share));
		((ResultDetailActivity) detail).onResults(new LotteryDrawsResultsResponse(new HashMap<Integer, LotteryDraw>()));
		click(detail, R.id.lyt_Next);
	}

	@Test
	public void prizeBreakdownOpensWithoutItsDrawOrWhileTheActiveDrawsReload() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		// Opening with no historic draw set must not fail. After lottery 8's first result is set
		// and the language-changed flag raised, the breakdown must still list that draw's three
		// tiers.
		launch(PrizeBreakdownActivity.class);
		LotterApp.setHistoricLotteryDraw(ApiHandler.getInstace().getLotteryDrawsResults(8, 1).getResults().values().iterator().next());
		LotterApp.setLangChanged(true);
		Activity prizes = launch(PrizeBreakdownActivity.class);
		assertEquals(3, ((ListView) prizes.findViewById(R.id.list)).getCount());
	}

	@Test
	public void ballsTakeTheirWidthFromTheFirstMeasure() {
		LottoballsView balls = new LottoballsView(Host.app());
		// Three numbers plus the extra 7 give four balls. So the unbounded width is four ball
		// heights plus the left padding. A later AT_MOST 50 measure must give exactly 50.
		balls.setData("3;17;42", "-1", "7", "-1");
		balls.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(4 * balls.getMeasuredHeight() + balls.getPaddingLeft(), balls.getMeasuredWidth());
		balls.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
		assertEquals(50, balls.getMeasuredWidth());
	}

	@Test
	public void resultScreensStopPollingWhenTheyClose() throws Exception {
		LotterPrefs.setLang(Host.app(), 1);
		// Cached data is cleared so that each screen starts fetching on its own. The detail gets
		// 500 ms to start before it must close clean.
		LotterApp.setLatestResults(null);
		closesClean(Robolectric.buildActivity(ResultsActivity.class).setup());

		LotterApp.setActiveDrawResults(null);
		ActivityController<ResultDetailActivity> detail = Robolectric.buildActivity(ResultDetailActivity.class,
				new Intent().putExtra(LotterApp.LOTTERY_REF, 18)).setup();
		Host.settle(500);
		closesClean(detail);
	}
}
