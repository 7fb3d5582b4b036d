/*
 * Calls a series of server API methods once, in onCreate, and logs what each returns. It looks up
 * a fixed user first, and the alert set/remove calls and per-user queries run only when that
 * lookup returns a user. Version, lottery list, active draw and results queries run either way.
 * The single catch ends the whole sequence at the first ServerInterfaceException.
 */
package com.priribex.gini_apps;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ActiveDrawsResponse;
import com.priribex.gini_apps.serverapi.AddUserResultAlertsResponse;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.GameWinnings;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.JackpotAlertOptionsResponse;
import com.priribex.gini_apps.serverapi.LotteryDrawsResultsResponse;
import com.priribex.gini_apps.serverapi.LotteryListResponse;
import com.priribex.gini_apps.serverapi.RemoveUserJackpotAlertResponse;
import com.priribex.gini_apps.serverapi.RemoveUserResultAlertsResponse;
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.serverapi.SetUserJackpotAlertResponse;
import com.priribex.gini_apps.serverapi.UserInformationResponse;
import com.priribex.gini_apps.serverapi.UserJackpotAlertResponse;
import com.priribex.gini_apps.serverapi.UserLotteryAlert;

import java.util.Map;

import kankan.wheel.R;

public class TestActivity extends Activity
{
	private LocalizationManager mLocalizationManager;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test);
		
		mLocalizationManager = LocalizationManager.getInstance(this);
		mLocalizationManager.Localize(this);
		
		
		
		// Every call below runs synchronously inside onCreate on the calling thread.
		IServerApi api = ApiHandler.getInstace();
		
		try {
			
			UserInformationResponse user = api.GetUserInfoByUserName("sampleuser");
			
			
			// The calls below need the user, which is null if it could not be read.
			if (user != null) {
				JackpotAlertOptionsResponse jackpots = api.getJackpotAlertOptions();
				Log.e("DEMO", "Jackpot alerts count: " + jackpots.getAlerts().size());
			
				// Uses the first key in the map's iteration order as the jackpot alert to set. The
				// alert is removed again only when the set reports SUCCESS.
				SetUserJackpotAlertResponse setResp = api.setUserJackpoAlert(user.getUserRef(), jackpots.getAlerts().keySet().iterator().next());
			
				if (setResp.getRetCode() == SetUserJackpotAlertResponse.SetUserJackpyAlertRetCode.SUCCESS) {
					RemoveUserJackpotAlertResponse removed = api.removeUserJackpotAlert(user.getUserRef());
					Log.e("DEMO", "Removed alert retStr = " + removed.getRetStr());
				}
			
			
			
				// Adds a result alert for lottery 1 and then removes it.
				AddUserResultAlertsResponse addResp = api.addUserLotteryResultAlert(user.getUserRef(), 1);
			
				// SUCCESS and FAIL_USER_ALREADY_HAS_ALERT both lead to removal, so alert 1 is
				// absent afterwards in either case. Other codes skip the removal.
				switch(addResp.getRetCode())
				{
				case SUCCESS:
				case FAIL_USER_ALREADY_HAS_ALERT:
				
					RemoveUserResultAlertsResponse removeResp = api.removeUserLotteryResultAlert(user.getUserRef(), 1);
					Log.e("DEMO", "Remove resp ret str = " + removeResp.getRetStr());
					break;
				}
			}
			
			// Each version query reuses the same local variable, so each log line shows only the
			// latest value.
			String version = api.getLotteryListVersion();
			Log.e("DEMO", "Version = " + version);
			
			version = api.getTranslationsVersion();
			Log.e("DEMO", "Version = " + version);
			
			version = api.getTranslationsVersionByLang(1);
			Log.e("DEMO", "Version = " + version);
			
			// This check is repeated because the version queries above run whether or not the user
			// was found.
			if (user != null) {
				
				
				Map<Integer, UserLotteryAlert> rslt = api.getUserLotteryAlerts(user.getUserRef(), 1);
				Log.e("DEMO", "UserLotteryAlert count=" + rslt.size());
				
				UserJackpotAlertResponse jack = api.getUserJackpotAlerts(user.getUserRef());
				Log.e("DEMO", "Jack=" + jack.getJackpot());
			}
			
			final int ENG = 1;
			
			
			LotteryListResponse listResp = api.getLotteryList(ENG);
			Log.e("DEMO", "Size version = " + listResp.getVersion() + "; count = " + listResp.getLotteries().size());
			
			ActiveDrawsResponse drawResp = api.getActiveDraws(ENG);
			Log.e("DEMO", "Size is = " + drawResp.getACtiveDraws().size());
			
			LotteryDrawsResultsResponse  resultsResp = api.getLotteryDrawsResults(18, 15);
			// Chains lookups through results keyed by 86016 and winnings keyed by
			// GameWinnings.getUniqueId("1", "1") to reach one USD amount.
			Log.e("DEMO", "Usd amount= " + resultsResp.getResults().get(86016).getWinningAmounts().get(GameWinnings.getUniqueId("1", "1")).getGamePrize().getUsdCurrencyAmount());
			
		}
		catch (ServerInterfaceExcpetion e)
		{
			e.printStackTrace();
		}
	}
}
