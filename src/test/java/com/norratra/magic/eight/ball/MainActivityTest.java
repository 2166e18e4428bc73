/*
 * Robolectric tests for MainActivity that drive it through a shadowed SensorManager. Each test
 * builds the activity through its lifecycle with setup(). Some tests first register a fake
 * accelerometer, then push X-axis readings and check the answer text, the ball's background
 * drawable, the animation and the view visibility. Others call shakeIt or the options panel
 * directly. The sensors field is per test instance, and readX depends on the same accelerometer
 * object that launchWithAccelerometer added.
 */
package com.norratra.magic.eight.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Shadow of the application's sensor service: tests push readings through it and count the
	 * listeners the activity has registered.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment
			.getApplication().getSystemService(Context.SENSOR_SERVICE));
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private ActivityController<MainActivity> launchWithAccelerometer() {
		// The sensor must be added before setup() so the activity finds an accelerometer while it
		// starts and registers its listener.
		sensors.addSensor(accelerometer);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Sends a reading past the code's 100 ms throttle, which reads the wall clock. */
	private void readX(float x) throws InterruptedException {
		Thread.sleep(150);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build());
	}

	/** Checks that the answer is one of k1..k20 over its range's ball; returns that ball. */
	private int assertAnswerOnItsBall(MainActivity activity) {
		// Compares the shown text against all twenty k-strings, looked up by name at runtime.
		TextView texto = activity.findViewById(R.id.bolaTexto);
		for (int k = 1; k <= 20; k++) {
			int id = activity.getResources().getIdentifier("k" + k, "string", activity.getPackageName());
			if (activity.getString(id).contentEquals(texto.getText())) {
				// Answers k1–k10 map to ball8si, k11–k15 to ball8nosabe and k16–k20 to ball8no;
				// for example, k12 gives ball8nosabe.
				int ball = k <= 10 ? R.drawable.ball8si : k <= 15 ? R.drawable.ball8nosabe : R.drawable.ball8no;
				// The background must have been inflated from exactly that drawable resource, not
				// just any drawable.
				assertEquals(ball, shadowOf(texto.getBackground()).getCreatedFromResId());
				return ball;
			}
		}
		// Reached only when the text matches none of the twenty answers, including when it is
		// empty.
		throw new AssertionError("not an answer: " + texto.getText());
	}

	@Test
	public void launchShowsBallAndToastAndListensToAccelerometer() {
		ActivityController<MainActivity> controller = launchWithAccelerometer();
		MainActivity activity = controller.get();

		assertNotNull(activity.findViewById(R.id.bolaTexto));
		assertNotNull(activity.findViewById(R.id.bolaEntera));
		assertEquals("Agita para preguntar", ShadowToast.getTextOfLatestToast());
		// Exactly one listener, so it was registered once; pause must remove it and resume must
		// add it back.
		assertEquals(1, sensors.getListeners().size());

		controller.pause();
		assertEquals(0, sensors.getListeners().size());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void launchWithoutAccelerometerStillOpensTheBall() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertNotNull(activity.findViewById(R.id.bolaEntera));
		// No sensor was added to the shadow here, so the activity must still start and register
		// nothing.
		assertEquals(0, sensors.getListeners().size());
	}

	@Test
	public void optionsMenuHoldsTheSettingsItem() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new RoboMenu(activity);

		// Drives the same path the framework uses to build the options menu; true means the menu
		// is shown.
		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals(1, menu.size());
		assertEquals("Ajustes", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void strongShakeShowsAnAnswerAfterTheBallShakesAndFades() throws Exception {
		MainActivity activity = launchWithAccelerometer().get();
		View texto = activity.findViewById(R.id.bolaTexto);
		View bola = activity.findViewById(R.id.bolaEntera);

		readX(12);
		assertAnswerOnItsBall(activity);
		assertEquals(View.GONE, texto.getVisibility());
		Animation shake = bola.getAnimation();
		assertTrue(shake instanceof TranslateAnimation);

		// Advances the main looper's clock by five seconds so the shake animation and any delayed
		// steps finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.VISIBLE, texto.getVisibility());
		assertEquals(View.GONE, bola.getVisibility());

		readX(-12);
		assertEquals(View.GONE, texto.getVisibility());
		assertEquals(View.VISIBLE, bola.getVisibility());
		assertTrue(bola.getAnimation() instanceof TranslateAnimation);
		// Each strong reading starts a fresh animation object rather than reusing the first one.
		assertNotSame(shake, bola.getAnimation());
	}

	@Test
	public void readingsUpToTenShakeNothing() throws Exception {
		MainActivity activity = launchWithAccelerometer().get();

		readX(5);
		// Pins the boundary: a reading only a hair above ten must still leave the ball unanimated
		// and the text empty.
		readX(10.00004f);
		assertNull(activity.findViewById(R.id.bolaEntera).getAnimation());
		assertEquals("", ((TextView) activity.findViewById(R.id.bolaTexto)).getText().toString());
	}

	@Test
	public void eachRangeOfAnswersHasItsBall() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Set<Integer> balls = new HashSet<>();
		// Calls shakeIt directly, without sensor events, until all three balls appear; the
		// 1000-try cap makes the test fail instead of hang.
		for (int i = 0; i < 1000 && balls.size() < 3; i++) {
			activity.shakeIt();
			balls.add(assertAnswerOnItsBall(activity));
		}
		assertEquals(3, balls.size());
	}
}
