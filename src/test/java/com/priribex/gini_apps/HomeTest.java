/*
 * Tests for the main menu, profile and settings screens, the favorites kept in preferences, and
 * the orientation helpers in Misc. signedIn loads a user plus that language's lottery, draw and
 * result data into LotterApp and LotterPrefs, so screens can open as if the app had already
 * started; the other test classes use it as their common setup. Views driven by timers are
 * advanced by idling the main looper for fixed durations.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.utils.LotterPrefs;
import com.priribex.gini_apps.utils.Misc;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import kankan.wheel.R;

public class HomeTest extends AppTestBase {

	/** A signed-in user whose data the start has loaded. */
	static void signedIn(String user, int lang) throws Exception {
		// Each setter fills a store the screens read at launch. The user ref is copied from the
		// fetched user info, so it matches what the server returns for that name.
		LotterPrefs.setLang(Host.app(), lang);
		LotterPrefs.setUsername(Host.app(), user);
		LotterApp.setUsername(user);
		LotterApp.setUserValid(true);
		LotterApp.setUserInfo(ApiHandler.getInstace().GetUserInfoByUserName(user));
		LotterPrefs.setUserRef(Host.app(), LotterApp.getUserInfo().getUserRef());
		// Lottery list, active draws and latest results are fetched in the given language, so lang
		// decides the names and share texts the tests see.
		LotterApp.setLotteryList(ApiHandler.getInstace().getLotteryList(lang));
		LotterApp.setActiveDrawResults(ApiHandler.getInstace().getActiveDraws(lang));
		LotterApp.setLatestResults(ApiHandler.getInstace().getLatestResults(lang));
	}

	@Test
	public void mainMenuShowsTheUserTheTickerByJackpotAndOpensEachScreen() throws Exception {
		signedIn("sampleuser", 1);
		Activity menu = launch(MainMenuActivity.class);
		assertEquals("Sam Sample", text(menu, R.id.tv_main_menu_user));
		// The clock shows hh:mm:ss. After three idle seconds the ticker shows the top jackpot
		// draw, and three more seconds bring the next draw into one of its two views.
		assertTrue(text(menu, R.id.tv_main_menu_clock).matches("\\d\\d:\\d\\d:\\d\\d"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		TextSwitcher ticker = (TextSwitcher) menu.findViewById(R.id.txt_main_menu_activeDraw);
		assertEquals("Powerball $ 150,000,000", ((TextView) ticker.getCurrentView()).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The switcher holds two child views and which one is current depends on timing, so both
		// texts are joined before searching.
		String shown = ((TextView) ticker.getChildAt(0)).getText() + "|" + ((TextView) ticker.getChildAt(1)).getText();
		assertTrue(shown, shown.contains("EuroMillions € 95,000,000"));

		// Each pair is a clickable view and the screen it must start; the ticker itself opens the
		// draw detail.
		Object[][] buttons = { { R.id.btn_main_menu_draws, DrawsActivity.class }, { R.id.btn_main_menu_result, ResultsActivity.class },
				{ R.id.btn_main_menu_favorites, FavoritesActivity.class }, { R.id.btn_main_menu_alerts, AlertsActivity.class },
				{ R.id.btn_main_menu_luckyTools, LuckyToolsActivity.class }, { R.id.btn_main_menu_promotion, PromotionActivity.class },
				{ R.id.btn_main_menu_profile, ProfileActivity.class }, { R.id.btn_main_menu_settings, SettingsActivity.class },
				{ R.id.img_main_menu_info, AboutActivity.class }, { R.id.txt_main_menu_activeDraw, DrawDetailActivity.class } };
		for (Object[] b : buttons) {
			menu.findViewById((Integer) b[0]).performClick();
			assertEquals(((Class<?>) b[1]).getName(), Host.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void mainMenuStoresTheUserRefWhenTheUserInformationArrivesAfterItOpens() throws Exception {
		// No user info is loaded yet, so the stored ref is still -1000 when the menu opens. Once
		// the fetch completes, a regained focus shows the name and stores ref 1002.
		LotterPrefs.setLang(Host.app(), 1);
		LotterApp.setUsername("luckyann");
		LotterApp.setUserValid(true);
		Activity menu = launch(MainMenuActivity.class);
		assertEquals(-1000, LotterPrefs.getUserRef(Host.app()));
		Host.settle(500);
		menu.onWindowFocusChanged(true);
		assertEquals("Ann Lucky", text(menu, R.id.tv_main_menu_user));
		assertEquals(1002, LotterPrefs.getUserRef(Host.app()));
	}

	@Test
	public void favoritesSurviveInThePreferences() throws Exception {
		signedIn("sampleuser", 1);
		// Favorites are stored as refs, each followed by a comma. The menu reads them at launch
		// and writes the changed list on focus, so "18,5," becomes "5,1," after adding 1 and
		// removing 18.
		LotterPrefs.setFavorites(Host.app(), "18,5,");
		Activity menu = launch(MainMenuActivity.class);
		assertEquals(Arrays.asList("18", "5"), LotterApp.getFavoriteLotterId());
		LotterApp.addFavoriteLotter("1");
		LotterApp.removeFavoriteLotterId("18");
		menu.onWindowFocusChanged(true);
		assertEquals("5,1,", LotterPrefs.getFavorites(Host.app()));
	}

	@Test
	public void profileShowsTheUserAndLanguageOpensLanguagesAndSignsOut() throws Exception {
		// Language 2 with its stored name must show the flag_383 resource on the profile.
		signedIn("luckyann", 2);
		LotterPrefs.setLangName(Host.app(), "Español");
		LotterPrefs.setPassword(Host.app(), "ann123");
		Activity profile = launch(ProfileActivity.class);
		assertEquals("Ann", text(profile, R.id.tv_profile_firstName));
		assertEquals("ann@users.example", text(profile, R.id.tv_profile_email));
		assertEquals("luckyann", text(profile, R.id.tv_profile_username));
		assertEquals("Español", text(profile, R.id.tv_profile_lang));
		ImageView flag = (ImageView) profile.findViewById(R.id.img_profile_flag);
		assertEquals(R.drawable.flag_383, shadowOf(flag.getDrawable()).getCreatedFromResId());

		click(profile, R.id.lyt_profile_langugae);
		started(LanguagesActivity.class);
		// Sign-out opens the sign-in screen, and launching that screen clears the user name and
		// password and resets the user ref to -1000.
		click(profile, R.id.btn_profile_sign_out);
		Intent signOut = started(SignInActivity.class);
		Host.launch(signOut);
		assertNull(LotterPrefs.getUserName(Host.app()));
		assertNull(LotterPrefs.getPassword(Host.app()));
		assertEquals(-1000, LotterPrefs.getUserRef(Host.app()));
	}

	@Test
	public void settingsWriteThePreferencesAndHomeOpensTheMainMenu() throws Exception {
		LotterPrefs.setPassword(Host.app(), "secret1");
		Activity settings = launch(SettingsActivity.class);
		// Turning stay-signed-in on also turns save-username on, and turning it off clears the
		// stored password. Save-username can then be toggled on its own.
		click(settings, R.id.chk_stay);
		assertTrue(LotterPrefs.getStaySignedIn(Host.app()));
		assertTrue(LotterPrefs.getSaveUsername(Host.app()));
		click(settings, R.id.chk_stay);
		assertFalse(LotterPrefs.getStaySignedIn(Host.app()));
		assertNull(LotterPrefs.getPassword(Host.app()));
		click(settings, R.id.chk_save_username);
		assertFalse(LotterPrefs.getSaveUsername(Host.app()));
		click(settings, R.id.btn_settings_home);
		started(MainMenuActivity.class);
	}

	@Test
	public void orientationLockFollowsTheScreenAndUnlockReleasesIt() throws Exception {
		// On a normal screen the lock is portrait, and unlocking returns to unspecified.
		Activity welcome = launch(WelcomeActivity.class);
		assertFalse(Misc.isLargeScreen(welcome));
		Misc.lockOrientation(welcome);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, welcome.getRequestedOrientation());
		Misc.unlockOrientation(welcome);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, welcome.getRequestedOrientation());

		// On an extra-large landscape screen rotated 90 degrees the lock must pick reverse
		// portrait.
		RuntimeEnvironment.setQualifiers("xlarge-land");
		Activity large = launch(WelcomeActivity.class);
		assertTrue(Misc.isLargeScreen(large));
		shadowOf(large.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Misc.lockOrientation(large);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, large.getRequestedOrientation());
	}

	@Test
	public void theMainMenuStopsItsClockAndTickerWhenItCloses() throws Exception {
		// Setting up and then closing the menu must leave no clock or ticker callback on the main
		// looper.
		signedIn("sampleuser", 1);
		closesClean(Robolectric.buildActivity(MainMenuActivity.class).setup());
	}
}
