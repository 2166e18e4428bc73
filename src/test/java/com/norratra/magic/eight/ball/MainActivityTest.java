package com.norratra.magic.eight.ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.Window;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment
			.getApplication().getSystemService(Context.SENSOR_SERVICE));

	@Test
	public void launchShowsBallAndToastAndListensToAccelerometer() {
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertNotNull(activity.findViewById(R.id.bolaTexto));
		assertNotNull(activity.findViewById(R.id.bolaEntera));
		assertEquals("Agita para preguntar", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sensors.getListeners().size());

		controller.pause();
		assertEquals(0, sensors.getListeners().size());
	}

	@Test
	public void launchWithoutAccelerometerStillOpensTheBall() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertNotNull(activity.findViewById(R.id.bolaEntera));
		assertEquals(0, sensors.getListeners().size());
	}

	@Test
	public void optionsMenuHoldsTheSettingsItem() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Menu menu = new RoboMenu(activity);

		assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertEquals(1, menu.size());
		assertEquals("Ajustes", menu.getItem(0).getTitle().toString());
	}
}
