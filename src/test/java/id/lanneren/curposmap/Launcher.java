package id.lanneren.curposmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * Starts a screen in its host here, Robolectric, and prints what it shows. Not one of the tests:
 * the README's start command runs it with the screen's name (MyCurPos where none is named) and,
 * if given, a position (latitude longitude) that reaches the device's LocationManager as a GPS
 * fix would, once before the screen opens and once while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.setProperty("launcher.args", String.join(" ", args));
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Robolectric leaves threads behind that would keep Maven waiting
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		String[] args = System.getProperty("launcher.args", "").trim().split("\\s+");
		int at = args[0].matches("[A-Za-z]\\w*") ? 1 : 0;
		String screen = at == 1 ? args[0] : "MyCurPos";
		boolean position = args.length >= at + 2;
		if (position) {
			Device.fix(LocationManager.GPS_PROVIDER, Double.parseDouble(args[at]),
					Double.parseDouble(args[at + 1]), 0);
		}
		Activity activity = Robolectric.buildActivity(
				Class.forName("id.lanneren.curposmap." + screen).asSubclass(Activity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		if (position) {
			Device.fix(LocationManager.GPS_PROVIDER, Double.parseDouble(args[at]),
					Double.parseDouble(args[at + 1]), 0);
		}

		System.out.println("== " + screen + " ==");
		System.out.println(Device.text(activity, R.id.tvHeadingA));
		System.out.println(Device.text(activity, R.id.tvLocation));
		System.out.println(Device.map(activity));
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		StringBuilder titles = new StringBuilder("Menu:");
		for (int i = 0; i < menu.size(); i++) {
			titles.append(i == 0 ? " " : " | ").append(menu.getItem(i).getTitle());
		}
		System.out.println(titles);
	}
}
