package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priribex.gini_apps.localization.LocalizationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/** Each test starts with a fresh app process state and a fresh draws service stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void freshProcess() throws Exception {
		for (Class<?> type : new Class<?>[] { LotterApp.class, LocalizationManager.class }) {
			for (Field field : type.getDeclaredFields()) {
				int mods = field.getModifiers();
				if (!Modifier.isStatic(mods) || Modifier.isFinal(mods))
					continue;
				field.setAccessible(true);
				Class<?> t = field.getType();
				field.set(null, t == boolean.class ? false : t == long.class ? 0L : HashSet.class.isAssignableFrom(t) || t == java.util.Set.class ? new HashSet<String>() : null);
			}
		}
		LotterApp.LOTTERY_REF = "lotteryRef";
		LotterApp.CLOSE_APP_MESSAGE = "closeAppMessage";
		Host.startServer();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Host.settle(300);
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The next screen the app started must be of the given class; it is opened. */
	static Activity opens(Class<? extends Activity> expected) throws Exception {
		Intent next = Host.nextStarted();
		assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
		return Host.launch(next);
	}
}
