/*
 * Tests for the favorites screen and the edit-favorites list. The favorites screen switches one
 * ListView between an active-draws adapter and a latest-results adapter, and the test checks that
 * refresh, a window focus change and the edit button keep the results view. The edit test filters
 * lotteries by search text and toggles favorites through the row checkboxes, reading LotterApp's
 * list back after each click.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.priribex.gini_apps.serverapi.LotteryInfo;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.Host;
import kankan.wheel.R;

public class FavoritesTest extends AppTestBase {

	@Test
	public void favoritesShowTheirDrawsOrResultsRefreshAndOpenEditing() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		// Favorites 18 and 5 give two rows in both views.
		LotterApp.setFavoriteLotterId(new java.util.ArrayList<String>(Arrays.asList("18", "5")));
		ActivityController<FavoritesActivity> screen = Robolectric.buildActivity(FavoritesActivity.class).setup();
		Activity favorites = screen.get();
		ListView list = (ListView) favorites.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertTrue(list.getAdapter() instanceof ActiveDrawsListAdapter);

		click(favorites, R.id.btn_favorites_results);
		assertTrue(list.getAdapter() instanceof LatestResultsListAdapter);
		assertEquals(2, list.getCount());
		// The result order is not fixed, so the row holding ref 18 is found before clicking. The
		// click must open that result's detail with country ref 267.
		int position = ((com.priribex.gini_apps.serverapi.LotteryDraw) list.getItemAtPosition(0)).getLotteryRef().equals("18") ? 0 : 1;
		list.performItemClick(null, position, position);
		Intent open = started(ResultDetailActivity.class);
		assertEquals(18, open.getIntExtra(LotterApp.LOTTERY_REF, 0));
		assertEquals(267, open.getIntExtra("country_ref", 0));

		Object shownBefore = list.getItemAtPosition(0);
		click(favorites, R.id.btn_refresh);
		Host.settle(1000);
		assertEquals(2, list.getCount());
		assertNotSame(shownBefore, list.getItemAtPosition(0));
		// A focus change must not switch the list back to active draws.
		favorites.onWindowFocusChanged(true);
		assertTrue(list.getAdapter() instanceof LatestResultsListAdapter);
		click(favorites, R.id.btn_favorites_edit);
		started(EditFavoritesActivity.class);

		// Closing the favorites screen must leave no posted work behind.
		closesClean(screen);
	}

	@Test
	public void editFavoritesSearchesAndChecksLotteries() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity edit = launch(EditFavoritesActivity.class);
		assertEquals(AccountTest.string(2781), text(edit, R.id.tv_edit_alerts_title));
		ListView list = (ListView) edit.findViewById(R.id.list);
		assertEquals(6, list.getCount());
		((EditText) edit.findViewById(R.id.et_edit_alerts_search)).setText("zzz");
		// The search filters the six lotteries as text is typed: no match empties the list, and
		// the second search leaves only lottery 18.
		assertEquals(0, list.getCount());
		((EditText) edit.findViewById(R.id.et_edit_alerts_search)).setText("super");
		assertEquals(1, list.getCount());
		assertEquals(18, ((LotteryInfo) list.getItemAtPosition(0)).getLotteryId());

		android.view.View row = list.getAdapter().getView(0, null, list);
		// Clicking the same row checkbox twice adds ref 18 and then removes it.
		row.findViewById(R.id.cb_list_line).performClick();
		assertTrue(LotterApp.getFavoriteLotterId().contains("18"));
		row.findViewById(R.id.cb_list_line).performClick();
		assertFalse(LotterApp.getFavoriteLotterId().contains("18"));
	}
}
