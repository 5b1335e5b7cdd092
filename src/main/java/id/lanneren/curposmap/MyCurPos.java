/*
 * Shows a map with a marker at the device's position, a compass needle that turns with the phone's
 * heading, and a menu to share, refresh, get help, or leave. onCreate takes a first position from
 * GPSTracker, or fixed fallback values if it has none, and sets up the map, the map-type radio
 * buttons and the location client. onResume registers the sensors and connects the client.
 * onConnected then asks for fused location updates every 5 s. Each fix reaches pekerjaanBerulang,
 * which redraws the marker, text and camera. latCurPos, lonCurPos and namaArea are shared by
 * onMapReady, each fix, the refresh item and the share dialog.
 */
package id.lanneren.curposmap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

public class MyCurPos extends ActionBarActivity implements
		OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Built in onCreate, connected in onResume, and disconnected in onPause, onStop and onDestroy.
	 */
	public GoogleApiClient googleApiClient;
	/**
	 * Asks for a location update every 5000 ms.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	/**
	 * Null until onConnected reads the last known location or onLocationChanged delivers a fix.
	 * onResume resets it so that onConnected requests updates again.
	 */
	private Location location;

	GlobeTriangle globeTriangle;
	GPSTracker gps;
	private TextView tvHeadingA;
	private TextView tvLocation;
	private GoogleMap myGooMap;
	/**
	 * Stays true until the first camera move in pekerjaanBerulang happens on a non-null map. Later
	 * fixes keep the user's zoom instead of forcing 16.
	 */
	private boolean bMapPertama = true;
	private float iDelay = 0;
	private double latCurPos, lonCurPos, altCurPos;
	private float fSpeed;
	/**
	 * Starts at 0 and is fed back into filter on every fix, so the speed shown rises gradually,
	 * e.g. 0 then 10 then 16.7 km/h for two fixes at 30 km/h.
	 */
	private float filtSpeed;
	private float lastZoom;
	private String namaArea;
	private DecimalFormat LocDigitFormat1, LocDigitFormat2, LocDigitFormat4Share,
			SpeedFormat;
	RadioGroup rg;
	public Marker myCurPos;
	private String bestProvider;

	private String mySnippet = "Hello World";


	/**
	 * The angle the needle was last left at. It is used as the start of the next animation and
	 * stored negated, like the target angle.
	 */
	private float currentRoseDegree = 0f;

	private float maxSpeed = 260;
	private float minSpeed = 0;

	private ImageView image_Needle;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagnetometer;

	private float mLastAccelerometer[] = new float[3];
	private float mLastMagnetometer[] = new float[3];
	/**
	 * The rotation is computed only once both sensors have reported at least once, because
	 * getRotationMatrix needs both vectors.
	 */
	private boolean mLastAccelerometerSet = false;
	private boolean mLastMagnetometerSet = false;
	/**
	 * mR is the 3x3 rotation matrix. getOrientation fills mOrientation with azimuth, pitch and
	 * roll in radians.
	 */
	private float mR[] = new float[9];
	private float mOrientation[] = new float[3];

	// Rotates the compass needle from accelerometer and magnetometer readings
	private SensorEventListener mSensorEventListener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			if (event.sensor == mAccelerometer) {
				// Copies each sensor's latest values into its own buffer, so a reading from one
				// sensor is paired with the last reading from the other.
				System.arraycopy(event.values, 0, mLastAccelerometer, 0,
						event.values.length);
				mLastAccelerometerSet = true;
			} else if (event.sensor == mMagnetometer) {
				System.arraycopy(event.values, 0, mLastMagnetometer, 0,
						event.values.length);
				mLastMagnetometerSet = true;
			}
			if (mLastAccelerometerSet && mLastMagnetometerSet) {
				SensorManager.getRotationMatrix(mR, null, mLastAccelerometer,
						mLastMagnetometer);
				SensorManager.getOrientation(mR, mOrientation);
				float azimuthInRadians = mOrientation[0];
				// The azimuth comes in -PI..PI. Converting to degrees, adding 360 and taking
				// modulo 360 maps it into 0..360, e.g. -90 becomes 270.
				float RoseDegree = (float) (Math
						.toDegrees(azimuthInRadians) + 360) % 360;

				// Turns the needle opposite to the device heading so it keeps pointing north. The
				// pivot at 0.5/0.5 is the image centre.
				RotateAnimation ra = new RotateAnimation(
						currentRoseDegree, -RoseDegree,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.reset();
				ra.setDuration(1000);
				// Keeps the image at the end angle after the animation finishes. Without it the
				// needle would snap back to 0.
				ra.setFillAfter(true);

				image_Needle.startAnimation(ra);
				currentRoseDegree = -RoseDegree;
			}
		}
	}; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycurpos);

		tvHeadingA = (TextView) findViewById(R.id.tvHeadingA);
		tvLocation = (TextView) findViewById(R.id.tvLocation);

		RadioGroup rg = (RadioGroup) findViewById(R.id.radioMapType);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		image_Needle = (ImageView) findViewById(R.id.imageNeedle);

		// Three and six decimals with a degree sign for display, thirteen plain decimals for the
		// shared map query, and whole numbers for speed.
		LocDigitFormat1 = new DecimalFormat("#0.000\u00B0");
		LocDigitFormat2 = new DecimalFormat("#0.000000\u00B0");
		LocDigitFormat4Share = new DecimalFormat("#0.0000000000000");
		SpeedFormat = new DecimalFormat("#0");

		gps = new GPSTracker(MyCurPos.this);
		globeTriangle = new GlobeTriangle();

		// The initial position used by onMapReady. Without a tracker fix, fixed coordinates and an
		// area name are used instead.
		if (gps.canGetLocation()) {
			latCurPos = gps.getLatitude();
			lonCurPos = gps.getLongitude();
			altCurPos = gps.getAltitude();
			namaArea = gps.getArea(latCurPos, lonCurPos);

		} else {
			latCurPos = 1.33;
			lonCurPos = 124.53;
			altCurPos = 0;
			namaArea = "Manado";
		}

		tvHeadingA.setText(namaArea);

		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.mapView);
		// getMapAsync calls onMapReady later. myGooMap is read now so the radio listener and
		// pekerjaanBerulang have a map reference; every later use checks it for null.
		mapFragment.getMapAsync(this);
		myGooMap = mapFragment.getMap();
		if (myGooMap != null) {
			myGooMap.getUiSettings().setZoomControlsEnabled(true);

		} else {
			Toast.makeText(getApplicationContext(),
					"This application can not work. Check GPS Network...",
					Toast.LENGTH_LONG).show();
		}
		// Each map-type choice applies only when a map exists and otherwise shows the same
		// warning.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioMapNormal:
					if (myGooMap != null) {
						myGooMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					} else {
						Toast.makeText(getApplicationContext(),
								"This application can not work. Check GPS Network...",
								Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.radioMapSatellite:
					if (myGooMap != null) {
						myGooMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					} else {
						Toast.makeText(getApplicationContext(),
								"This application can not work. Check GPS Network...",
								Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.radioMapHybrid:
					if (myGooMap != null) {
						myGooMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					} else {
						Toast.makeText(getApplicationContext(),
								"This application can not work. Check GPS Network...",
								Toast.LENGTH_LONG).show();
					}
					break;
				}

			}
		});

		// Registers this activity for connection callbacks. The client is not connected here;
		// onResume does that.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// SENSOR_DELAY_GAME gives a fairly fast rate, so the needle animation is restarted often.
		mSensorManager.registerListener(mSensorEventListener, mAccelerometer,
				SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(mSensorEventListener, mMagnetometer,
				SensorManager.SENSOR_DELAY_GAME);

		// Drops any running updates and disconnects before reconnecting, so onConnected always
		// runs again with location null.
		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					googleApiClient, MyCurPos.this);
			googleApiClient.disconnect();
		}

		location = null;

		googleApiClient.connect();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void Finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mSensorManager.unregisterListener(mSensorEventListener, mAccelerometer);
		mSensorManager.unregisterListener(mSensorEventListener, mMagnetometer);
		mSensorEventListener = null;
		mSensorManager = null;

		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					googleApiClient, MyCurPos.this);
			googleApiClient.disconnect();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		mSensorManager.unregisterListener(mSensorEventListener, mAccelerometer);
		mSensorManager.unregisterListener(mSensorEventListener, mMagnetometer);

		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					googleApiClient, MyCurPos.this);
			googleApiClient.disconnect();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Sensors and location updates stop while the activity is not in the foreground, and
		// onResume restores both.
		mSensorManager.unregisterListener(mSensorEventListener, mAccelerometer);
		mSensorManager.unregisterListener(mSensorEventListener, mMagnetometer);

		if (googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(
					googleApiClient, MyCurPos.this);
			googleApiClient.disconnect();
		}

	}

	/**
	 * Places the first marker at the onCreate position at zoom 16, using the map passed in here.
	 * pekerjaanBerulang later clears the map and redraws it.
	 */
	public void onMapReady(GoogleMap myGMap) {

		tvHeadingA.setText(namaArea);
		tvLocation.setText("Your Position : " + LocDigitFormat2.format(latCurPos)
				+ ", " + LocDigitFormat2.format(lonCurPos));

		LatLng CurPos = new LatLng(latCurPos, lonCurPos);
		
		
		CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(CurPos)
			.zoom(16)
			.build();
		myGMap.setMyLocationEnabled(true);
		myGMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		
		mySnippet = "You are here";
		myCurPos = myGMap.addMarker(new MarkerOptions().title(namaArea).snippet(mySnippet)
				.position(CurPos));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.curposmap, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.action_curposmapsharedata:
			try {
				final Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");

				final EditText txtUrl = new EditText(this);

				txtUrl.setHint("Say something...");

				// The marker is removed as soon as share is chosen. The next pekerjaanBerulang
				// call adds a new one.
				if (myCurPos != null) {
					myCurPos.remove();
				}

				new AlertDialog.Builder(this)
						.setTitle("My-Current-Position Application")
						.setMessage("Enter your words...")
						.setView(txtUrl)
						.setPositiveButton("Proceed to share",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Read when the button is pressed, so the typed text is
										// included. txtUrl and sendIntent are final so this
										// listener can capture them.
										String myText = txtUrl.getText()
												.toString();
										sendIntent
												.putExtra(
														Intent.EXTRA_SUBJECT,
														"[MCP] My-Current-Position Application");
										// The body holds the tracker's address, the user's text,
										// and a map query made from latitude and longitude with
										// thirteen decimals.
										sendIntent
												.putExtra(
														Intent.EXTRA_TEXT,
														" My-Current-Position Application. Share my current position : "
																+ gps.getAddress(
																		latCurPos,
																		lonCurPos)
																+ "\r\n\r\n"
																+ myText
																+ "\r\n\r\n"
																+ "http://maps.google.com/maps?q="
																+ LocDigitFormat4Share
																		.format(latCurPos)
																+ ","
																+ LocDigitFormat4Share
																		.format(lonCurPos));

										// The chooser lets the user pick which app sends the text.
										startActivity(Intent.createChooser(
												sendIntent, getResources()
														.getText(
																R.string.send_to)));

									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;

		case R.id.action_refresh:
			// The field holds the last location, read in onConnected or handed to onLocationChanged.
			if (location != null) {
				// Redraws from the stored fix. Passing false keeps that location instead of asking
				// a new GPSTracker.
				pekerjaanBerulang(location, false);
				Toast.makeText(getApplicationContext(),
						"Current Position Refreshed", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(getApplicationContext(),
						"Cannot Refresh. Check GPS Network and restart this application.",
						Toast.LENGTH_SHORT).show();
			}
			return true;

		case R.id.action_help:
			Intent i = new Intent(this, Help.class);
			startActivity(i);
			return true;

		case R.id.action_aboutus:
			try {
				Intent iAbout = new Intent(this, TentangKami.class);
				startActivity(iAbout);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;

		case R.id.action_exit:
			new AlertDialog.Builder(this)
					.setMessage("Close My-Current-Position?")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Sends the user to the home screen
									Intent intent = new Intent(
											Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_HOME);
									// The home screen is shown in a new task; this activity is not
									// finished by this call.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							}).show();

			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	/**
	 * Called for each fused fix and for refresh. clear() runs first, so only the marker added at
	 * the end stays on the map. With lRefreshGPS true, the given location is replaced by a new
	 * GPSTracker's reading.
	 */
	public void pekerjaanBerulang(Location lokasi, boolean lRefreshGPS) {
		if (myGooMap != null) {
			myGooMap.clear();
		}

		if (lRefreshGPS) {
			gps = new GPSTracker(MyCurPos.this);
			lokasi = gps.getLocation();
		} else {
			// A null location falls back to a new tracker's reading, so lokasi must be non-null by
			// the time the coordinates below are read.
			if (lokasi == null) {
				gps = new GPSTracker(MyCurPos.this);
				lokasi = gps.getLocation();
			}
			gps.getLocation();
		}
		
		latCurPos = lokasi.getLatitude();
		lonCurPos = lokasi.getLongitude();
		// m/s to km/h
		fSpeed = (float) (lokasi.getSpeed() * 3.6);
		// A portion of 3 gives the new speed one third of the weight and the previous filtered
		// speed two thirds.
		filtSpeed = filter(filtSpeed, fSpeed, 3);
		altCurPos = lokasi.getAltitude();
		// The area name comes from whichever tracker gps now refers to.
		namaArea = gps.getArea(latCurPos, lonCurPos);

		tvHeadingA.setText(namaArea);
		mySnippet = "U R Here. Lat : "
				+ LocDigitFormat1.format(latCurPos) + "."
				+ " Lon : " + LocDigitFormat1.format(lonCurPos);

		tvLocation.setText("Your Pos. : " + LocDigitFormat2.format(latCurPos)
				+ ", " + LocDigitFormat2.format(lonCurPos) + ". Spd. : "
				+ SpeedFormat.format(filtSpeed) + " KpH");


		LatLng latLng = new LatLng(latCurPos, lonCurPos);

		if (myGooMap != null) {
			myGooMap.setMyLocationEnabled(true);
		} else {
			Toast.makeText(getApplicationContext(),
					"This application can not work. Check GPS Network...",
					Toast.LENGTH_LONG).show();
		}


		// The first successful redraw centres at zoom 16, as onMapReady does.
		if (bMapPertama) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(latLng)
					.zoom(16)
					.build();
			if (myGooMap != null) {
				myGooMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				// Cleared only here, so if the map was null the next fix tries zoom 16 again.
				bMapPertama = false;
			} else {
				Toast.makeText(getApplicationContext(),
						"This application can not work. Check GPS Network...",
						Toast.LENGTH_LONG).show();
			}

		} else {
			if (myGooMap != null) {
				// Keep the zoom level the user has chosen
				lastZoom = myGooMap.getCameraPosition().zoom;
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(latLng)
						.zoom(lastZoom)
						.build();
				myGooMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
			} else {
				Toast.makeText(getApplicationContext(),
						"This application can not work. Check GPS Network...",
						Toast.LENGTH_LONG).show();
			}

		}


		if (myGooMap != null) {
			// Kept in myCurPos so the share item can remove it.
			myCurPos = myGooMap.addMarker(new MarkerOptions().title(namaArea)
					.snippet(mySnippet).position(latLng));
		} else {
			Toast.makeText(getApplicationContext(),
					"This application can not work. Check GPS Network...",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Runs only while location is null, which onResume guarantees, so updates are requested
		// once per connection. getLastLocation can return null, and location then stays null until
		// the first fix.
		if (location == null) {
			location = LocationServices.FusedLocationApi
					.getLastLocation(googleApiClient);
			LocationServices.FusedLocationApi.requestLocationUpdates(
					googleApiClient, REQUEST, this);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every fix is kept for refresh and redraws the whole map through pekerjaanBerulang.
		this.location = location;
		// false makes pekerjaanBerulang use this fused fix rather than a new GPSTracker reading.
		pekerjaanBerulang(location, false);
	}

	protected float[] lowPass(float[] input, float[] output) {
		if (output == null)
			return input;
		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + ALPHA * (input[i] - output[i]);
		}
		return output;
	}
		
	static final float ALPHA = 0.2f;

    // Smooths the speed: weights the new value by 1/porsi and the previous one by the rest
    private float filter(float cur, float speed, int porsi) { 
    	float result = speed;
        // If the previous value is NaN the new speed is used as is. If the new speed is NaN the
        // previous value is kept.
        if ( !Float.isNaN ( cur ) ) 
         {
             if ( !Float.isNaN ( speed ) ) 
              {
                  // Example with porsi 3: cur 10, speed 30 gives 30/3 + 10*(2/3) = 16.67.
                  result = (float) (speed / porsi + cur * (1.0 - 1.0 / porsi));
              } 
              else 
              {
              	result = cur; 
              }
         } return result; } 
}
