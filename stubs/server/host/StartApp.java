/*
 * The app's start under its host stand-in: starts the draws service stand-in, launches the
 * manifest's launcher activity, follows the screens until the app settles, and reports the screen
 * it reached (class and visible texts, and target/start-screen.png).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		if (System.getProperty("draws.service.url") == null)
			Host.startServer();
		Activity screen = Host.follow(Host.launch(Host.launcherIntent()));
		Host.screenshot(screen, new File("target/start-screen.png"));
		System.out.println("START REACHED " + Host.describe(screen));
	}
}
