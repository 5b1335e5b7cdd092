/*
 * Drives MyCurPos through Robolectric with the same Device shadow and Jakarta default as the older
 * screen's tests. Fixes made before opening show without speed, while fixes that arrive as the
 * screen runs add a smoothed speed in km/h, and pausing disconnects the GoogleApiClient so later
 * fixes change nothing. Also checks the map type buttons, the share dialog, refresh, the compass
 * and the help, about-us and exit items.
 */
package id.lanneren.curposmap;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static id.lanneren.curposmap.Device.map;
import static id.lanneren.curposmap.Device.menu;
import static id.lanneren.curposmap.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.class)
public class MyCurPosTest {

	@Before
	public void inJakarta() {
		Device.address("Jakarta", "Jl. Medan Merdeka, Jakarta");
	}

	private static MyCurPos open() {
		return Robolectric.buildActivity(MyCurPos.class).setup().get();
	}

	@Test
	public void opensOnTheDevicePositionAndItsArea() {
		Device.fix(GPS_PROVIDER, -6.2, 106.8, 0);
		MyCurPos activity = open();
		assertEquals("Jakarta", text(activity, R.id.tvHeadingA));
		// Six decimals here, against eight on MyCurPosOld.
		assertEquals("Your Position : -6.200000\u00B0, 106.800000\u00B0", text(activity, R.id.tvLocation));
	}

	@Test
	public void mapReadyWithoutALocationShowsManado() {
		MyCurPos activity = open();
		assertEquals("Manado", text(activity, R.id.tvHeadingA));
		// With no fix at all, position, heading, camera and marker fall back to Manado at 1.33,
		// 124.53, zoom 16.
		assertEquals("Your Position : 1.330000\u00B0, 124.530000\u00B0", text(activity, R.id.tvLocation));
		assertEquals("Map: Normal, camera 1.33,124.53 zoom 16.0, my location on, zoom controls on\n"
				+ "Marker: Manado - You are here (1.33,124.53)", map(activity));
	}

