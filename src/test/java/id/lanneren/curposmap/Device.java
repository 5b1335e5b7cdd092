package id.lanneren.curposmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in the tests: the device's location fixes, its sensors, what its geocoder
 * answers (every Geocoder, as the screens make their own), and what the screen shows.
 */
@Implements(Geocoder.class)
public class Device {

	private static List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses;
	}

	// From now on the geocoder finds this place for every position; with a null area, nothing
	static void address(String area, String line) {
		addresses = new ArrayList<Address>();
		if (area != null) {
			Address address = new Address(Locale.US);
			address.setLocality(area);
			address.setAddressLine(0, line);
			addresses.add(address);
		}
	}

	// A fix of the given provider 5 s after the last, as the device's LocationManager gets it
	static void fix(String provider, double latitude, double longitude, float speed) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// What the map fragment shows of its map
	static String map(Activity activity) {
		return ((TextView) activity.getFragmentManager().findFragmentById(R.id.mapView).getView())
				.getText().toString();
	}

	static Intent menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	// Presses a button of the dialog shown last
	static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Flat on its back, with north first to its right and then ahead: the needle turns to -270, then 0
	static void assertCompass(Class<? extends Activity> screen) {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensorManager).addSensor(accelerometer);
		shadowOf(sensorManager).addSensor(magnetometer);
		Activity activity = Robolectric.buildActivity(screen).setup().get();

		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, 9.81f }).build());
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnetometer).setValues(new float[] { 30, 0, -40 }).build());
		assertNeedle(activity, 0, -270);
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnetometer).setValues(new float[] { 0, 30, -40 }).build());
		assertNeedle(activity, -270, 0);
	}

	private static void assertNeedle(Activity activity, float from, float to) {
		Object turn = activity.findViewById(R.id.imageNeedle).getAnimation();
		assertEquals(from, (float) ReflectionHelpers.getField(turn, "mFromDegrees"), 0.5f);
		assertEquals(to, (float) ReflectionHelpers.getField(turn, "mToDegrees"), 0.5f);
	}

	// Exit asks first: No closes the dialog and starts nothing, Yes goes to the home screen
	static void assertExit(Activity activity) {
		assertNull(menu(activity, R.id.action_exit));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Close My-Current-Position?", shadowOf(dialog).getMessage());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		menu(activity, R.id.action_exit);
		click(AlertDialog.BUTTON_POSITIVE);
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
	}
}
