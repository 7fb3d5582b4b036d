/*
 * Stand-in for the device that hosts the app: under Robolectric it starts the draws service
 * stand-in, points the app's server setting at it, launches activities from their intents the way
 * the system would, and follows each screen to the next one the app starts.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import drawsservice.DrawsServer;

public class Host {
	public static DrawsServer sServer;

	/** Starts a fresh draws service stand-in and points the app at it. */
	public static DrawsServer startServer() throws Exception {
		if (sServer != null)
			sServer.stop();
		sServer = DrawsServer.start(new File("."), 0);
		System.setProperty("draws.service.url", sServer.url());
		return sServer;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The intent the launcher sends for the manifest's launcher activity. */
	public static Intent launcherIntent() {
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(200);
		return activity;
	}

	/** Runs the main looper and gives background work the given time to finish. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.nanoTime() + millis * 1000000L;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		} while (System.nanoTime() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Opens each screen the app starts, until it starts none for a while; returns the last one. */
	public static Activity follow(Activity activity) throws Exception {
		for (int quiet = 0; quiet < 10; ) {
			settle(300);
			Intent next = nextStarted();
			// An intent with no component counts as quiet and is dropped, whereas the system would
			// try to resolve it to a matching activity.
			if (next == null || next.getComponent() == null) {
				quiet++;
				continue;
			}
			quiet = 0;
			// The activity left behind is never paused, stopped or finished here, though the
			// system would pause it when the next one starts.
			activity = launch(next);
		}
		return activity;
	}

	/** The activity's class and the texts that are visible on it. */
	public static String describe(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), sb);
	}

	public static void screenshot(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