	@Test
	public void positionWithoutAnAddressStillShowsText() {
		// A null area empties the lookup, so heading and share fall to the "Unknown Area" and
		// "Unknown Address" texts that GPSTracker returns when nothing is found.
		Device.address(null, null);
		// A network fix alone is enough for the position.
		Device.fix(NETWORK_PROVIDER, -6.2, 106.8, 0);
		MyCurPos activity = open();
		assertEquals("Unknown Area", text(activity, R.id.tvHeadingA));
		assertEquals("Your Position : -6.200000\u00B0, 106.800000\u00B0", text(activity, R.id.tvLocation));
		// The empty words leave nothing between the two blank-line breaks.
		assertEquals(" My-Current-Position Application. Share my current position : Unknown Address\r\n\r\n"
				+ "\r\n\r\nhttp://maps.google.com/maps?q=-6.2000000000000,106.8000000000000",
				share(activity, "").getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void radioButtonsSetTheMapType() {
		MyCurPos activity = open();
		activity.findViewById(R.id.radioMapSatellite).performClick();
		// Only the prefix is compared: "Map: Satellite" is 14 characters, "Map: Hybrid" and "Map:
		// Normal" are 11.
		assertEquals("Map: Satellite", map(activity).substring(0, 14));
		activity.findViewById(R.id.radioMapHybrid).performClick();
		assertEquals("Map: Hybrid", map(activity).substring(0, 11));
		activity.findViewById(R.id.radioMapNormal).performClick();
		assertEquals("Map: Normal", map(activity).substring(0, 11));
	}

	@Test
	public void followsThePositionWithASmoothedSpeedUntilPaused() {
		ActivityController<MyCurPos> controller = Robolectric.buildActivity(MyCurPos.class).setup();
		MyCurPos activity = controller.get();
		// 10 m/s is 36 km/h, of which the first fix counts one third
		Device.fix(GPS_PROVIDER, -6.2, 106.8, 10);
		assertEquals("Jakarta", text(activity, R.id.tvHeadingA));
		assertEquals("Your Pos. : -6.200000\u00B0, 106.800000\u00B0. Spd. : 12 KpH",
				text(activity, R.id.tvLocation));
		assertEquals("Map: Normal, camera -6.2,106.8 zoom 16.0, my location on, zoom controls on\n"
				+ "Marker: Jakarta - U R Here. Lat : -6.200\u00B0. Lon : 106.800\u00B0 (-6.2,106.8)",
				map(activity));

		// The user zooms out; the next fix keeps that zoom
		((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapView)).getMap()
				.animateCamera(CameraUpdateFactory.newCameraPosition(
						new CameraPosition(new LatLng(-6.2, 106.8), 12)));
		// The speeds fit a running average of (2 × previous + new) / 3 in km/h: (2 × 12 + 36) / 3
		// = 20.
		Device.fix(GPS_PROVIDER, -6.3, 106.9, 10);
		assertEquals("Your Pos. : -6.300000\u00B0, 106.900000\u00B0. Spd. : 20 KpH",
				text(activity, R.id.tvLocation));
		// The camera follows the fix but keeps zoom 12, and the single marker is shown at the new
		// place.
		assertEquals("Map: Normal, camera -6.3,106.9 zoom 12.0, my location on, zoom controls on\n"
				+ "Marker: Jakarta - U R Here. Lat : -6.300\u00B0. Lon : 106.900\u00B0 (-6.3,106.9)",
				map(activity));

		controller.pause();
		// Pause disconnects the client, so the -6.4, 107.0 fix leaves the text as it was.
		assertFalse(activity.googleApiClient.isConnected());
		Device.fix(GPS_PROVIDER, -6.4, 107.0, 10);
		assertEquals("Your Pos. : -6.300000\u00B0, 106.900000\u00B0. Spd. : 20 KpH",
				text(activity, R.id.tvLocation));
	}

	@Test
	public void compassTurnsTheNeedle() {
		Device.assertCompass(MyCurPos.class);
	}

	// Returns the ACTION_SEND inside the chooser that "Proceed to share" starts
	private static Intent share(MyCurPos activity, String words) {
		// Share on this screen opens a dialog first, so nothing has started yet.
		assertNull(menu(activity, R.id.action_curposmapsharedata));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(words);
		Device.click(AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send to", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void shareSendsTheAddressTheWordsAndAMapLink() {
		Device.fix(GPS_PROVIDER, -6.2, 106.8, 0);
		MyCurPos activity = open();
		Intent send = share(activity, "Meet me here");
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Subject and text differ from MyCurPosOld's: the full address line, then the words, then
		// the map link with 13 decimals.
		assertEquals("[MCP] My-Current-Position Application", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(" My-Current-Position Application. Share my current position : "
				+ "Jl. Medan Merdeka, Jakarta\r\n\r\nMeet me here\r\n\r\n"
				+ "http://maps.google.com/maps?q=-6.2000000000000,106.8000000000000",
				send.getStringExtra(Intent.EXTRA_TEXT));

		menu(activity, R.id.action_curposmapsharedata);
		// Cancelling the dialog starts no chooser.
		Device.click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void refreshRedrawsTheLatestFix() {
		MyCurPos activity = open();
		// With no fix yet, refresh fails and the heading stays on Manado.
		menu(activity, R.id.action_refresh);
		assertEquals("Cannot Refresh. Check GPS Network and restart this application.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("Manado", text(activity, R.id.tvHeadingA));

		Device.fix(GPS_PROVIDER, -6.2, 106.8, 10);
		activity = open();
		// A fix made before opening shows in the plain format, with no speed.
		assertEquals("Your Position : -6.200000\u00B0, 106.800000\u00B0", text(activity, R.id.tvLocation));
		menu(activity, R.id.action_refresh);
		assertEquals("Current Position Refreshed", ShadowToast.getTextOfLatestToast());
		// Refresh counts that fix's speed once: (2 × 0 + 36) / 3 = 12.
		assertEquals("Your Pos. : -6.200000\u00B0, 106.800000\u00B0. Spd. : 12 KpH",
				text(activity, R.id.tvLocation));

		// After moving on, refresh keeps the new place and counts its speed once more
		Device.fix(GPS_PROVIDER, -6.3, 106.9, 10);
		menu(activity, R.id.action_refresh);
		// The -6.3 fix itself raised the speed to (2 × 12 + 36) / 3 = 20, and refresh counts it
		// again: (2 × 20 + 36) / 3 ≈ 25.
		assertEquals("Your Pos. : -6.300000\u00B0, 106.900000\u00B0. Spd. : 25 KpH",
				text(activity, R.id.tvLocation));
	}

	@Test
	public void helpOpensItsScreen() {
		Intent help = menu(open(), R.id.action_help);
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		// The screen is built from the very intent that the menu started.
		Help screen = Robolectric.buildActivity(Help.class, help).setup().get();
		assertEquals(screen.getString(R.string.help_text), text(screen, R.id.tvHelp));
	}

	@Test
	public void aboutUsOpensItsScreen() {
		Intent about = menu(open(), R.id.action_aboutus);
		assertEquals(TentangKami.class.getName(), about.getComponent().getClassName());
		TentangKami screen = Robolectric.buildActivity(TentangKami.class, about).setup().get();
		assertEquals(screen.getString(R.string.about_text), text(screen, R.id.tvTentangKami));
	}

	@Test
	public void exitAsksBeforeGoingHome() {
		// The same exit check as MyCurPosOld, here on a freshly opened screen.
		Device.assertExit(open());
	}
}
