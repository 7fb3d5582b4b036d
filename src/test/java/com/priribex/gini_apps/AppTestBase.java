/*
 * Shared base for the app's Robolectric tests. Before each test it resets static state and starts
 * the test server. It also offers small helpers that read text, click, type, wait for started
 * screens and read the last dialog. Clicks and dialog reads settle the main thread so that queued
 * work runs before the checks. Started screens are taken from Host one at a time, so each started
 * or opens call uses up one of them.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashSet;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;

/** Each test starts with a fresh app process state and a fresh draws service stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshProcess() throws Exception {
		// Static non-final fields of LotterApp and LocalizationManager would carry state from test
		// to test in one process. Each is reset by its type: booleans to false, longs to 0, Set
		// fields to an empty HashSet and every other field to null.
		for (Class<?> type : new Class<?>[] { LotterApp.class, LocalizationManager.class }) {
			for (Field field : type.getDeclaredFields()) {
				int mods = field.getModifiers();
				if (!Modifier.isStatic(mods) || Modifier.isFinal(mods))
					continue;
				field.setAccessible(true);
				Class<?> t = field.getType();
				field.set(null, t == boolean.class ? false : t == long.class ? 0L : t == java.util.Set.class ? new HashSet<String>() : null);
			}
		}
		// These two keys are static fields too and were just nulled by the loop, so they are set
		// back to the names the screens and tests use.
		LotterApp.LOTTERY_REF = "lotteryRef";
		LotterApp.CLOSE_APP_MESSAGE = "closeAppMessage";
		Host.startServer();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The lottery refs of the list's rows, in the order shown. */
	static String order(Activity activity, Function<Object, String> lotteryRef) {
		// Each row item is turned into a ref by the given function, and the refs are joined with
		// single spaces, for example "1 5 18".
		ListView list = (ListView) activity.findViewById(kankan.wheel.R.id.list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			sb.append(lotteryRef.apply(list.getItemAtPosition(i))).append(' ');
		return sb.toString().trim();
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		// Settling lets handlers and replies posted by the click run before the caller checks
		// anything.
		Host.settle(300);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Waits for the next screen the app starts, which must be of the given class, and opens it. */
	static Activity opens(Class<? extends Activity> expected) throws Exception {
		return Host.launch(started(expected));
	}

	static Intent started(Class<? extends Activity> expected) throws Exception {
		Intent next = Host.nextStarted();
		// Polls up to 50 times with 100 ms settles, about five seconds, before failing. Comparing
		// class names gives a readable failure when nothing or the wrong screen was started.
		for (int i = 0; next == null && i < 50; i++) {
			Host.settle(100);
			next = Host.nextStarted();
		}
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	static Activity launch(Class<? extends Activity> type) throws Exception {
		return Host.launch(new Intent(Host.app(), type));
	}

	/** Closes the screen; whatever it kept posting to the main thread must be gone. */
	static void closesClean(ActivityController<?> screen) throws Exception {
		screen.pause().stop().destroy();
		Host.settle(0);
		// A zero next-task time means no delayed callback is left on the main looper, so every
		// timer the screen posted has been removed.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** The message of the dialog shown last. */
	static String dialog() throws Exception {
		Host.settle(300);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog was shown; String.valueOf turns a styled message into plain
		// text for comparison.
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}
}
