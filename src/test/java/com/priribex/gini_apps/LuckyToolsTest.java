/*
 * Robolectric tests of the lucky-numbers screen, which draws random numbers for the selected
 * lottery when the accelerometer reports a shake. The helpers select a lottery in the cover flow,
 * push two accelerometer readings through the shadow SensorManager, and parse the comma-separated
 * mLuckyNumbers into ints. inRange then checks one slice of those ints for bounds and for distinct
 * values. Each test must register an accelerometer on the shadow before launching, and the tests
 * read the activity's fields mActiveDraws and mLuckyNumbers directly.
 */
package com.priribex.gini_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.facebook.android.Facebook;
import com.priribex.gini_apps.serverapi.LotteryActiveDraw;
import com.priribex.gini_apps.utils.LotterPrefs;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import host.Host;
import kankan.wheel.R;
import pl.polidea.coverflow.CoverFlow;

public class LuckyToolsTest extends AppTestBase {

	static SensorManager sensors() {
		return (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Selects the lottery in the cover flow, shakes, and returns the numbers drawn. */
	static int[] shake(LuckyToolsActivity lucky, String lotteryRef) throws Exception {
		// Linear search for the draw's position. If the lottery ref is not among the active draws,
		// the loop runs past the end and the test fails there.
		int position = 0;
		while (!lucky.mActiveDraws.get(position).getLotteryRef().equals(lotteryRef))
			position++;
		((CoverFlow) lucky.findViewById(R.id.coverflowReflect)).setSelection(position);
		// Gives the new cover-flow selection time to take effect before the shake.
		Host.settle(300);
		return shakeAgain(lucky);
	}

	static void shakeDevice() {
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A jump from resting gravity, 9.81, to 16 on the z axis between two timed samples is what
		// these tests use as a shake.
		for (float z : new float[] { 9.81f, 16f })
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, z }).setTimestamp(System.nanoTime()).build());
	}

	static int[] shakeAgain(LuckyToolsActivity lucky) throws Exception {
		shakeDevice();
		// mLuckyNumbers ends with a comma, as in "3,17,42,". split drops the trailing empty piece,
		// so only numbers reach parseInt.
		String[] parts = lucky.mLuckyNumbers.toString().split(",");
		return Arrays.stream(parts).mapToInt(Integer::parseInt).toArray();
	}

	/**
	 * Checks that numbers[from] up to numbers[from+count-1] each lie in start..to inclusive and
	 * are pairwise distinct. For example, inRange(p, 5, 26, 1, 1) checks only that p[5] is in
	 * 1..26. A duplicate makes the set smaller than count, so the last assertion fails.
	 */
	static void inRange(int[] numbers, int from, int to, int start, int count) {
		HashSet<Integer> distinct = new HashSet<Integer>();
		for (int i = from; i < from + count; i++) {
			assertTrue(numbers[i] + " in " + start + ".." + to, numbers[i] >= start && numbers[i] <= to);
			distinct.add(numbers[i]);
		}
		assertEquals(count, distinct.size());
	}

	@Test
	public void aShakeDrawsNumbersByTheChosenLotterysRulesAndBuyAndShareUseThem() throws Exception {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		HomeTest.signedIn("sampleuser", 1);
		LuckyToolsActivity lucky = (LuckyToolsActivity) launch(LuckyToolsActivity.class);
		assertTrue(shown(lucky, R.id.tv_lucky_tools_shake));
		assertTrue(!shown(lucky, R.id.lyt_lucky_tools_share));

		// Powerball must give five distinct main numbers in 1..69 and one extra ball in 1..26.
		int[] powerball = shake(lucky, "1");
		assertEquals("Powerball", text(lucky, R.id.tv_lucky_tools_lottoName));
		assertEquals(6, powerball.length);
		inRange(powerball, 0, 69, 1, 5);
		inRange(powerball, 5, 26, 1, 1);
		assertTrue(shown(lucky, R.id.lyt_lucky_tools_share));
		assertTrue(!shown(lucky, R.id.tv_lucky_tools_shake));

		HashSet<Integer> extraBalls = new HashSet<Integer>();
		shake(lucky, "8");
		// In 200 draws every extra ball from 0 to 9 is all but certain to appear. The set reaching
		// 10 members shows that both ends of the range can be drawn.
		for (int i = 0; i < 200; i++) {
			int[] lotto = shakeAgain(lucky);
			inRange(lotto, 0, 49, 1, 6);
			inRange(lotto, 6, 9, 0, 1);
			extraBalls.add(lotto[6]);
		}
		assertEquals(10, extraBalls.size());

		int[] superEnalotto = shake(lucky, "18");
		assertEquals("SuperEnalotto", text(lucky, R.id.tv_lucky_tools_lottoName));
		assertEquals(7, superEnalotto.length);
		// Every one of 200 SuperEnalotto draws must give seven distinct numbers in 1..90.
		for (int i = 0; i < 200; i++)
			inRange(shakeAgain(lucky), 0, 90, 1, 7);

		// The trailing comma is cut so that the text matches what the share messages embed.
		String numbers = lucky.mLuckyNumbers.substring(0, lucky.mLuckyNumbers.length() - 1);
		click(lucky, R.id.btn_lucky_tools_facebook);
		opens(FacebookShareActivity.class);
		// The Facebook stub keeps the last feed post, so its name field can be checked against the
		// formatted subject.
		assertEquals(String.format(Host.app().getString(R.string.facebook_subject_luckytools_1), "SuperEnalotto", numbers), Facebook.sLastPost.getString("name"));
		click(lucky, R.id.btn_lucky_tools_email);
		Intent email = ((Intent) Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT));
		assertTrue(email.getStringExtra("body").startsWith(String.format(Host.app().getString(R.string.lucky_numbers_email_body_1), numbers, "€ 88,000,000")));
		click(lucky, R.id.btn_lucky_tools_ticket);
		// Buying opens the lottery site with the game and lottery id of the shown draw, and the
		// screen finishes itself.
		assertEquals("http://play.lottery-site.example/buy?game=superenalotto&Lotteryid=18&itemId=1", Host.nextStarted().getDataString());
		assertTrue(lucky.isFinishing());
	}

	@Test
	public void whileTheDrawsLoadAShakeOffersNoShareAndALeftScreenLetsGoOfTheSensorAndThePolling() throws Exception {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		LotterPrefs.setLang(Host.app(), 1);
		// The activity is built directly and shaken at once, while its draws are still loading, so
		// no share panel may appear.
		ActivityController<LuckyToolsActivity> lucky = Robolectric.buildActivity(LuckyToolsActivity.class).setup();
		shakeDevice();
		assertFalse(shown(lucky.get(), R.id.lyt_lucky_tools_share));

		// Time still passes after pause and stop. The draws arrive anyway, but the accelerometer
		// listener must already be gone.
		lucky.pause().stop();
		Host.settle(3500);
		assertNotNull(lucky.get().mActiveDraws);
		assertTrue(shadowOf(sensors()).getListeners().isEmpty());

		// A fresh screen built with no lottery list must still close without leaving work running.
		LotterApp.setLotteryList(null);
		closesClean(Robolectric.buildActivity(LuckyToolsActivity.class).setup());
	}
}
