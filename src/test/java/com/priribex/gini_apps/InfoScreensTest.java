/*
 * Robolectric tests of three information screens: the promotion screen in each language, the about
 * screen with its tabs and contact mail, and an API check activity that is judged only from its
 * log. Each test first stores a language or signs in a user, then launches the screen through the
 * shared test base. It then drives the screen with clicks and reads its views, its drawables and
 * the intents it started.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import host.Host;
import kankan.wheel.R;

public class InfoScreensTest extends AppTestBase {

	/**
	 * Returns the resource id that the ImageView's drawable was created from, read through its
	 * Robolectric shadow, so it can be compared with an id looked up by name.
	 */
	static int drawable(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void promotionsShowTheCardsAndTextsOfTheChosenLanguage() throws Exception {
		// Two languages are run so that a screen stuck on one language's resources fails.
		// Resources carry a _<lang> suffix, so language 4 expects card_3_4 and
		// promotion_package_title_4.
		for (int lang : new int[] { 1, 4 }) {
			// The language is stored before launch so that the new activity starts in it.
			LotterPrefs.setLang(Host.app(), lang);
			Activity promotion = launch(PromotionActivity.class);
			String suffix = "_" + lang;
			assertEquals(Host.app().getResources().getIdentifier("card_3" + suffix, "drawable", Host.app().getPackageName()),
					drawable(promotion, R.id.img_promotion_card3));
			int title = Host.app().getResources().getIdentifier("promotion_package_title" + suffix, "string", Host.app().getPackageName());
			assertEquals(Host.app().getString(title), text(promotion, R.id.txt_promotion_package_title));
			// The VIP layout starts hidden, and the VIP button swaps it in place of the promotion
			// layout.
			assertFalse(shown(promotion, R.id.lyt_vip));
			click(promotion, R.id.btn_promotion_vip);
			assertTrue(shown(promotion, R.id.lyt_vip));
			assertFalse(shown(promotion, R.id.lyt_promotion));
		}
	}

	@Test
	public void aboutShowsTheTextsOfTheLanguageTabsAndContactMail() throws Exception {
		// The user is signed in with language 3, which is why the _3 strings are expected below.
		HomeTest.signedIn("luckyann", 3);
		Activity about = launch(AboutActivity.class);
		assertEquals(Host.app().getString(R.string.about_the_lotter_3), text(about, R.id.tv_about_the_lotter));
		assertEquals(Host.app().getString(R.string.about_the_lotter_android_app_3), text(about, R.id.tv_about_the_lotter_android_app));
		click(about, R.id.btn_about_developer);
		assertTrue(shown(about, R.id.lyt_developer));
		assertFalse(shown(about, R.id.lyt_about_us));
		click(about, R.id.btn_about_contact);
		// The contact button starts a wrapper intent, as a chooser does, so the mail itself is
		// read from its EXTRA_INTENT.
		Intent mail = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Message from Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("sales@app-developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra("body").contains("ann@users.example"));
	}

	@Test
	public void theApiCheckScreenRunsItsWholeSequence() throws Exception {
		Intent byName = new Intent().setClassName(Host.app(), "com.priribex.gini_apps.TestActivity");
		Host.launch(byName);
		// The last DEMO line must be the USD amount, which shows the sequence ran to its end;
		// Jack=null must appear somewhere before it.
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("DEMO");
		assertTrue(log.get(log.size() - 1).msg.matches("Usd amount= \\d+"));
		assertTrue(log.stream().anyMatch(item -> item.msg.equals("Jack=null")));
	}
}
