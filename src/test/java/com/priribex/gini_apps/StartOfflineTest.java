/*
 * Robolectric test that, with no active network, the launcher finishes at once and opens the
 * close-app screen with the no-internet text. That screen's button then finishes it.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

import host.Host;
import kankan.wheel.R;

public class StartOfflineTest extends AppTestBase {

	@Test
	public void withoutNetworkTheLauncherShowsTheErrorScreenWhoseButtonCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network on the shadow ConnectivityManager is what makes the app see itself
		// as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		Activity splash = Host.launch(Host.launcherIntent());
		assertTrue(splash instanceof MainActivity);
		assertTrue(splash.isFinishing());

		Activity error = opens(CloseAppActivity.class);
		assertEquals(Host.app().getString(R.string.no_internet_connection), text(error, R.id.tv_close_app));
		click(error, R.id.btn_close_app);
		assertTrue(error.isFinishing());
	}
}
