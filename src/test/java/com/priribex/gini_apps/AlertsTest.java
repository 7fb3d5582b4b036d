/*
 * Tests for the alerts screen: result alerts toggled from the edit list, and the jackpot alert
 * chosen on a wheel. Every change is checked on screen and also by asking ApiHandler what the
 * server now holds for user ref 1001 or 1002, the refs stored for the two signed-in users. Waits
 * after each save let the server reply reach the screen before it is inspected.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.priribex.gini_apps.serverapi.ApiHandler;

import org.junit.Test;

import host.Host;
import kankan.wheel.R;
import kankan.wheel.widget.WheelView;

public class AlertsTest extends AppTestBase {

	/**
	 * Filters the edit list with the search text, clicks the checkbox of the first remaining row,
	 * then waits for the server call. A second call with the same search clears the box again.
	 */
	static void toggleAlert(Activity edit, String search) throws Exception {
		((EditText) edit.findViewById(R.id.et_edit_alerts_search)).setText(search);
		ListView list = (ListView) edit.findViewById(R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_list_line).performClick();
		Host.settle(500);
	}

	@Test
	public void editAlertsTurnsResultAlertsOnAndOffAndTheListFollows() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		Activity alerts = launch(AlertsActivity.class);
		ListView list = (ListView) alerts.findViewById(R.id.list);
		// The signed-in user starts with a single result alert.
		assertEquals(1, list.getCount());
		assertEquals("SuperEnalotto", text(list.getAdapter().getView(0, null, list), R.id.txt_results_list_line_lotto));

		click(alerts, R.id.btn_alerts_edit);
		Activity edit = opens(EditAlertsActivity.class);
		ListView lotteries = (ListView) edit.findViewById(R.id.list);
		// The edit list holds six lotteries. Toggling two of them raises the saved alerts from one
		// to three, and toggling one back leaves two.
		assertEquals(6, lotteries.getCount());
		toggleAlert(edit, "power");
		toggleAlert(edit, "euro");
		assertEquals(3, ApiHandler.getInstace().getUserLotteryAlerts(1001, 1).size());
		assertTrue(((android.widget.CheckBox) lotteries.getAdapter().getView(0, null, lotteries).findViewById(R.id.cb_list_line)).isChecked());
		toggleAlert(edit, "power");
		assertEquals(2, ApiHandler.getInstace().getUserLotteryAlerts(1001, 1).size());

		// Returning to the results tab reloads the list, so it shows the two alerts now saved.
		click(alerts, R.id.btn_alerts_result);
		Host.settle(500);
		assertEquals(2, ((ListView) alerts.findViewById(R.id.list)).getCount());
	}

	@Test
	public void aSavedJackpotAlertComesBackPreselectedAndNoneRemovesIt() throws Exception {
		HomeTest.signedIn("luckyann", 1);
		Activity alerts = launch(AlertsActivity.class);
		click(alerts, R.id.btn_alerts_jackpot);
		Host.settle(500);
		assertTrue(shown(alerts, R.id.lyt_alerts_jackpot));
		WheelView wheel = (WheelView) alerts.findViewById(R.id.jackpot);
		// The wheel builds five rows; row 0 shows a localized label and row 2 shows the formatted
		// amount.
		assertEquals(5, wheel.getChildCount());
		assertEquals(AccountTest.string(2819), text(wheel.getChildAt(0), R.id.tv_lang_list_name));
		assertEquals("$ 50,000,000", text(wheel.getChildAt(2), R.id.tv_lang_list_name));
		// Saving with nothing chosen must start no screen and leave the user with no jackpot
		// alert.
		click(alerts, R.id.btn_alerts_save);
		Host.settle(1000);
		assertNull(Host.nextStarted());
		assertNull(ApiHandler.getInstace().getUserJackpotAlerts(1002).getJackpot());

		// Choosing row 2 saves the bare number 50000000, moves mCurrentItem to 2 and shows the
		// mark on that row.
		wheel.getChildAt(2).performClick();
		click(alerts, R.id.btn_alerts_save);
		Host.settle(1000);
		assertEquals("50000000", ApiHandler.getInstace().getUserJackpotAlerts(1002).getJackpot());
		assertEquals(2, ((AlertsActivity) alerts).mCurrentItem);
		assertEquals(View.VISIBLE, wheel.getChildAt(2).findViewById(R.id.img_lang_list_flag).getVisibility());

		// A new screen reads the saved alert and preselects row 2. Choosing row 0 then removes the
		// alert, leaves row 0's mark visible without an image and hides the mark on row 2.
		Activity again = launch(AlertsActivity.class);
		click(again, R.id.btn_alerts_jackpot);
		Host.settle(500);
		WheelView wheelAgain = (WheelView) again.findViewById(R.id.jackpot);
		assertEquals(2, ((AlertsActivity) again).mCurrentItem);
		wheelAgain.getChildAt(0).performClick();
		click(again, R.id.btn_alerts_save);
		Host.settle(1000);
		assertNull(ApiHandler.getInstace().getUserJackpotAlerts(1002).getJackpot());
		ImageView mark = (ImageView) wheelAgain.getChildAt(0).findViewById(R.id.img_lang_list_flag);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertNull(mark.getDrawable());
		assertEquals(View.INVISIBLE, wheelAgain.getChildAt(2).findViewById(R.id.img_lang_list_flag).getVisibility());
	}

	@Test
	public void savingBeforeTheJackpotOptionsLoadedKeepsTheSavedAlert() throws Exception {
		HomeTest.signedIn("luckyann", 1);
		// With the server down the jackpot options never load, so a later save must not overwrite
		// the alert set meanwhile through ApiHandler.
		Host.sServer.stop();
		Activity alerts = launch(AlertsActivity.class);
		click(alerts, R.id.btn_alerts_jackpot);
		Host.settle(500);
		Host.startServer();
		ApiHandler.getInstace().setUserJackpoAlert(1002, 2);
		String saved = ApiHandler.getInstace().getUserJackpotAlerts(1002).getJackpot();
		click(alerts, R.id.btn_alerts_save);
		Host.settle(1000);
		assertEquals(saved, ApiHandler.getInstace().getUserJackpotAlerts(1002).getJackpot());
	}
}
