/*
 * Robolectric tests of start-up through the launcher intent against the test server. A first run
 * loads lotteries, active draws and latest results and shows the language wheel, while a stored
 * language with no user leads to sign-in. A newer server copy of the strings is saved to a file,
 * and a stopped server leads to the unavailable screen. A server error reaches the API caller as a
 * ServerInterfaceExcpetion. Host.follow is used to reach the screen that start-up ends on.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;

import com.priribex.gini_apps.serverapi.ApiHandler;
import com.priribex.gini_apps.serverapi.IServerApi;
import com.priribex.gini_apps.serverapi.ServerInterfaceExcpetion;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import host.Host;
import kankan.wheel.R;
import kankan.wheel.widget.WheelView;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunLoadsTheServiceDataAndOpensTheLanguageChoice() throws Exception {
		Activity screen = Host.follow(Host.launch(Host.launcherIntent()));

		assertTrue(screen instanceof LanguagesActivity);
		WheelView wheel = (WheelView) screen.findViewById(R.id.country);
		assertEquals(10, wheel.getChildCount());
		assertTrue(Host.describe(screen).contains("[Español]"));
		assertEquals(6, LotterApp.getLotteryList(screen).getLotteries().size());
		// Active draws are keyed by draw number as a string, while latest results are keyed by the
		// number as an int.
		assertEquals("SuperEnalotto", LotterApp.getActiveDrawResults(screen).getACtiveDraws().get("86017").getLotteryName());
		assertNotNull(LotterApp.getLatestResults(screen).getResults().get(86016));
	}

	@Test
	public void returningRunWithALanguageAndNoUserOpensSignIn() throws Exception {
		LotterPrefs.setLang(Host.app(), 3);
		Activity screen = Host.follow(Host.launch(Host.launcherIntent()));
		assertTrue(screen instanceof SignInActivity);
		assertTrue(Host.describe(screen).contains("[Connexion]"));
	}

	@Test
	public void aNewerServerVersionOfTheStringsReplacesTheShippedOnes() throws Exception {
		Host.follow(Host.launch(Host.launcherIntent()));
		// Language 1's translations are kept in the app file get_translations_by_lang1. Version 2
		// inside it shows that the server's copy replaced the shipped one.
		File saved = Host.app().getFileStreamPath("get_translations_by_lang1");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("<language id=\"1\" version=\"2\">"));
	}

	@Test
	public void withTheServiceStoppedTheStartShowsTemporarilyUnavailable() throws Exception {
		LotterPrefs.setLang(Host.app(), 1);
		Host.sServer.stop();
		Host.launch(Host.launcherIntent());
		Host.settle(1500);
		// Started intents are drained in order until the close-app intent appears, which is then
		// launched by hand to check its text. Running out of intents fails the test.
		for (Intent next; (next = Host.nextStarted()) != null; ) {
			if (next.getComponent().getClassName().equals(CloseAppActivity.class.getName())) {
				Activity error = Host.launch(next);
				assertEquals(Host.app().getString(R.string.temporarily_unavailable), text(error, R.id.tv_close_app));
				return;
			}
		}
		fail("no error screen");
	}

	@Test
	public void anErrorAnswerReachesTheCallerAsAnException() throws Exception {
		IServerApi api = ApiHandler.getInstace();
		try {
			// The test server answers language 11 with an error, so the call must throw with the
			// server's result attached.
			api.getActiveDraws(11);
			fail("language 11 accepted");
		} catch (ServerInterfaceExcpetion e) {
			assertNotNull(e.getResult());
		}
	}
}
