/*
 * Drives MyCurPosOld through Robolectric, with Device shadowing every Geocoder (Jakarta unless a
 * test says otherwise) and feeding fixes to the LocationManager. Checks what the screen shows on
 * opening, that GPS fixes redraw its text and map only while it is resumed, and what its menu
 * items do. Unlike MyCurPos it prints eight decimals and no speed, and keeps zoom controls off.
 */
package id.lanneren.curposmap;

import static android.location.LocationManager.GPS_PROVIDER;
import static id.lanneren.curposmap.Device.map;
import static id.lanneren.curposmap.Device.menu;
import static id.lanneren.curposmap.Device.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class MyCurPosOldTest {

	/**
	 * Every test starts with this place; Device.address replaces the list that all Geocoder
	 * lookups return.
	 */
	@Before
	public void inJakarta() {
		Device.address("Jakarta", "Jl. Medan Merdeka, Jakarta");
	}

	private static MyCurPosOld open() {
		return Robolectric.buildActivity(MyCurPosOld.class).setup().get();
	}

	@Test
	public void opensWithTheProvidersThenTheDevicePosition() {
		// The fix goes in before the screen is built, so it is already the GPS provider's
		// last-known location when the screen is created.
		Device.fix(GPS_PROVIDER, -6.2, 106.8, 0);
		ActivityController<MyCurPosOld> controller = Robolectric.buildActivity(MyCurPosOld.class).create();
		MyCurPosOld activity = controller.get();
		// Right after create the location text still lists the providers line by line; the
		// position replaces it only in the later lifecycle steps.
		assertEquals("Available Provider : gps\nAvailable Provider : passive\nAvailable Provider : network\n",
				text(activity, R.id.tvLocation));
		controller.start().postCreate(null).resume().visible();
		assertEquals("Jakarta", text(activity, R.id.tvHeadingA));
		assertEquals("Your Position : -6.20000000\u00B0, 106.80000000\u00B0", text(activity, R.id.tvLocation));
		assertEquals("Map: Normal, camera -6.2,106.8 zoom 16.0, my location on, zoom controls off\n"
				+ "Marker: Jakarta - You are here (-6.2,106.8)", map(activity));
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		String best = locationManager.getBestProvider(new Criteria(), false);
		// The screen asks for updates every 300 ms from the provider that getBestProvider picks
		// for an empty Criteria.
		assertEquals(300, shadowOf(locationManager).getLegacyLocationRequests(best).get(0).getIntervalMillis());
	}

	@Test
	public void providerFixRedrawsTheMapUntilPaused() {
		ActivityController<MyCurPosOld> controller = Robolectric.buildActivity(MyCurPosOld.class).setup();
		MyCurPosOld activity = controller.get();
		// With no fix yet the screen shows its Manado fallback.
		assertEquals("Manado", text(activity, R.id.tvHeadingA));
		Device.fix(GPS_PROVIDER, -6.2, 106.8, 10);
		assertEquals("Jakarta", text(activity, R.id.tvHeadingA));
		assertEquals("Your Position : -6.20000000\u00B0, 106.80000000\u00B0", text(activity, R.id.tvLocation));
		assertEquals("Map: Normal, camera -6.2,106.8 zoom 16.0, my location on, zoom controls off\n"
				+ "Marker: Jakarta - U R Here. Lat : -6.200\u00B0. Lon : 106.800\u00B0 (-6.2,106.8)",
				map(activity));

		// While paused the fix is not seen; after resume the same coordinates, sent 5 s later,
		// come through.
		controller.pause();
		Device.fix(GPS_PROVIDER, -6.3, 106.9, 10);
		assertEquals("Your Position : -6.20000000\u00B0, 106.80000000\u00B0", text(activity, R.id.tvLocation));
		controller.resume();
		Device.fix(GPS_PROVIDER, -6.3, 106.9, 10);
		assertEquals("Your Position : -6.30000000\u00B0, 106.90000000\u00B0", text(activity, R.id.tvLocation));
	}

	@Test
	public void shareOpensTheChooserAtOnce() {
		Device.fix(GPS_PROVIDER, -6.2, 106.8, 0);
		// Here share starts the chooser at once, with no dialog, and its text names the area, not
		// the address line.
		Intent chooser = menu(open(), R.id.action_curposmapsharedata);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My-Current-Position", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Share my current position : Jakarta\r\n"
				+ "http://maps.google.com/maps?q=-6.2000000000000,106.8000000000000",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshRedrawsFromANewGPSTracker() {
		MyCurPosOld activity = open();
		// With no fix at all the refresh fails with a toast and the heading stays on Manado.
		menu(activity, R.id.action_refresh);
		assertEquals("Cannot Refresh. Check GPS Network and restart this application.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("Manado", text(activity, R.id.tvHeadingA));

		Device.fix(GPS_PROVIDER, -6.2, 106.8, 0);
		activity = open();
		menu(activity, R.id.action_refresh);
		assertEquals("Current Position Refreshed", ShadowToast.getTextOfLatestToast());
		assertEquals("Map: Normal, camera -6.2,106.8 zoom 16.0, my location on, zoom controls off\n"
				+ "Marker: Jakarta - U R Here. Lat : -6.200\u00B0. Lon : 106.800\u00B0 (-6.2,106.8)",
				map(activity));
	}

	@Test
	public void compassHelpAboutUsAndExitWorkAsOnTheMainScreen() {
		Device.assertCompass(MyCurPosOld.class);
		MyCurPosOld activity = open();
		assertEquals(Help.class.getName(), menu(activity, R.id.action_help).getComponent().getClassName());
		assertEquals(TentangKami.class.getName(),
				menu(activity, R.id.action_aboutus).getComponent().getClassName());
		// menu already took the help and about-us starts off the queue, so assertExit's check that
		// nothing started is not upset by them.
		Device.assertExit(activity);
	}
}
