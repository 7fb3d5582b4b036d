/*
 * Robolectric tests for the account flow: the first-run language choice, the welcome screen,
 * sign-in, sign-up and staying signed in. Each test drives real screens through the AppTestBase
 * helpers, then reads results back from LotterPrefs, ApiHandler or the test server held by Host,
 * so both the screen and what the service recorded are checked. Dialog texts are compared with
 * localized strings looked up by numeric id, so the checks follow the active language instead of
 * fixed wording.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.priribex.gini_apps.localization.LocalizationManager;
import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.UserValidationResposne.UserValidationRetCode;
import com.priribex.gini_apps.utils.LotterPrefs;

import org.junit.Test;

import host.Host;
import kankan.wheel.R;
import kankan.wheel.widget.WheelView;

public class AccountTest extends AppTestBase {

	/**
	 * Returns the text the running app would show for a localized string id, so assertions use the
	 * same lookup as the screens.
	 */
	static String string(int id) {
		return LocalizationManager.getInstance(Host.app()).getStringById(id);
	}

	@Test
	public void firstRunLanguageChoiceShowsFlagsSavesTheChoiceAndOpensWelcome() throws Exception {
		Activity languages = Host.follow(Host.launch(Host.launcherIntent()));
		WheelView wheel = (WheelView) languages.findViewById(R.id.country);
		ImageView flag = (ImageView) wheel.getChildAt(0).findViewById(R.id.img_lang_list_flag);
		// The flag in the first wheel row must be scaled to a bitmap 32 pixels wide.
		assertEquals(32, ((BitmapDrawable) flag.getDrawable()).getBitmap().getWidth());

		// Picking the third wheel row must store language 3 together with its name and open a
		// welcome screen that already uses that language.
		wheel.getChildAt(2).performClick();
		click(languages, R.id.btn_languges_save);
		Activity welcome = opens(WelcomeActivity.class);
		assertEquals(3, LotterPrefs.getLang(Host.app()));
		assertEquals("Français", LotterPrefs.getLangName(Host.app()));
		assertTrue(Host.describe(welcome).contains("[Bienvenue]"));
	}

	@Test
	public void aSignedInUserChangingLanguageTellsTheService() throws Exception {
		// Language 1 plus a stored user ref makes the user count as signed in, so saving a new
		// language must reach the server before the screen finishes.
		LotterPrefs.setLang(Host.app(), 1);
		LotterPrefs.setUserRef(Host.app(), 1001);
		Activity languages = launch(LanguagesActivity.class);
		((WheelView) languages.findViewById(R.id.country)).getChildAt(1).performClick();
		click(languages, R.id.btn_languges_save);
		Host.settle(1000);
		assertTrue(languages.isFinishing());
		// Wheel row 1 maps to language 2, which the server must now hold for this user.
		assertEquals(2, Host.sServer.languageOf("sampleuser"));
	}

	@Test
	public void welcomeStoresTheVersionAndLeadsToLanguagesSignUpAndSignIn() throws Exception {
		Activity welcome = launch(WelcomeActivity.class);
		assertEquals("1.0", LotterPrefs.getAppVersion(Host.app()));
		click(welcome, R.id.btn_welcome_languages);
		started(LanguagesActivity.class);
		click(welcome, R.id.btn_sign_up);
		started(SignUpActivity.class);
		click(launch(WelcomeActivity.class), R.id.btn_sign_in);
		started(SignInActivity.class);
	}

	@Test
	public void signInChecksEmptyFieldsAndShowsTheServiceRefusals() throws Exception {
		Activity signIn = launch(SignInActivity.class);
		// The checks run in field order: with both fields empty the first refusal shows, and with
		// only the user name filled the second one shows.
		click(signIn, R.id.btn_sign_in_sign_in);
		assertEquals(string(2721), dialog());
		type(signIn, R.id.et_sign_in_username, "sampleuser");
		click(signIn, R.id.btn_sign_in_sign_in);
		assertEquals(string(2720), dialog());

		// A saved user name whose password the server rejects must be cleared from the
		// preferences.
		LotterPrefs.setUsername(Host.app(), "sampleuser");
		type(signIn, R.id.et_sign_in_password, "wrong1");
		click(signIn, R.id.btn_sign_in_sign_in);
		assertEquals(string(2691), dialog());
		assertNull(LotterPrefs.getUserName(Host.app()));
		// An unknown user name must give a different refusal from a wrong password.
		type(signIn, R.id.et_sign_in_username, "nobody99");
		click(signIn, R.id.btn_sign_in_sign_in);
		assertEquals(string(2690), dialog());
	}

	@Test
	public void signInAfterASignOutSavesTheUserNameOpensTheMainMenuAndStoresTheUserRef() throws Exception {
		HomeTest.signedIn("sampleuser", 1);
		// The first user's alerts are left loaded so the last check can show that the next user
		// does not inherit them.
		LotterApp.setUserLotteryAlert(ApiHandler.getInstace().getUserLotteryAlerts(1001, 1));
		Activity signIn = Host.launch(new Intent(Host.app(), SignInActivity.class).putExtra("sign_out", true));
		// Ticking save-username keeps the name but, as checked below, not the password.
		click(signIn, R.id.chk_save_username);
		type(signIn, R.id.et_sign_in_username, "luckyann");
		type(signIn, R.id.et_sign_in_password, "ann123");
		click(signIn, R.id.btn_sign_in_sign_in);
		Activity menu = opens(MainMenuActivity.class);
		assertEquals("luckyann", LotterPrefs.getUserName(Host.app()));
		assertNull(LotterPrefs.getPassword(Host.app()));

		// The user info arrives after the menu opens, so the window focus change is what shows the
		// name and stores the new user ref.
		Host.settle(500);
		menu.onWindowFocusChanged(true);
		assertEquals("Ann Lucky", text(menu, R.id.tv_main_menu_user));
		assertEquals(1002, LotterPrefs.getUserRef(Host.app()));
		Activity superEnalotto = ResultsTest.detail(18, 267, "SuperEnalotto");
		assertFalse(((CheckBox) superEnalotto.findViewById(R.id.cb_result_detail_alert)).isChecked());
	}

	@Test
	public void aReturningRunThatStaysSignedInLandsOnTheMainMenu() throws Exception {
		// Stored credentials with stay-signed-in set let the launcher go straight to the main menu
		// and mark the user valid.
		LotterPrefs.setLang(Host.app(), 1);
		LotterPrefs.setUsername(Host.app(), "luckyann");
		LotterPrefs.setPassword(Host.app(), "ann123");
		LotterPrefs.setStaySignedIn(Host.app(), true);
		assertTrue(Host.follow(Host.launch(Host.launcherIntent())) instanceof MainMenuActivity);
		assertTrue(LotterApp.isUserValid());
	}

	@Test
	public void signUpRegistersANewUserAndOpensTheMainMenu() throws Exception {
		Activity signUp = launch(SignUpActivity.class);
		type(signUp, R.id.et_sign_up_firstname, "Nina");
		type(signUp, R.id.et_sign_up_username, "ninawins");
		type(signUp, R.id.et_sign_up_password, "nina77");
		type(signUp, R.id.et_sign_up_email, "nina@users.example");
		click(signUp, R.id.btn_sign_up_sign_up);
		opens(MainMenuActivity.class);
		// Registration is confirmed by validating the new credentials directly against the server.
		assertEquals(UserValidationRetCode.SUCCESS, ApiHandler.getInstace().ValidateUser("ninawins", "nina77").getRetCode());
	}

	@Test
	public void signUpFieldRulesAndServiceRefusals() throws Exception {
		Activity signUp = launch(SignUpActivity.class);
		// Each row holds user name, password, first name, email and the expected string id. The
		// rows cover a three-letter user name, a doubled dot, passwords of 5 and 11 characters, an
		// empty first name, an empty email, a taken user name, a taken email and an address
		// without an at sign.
		String[][] cases = { { "abc", "secret1", "Ann", "a@b.example", "2721" }, { "user..name", "secret1", "Ann", "a@b.example", "2721" },
				{ "username", "12345", "Ann", "a@b.example", "2720" }, { "username", "12345678901", "Ann", "a@b.example", "2720" },
				{ "username", "secret1", "", "a@b.example", "2721" }, { "username", "secret1", "Ann", "", "2721" },
				{ "sampleuser", "secret1", "Ann", "new@users.example", "2719" }, { "someone1", "secret1", "Ann", "sam@users.example", "2718" },
				{ "someone1", "secret1", "Ann", "not-an-address", "2723" } };
		for (String[] c : cases) {
			type(signUp, R.id.et_sign_up_username, c[0]);
			type(signUp, R.id.et_sign_up_password, c[1]);
			type(signUp, R.id.et_sign_up_firstname, c[2]);
			type(signUp, R.id.et_sign_up_email, c[3]);
			click(signUp, R.id.btn_sign_up_sign_up);
			// The assertion message carries the row's inputs so a failing case can be identified.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2] + "/" + c[3], string(Integer.parseInt(c[4])), dialog());
		}
	}

	@Test
	public void aFirstRunThatCannotFetchTheLanguagesStillSaves() throws Exception {
		// With the server stopped the language list cannot load, yet saving must still keep
		// language 1 and close the screen.
		Host.sServer.stop();
		Activity languages = launch(LanguagesActivity.class);
		click(languages, R.id.btn_languges_save);
		Host.settle(500);
		assertEquals(1, LotterPrefs.getLang(Host.app()));
		assertTrue(languages.isFinishing());
	}
}
