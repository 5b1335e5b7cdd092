/*
 * Shows the device's position on a Google map together with a compass needle. onCreate takes a
 * first position from GPSTracker, or fixed default coordinates when it cannot get one, and
 * onMapReady draws the first camera move and marker from those values. After that, each fix from
 * the LocationManager and each manual refresh go through pekerjaanBerulang, which clears the map
 * and redraws the texts, camera and marker. A sensor listener combines accelerometer and
 * magnetometer readings into a heading that rotates the needle image. Location and sensor
 * listeners are registered in onResume and removed in onPause.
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
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.List;

public class MyCurPosOld extends ActionBarActivity implements OnMapReadyCallback{

	/**
	 * Output formats: 3 decimals plus a degree sign for the marker snippet, 8 decimals plus a
	 * degree sign for the position text, and 13 decimals with no sign for the shared link.
	 */
	private DecimalFormat LocDigitFormat1, LocDigitFormat2, LocDigitFormat4Share;
	GPSTracker gps;
	private float iDelay = 0;
	private long lRefresh = 300; // interval update GPS tiap 300 ms
	private double latCurPos, lonCurPos, altCurPos;
	private Location location;
	GlobeTriangle globeTriangle;
	private LocationManager locationManager;
	private String bestProvider;
	private LocationListener locationListener;

	private String namaArea, mySnippet = "Hello World";
	private TextView tvLocation, tvHeadingA;
	public Marker myMarker;
	private GoogleMap myGooMap;

	/**
	 * Angle the needle was last animated to, which is the negated heading. The next animation
	 * starts from it, so the needle turns on from where it stopped.
	 */
	private float currentRoseDegree = 0f;
	private ImageView image_Needle;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer, mMagnetometer;
	/**
	 * Latest raw readings from each sensor. The flags turn true once that sensor has sent at least
	 * one event, and a heading is only computed when both are true.
	 */
	private float[] mLastAccelerometer = new float[3], mLastMagnetometer = new float[3];
	private boolean mLastAccelerometerSet = false, mLastMagnetometerSet = false;
	/**
	 * mR is the 3x3 rotation matrix stored row by row in 9 floats. mOrientation receives azimuth,
	 * pitch and roll in radians.
	 */
	private float[] mR = new float[9], mOrientation = new float[3];

	/**
	 * Each fix is passed on with the refresh flag false, so pekerjaanBerulang uses this fix rather
	 * than asking a new tracker.
	 */
	private LocationListener mLocationListener = new LocationListener() { // Define a listener that responds to location updates
		public void onLocationChanged(Location location) { pekerjaanBerulang(location, false); }
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};


	// sensor listener untuk menerima data accelerometer dan magnetometer 
	private SensorEventListener mSensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		// Each event overwrites only the buffer of its own sensor. Once both buffers are filled,
		// every later event from either sensor recomputes the heading from the newest pair.
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor == mAccelerometer) {
				System.arraycopy(event.values, 0, mLastAccelerometer, 0, event.values.length);
				mLastAccelerometerSet = true;
			} else if (event.sensor == mMagnetometer) {
				System.arraycopy(event.values, 0, mLastMagnetometer, 0, event.values.length);
				mLastMagnetometerSet = true;
			}
			if (mLastAccelerometerSet && mLastMagnetometerSet) { // menentukan azimut jika accelerometer dan magnetometer ok.
				SensorManager.getRotationMatrix(mR, null, mLastAccelerometer, mLastMagnetometer); // accelero and magneto reading
				SensorManager.getOrientation(mR, mOrientation); // get orientation information (azimuth, pitch, roll)
				float azimuthInRadians = mOrientation[0]; // rotasi sekitar sumbu z (tegak lurus dng bumi) // rotation-bearing
				// Maps the azimuth from [-180, 180] degrees into [0, 360). For example, -pi/2 rad
				// gives -90, plus 360 is 270, and 270 % 360 stays 270.
				float RoseDegree = (float) (Math.toDegrees(azimuthInRadians)+360)%360;
				// Turns the needle to minus the heading so it counter-rotates against the device,
				// pivoting on the image centre. A heading of 270 animates from the stored angle to
				// -270.
				RotateAnimation ra = new RotateAnimation(            // create a rotation animation (reverse turn degree degrees)
						currentRoseDegree, -RoseDegree,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ra.reset();
				ra.setDuration(1000);               // how long the animation will take place
				// Keeps the view at the end angle once the animation ends. Without it the image
				// would fall back to 0 between events.
				ra.setFillAfter(true);
				image_Needle.startAnimation(ra);
				currentRoseDegree = -RoseDegree;    // set the current rose degree to the new one
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//-----------------------------------------------------------------------------------------
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycurpos);

		tvHeadingA = (TextView) findViewById(R.id.tvHeadingA);
		tvLocation = (TextView) findViewById(R.id.tvLocation);

		// SENSOR
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		//-----------------------------------------------------------------------------------------

		image_Needle = (ImageView) findViewById(R.id.imageNeedle);

		LocDigitFormat1 = new DecimalFormat("#0.000\u00B0");
		LocDigitFormat2 = new DecimalFormat("#0.00000000\u00B0");
		LocDigitFormat4Share = new DecimalFormat("#0.0000000000000");

		gps = new GPSTracker(MyCurPosOld.this);
		globeTriangle = new GlobeTriangle();

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Lists every provider name in tvLocation. onMapReady later replaces this text with the
		// position.
		List<String> providers = locationManager.getAllProviders();
		for (String provider : providers) {
			tvLocation.append("Available Provider : " + provider + "\n");
		}
		Criteria criteria = new Criteria();
		// With empty criteria and enabledOnly set to false, the returned provider may be one that
		// is currently disabled.
		bestProvider = locationManager.getBestProvider(criteria, false);
		locationManager.getLastKnownLocation(bestProvider);
		// Minimum interval of lRefresh milliseconds and minimum distance 0, so updates are not
		// held back by how far the device moved.
		locationManager.requestLocationUpdates(bestProvider, lRefresh, 0, mLocationListener);

		LocDigitFormat1 = new DecimalFormat("#0.000\u00B0");  LocDigitFormat2 = new DecimalFormat("#0.00000000\u00B0");	 LocDigitFormat4Share = new DecimalFormat("#0.0000000000000");
		// Fills latCurPos, lonCurPos and namaArea before the map exists. onMapReady reads them for
		// the first marker.
		if(gps.canGetLocation()){
			latCurPos = gps.getLatitude();
			lonCurPos = gps.getLongitude();
			altCurPos = gps.getAltitude();
			namaArea = gps.getArea(latCurPos, lonCurPos);
		}else{
			// Gps tidak Aktif, maka pakai nilai default dari Manado
			latCurPos = 1.330000;   lonCurPos = 124.530000;   altCurPos = 0;  namaArea = "Manado";
		}

		tvHeadingA.setText(namaArea);

		// getMapAsync calls onMapReady later with its own map instance. myGooMap is taken directly
		// here because pekerjaanBerulang and its listener calls use this field, not the instance
		// onMapReady receives.
		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapView);
		mapFragment.getMapAsync(this);
		myGooMap = mapFragment.getMap();
		//-----------------------------------------------------------------------------------------
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Location updates are requested again on every resume with the same provider and
		// interval. They are removed in onPause.
		locationManager.requestLocationUpdates(bestProvider, lRefresh, 0, mLocationListener);
		// Both sensors feed the same listener at the game rate. onSensorChanged tells them apart
		// by comparing event.sensor.
		mSensorManager.registerListener(mSensorEventListener, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(mSensorEventListener, mMagnetometer, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Only calls finish(). Because of the capital letter it is a separate method, not an override
	 * of finish().
	 */
	protected void Finish(){
		super.finish();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters both sensors again before the references are dropped. Every later callback
		// that uses these fields would then meet null.
		mSensorManager.unregisterListener(mSensorEventListener, mAccelerometer);
		mSensorManager.unregisterListener(mSensorEventListener, mMagnetometer);

		locationListener = null;
		locationManager = null;
		mSensorEventListener = null;
		mLocationListener = null;
		mSensorManager = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mSensorManager.unregisterListener(mSensorEventListener, mAccelerometer);
		mSensorManager.unregisterListener(mSensorEventListener, mMagnetometer);
	}


	// Sensor harus di disable jika tidak dipakai dalam kondisi apapun, pause, stop, dsb.
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the request in onResume, so no fixes arrive while the activity is paused.
		locationManager.removeUpdates(mLocationListener);
		mSensorManager.unregisterListener(mSensorEventListener, mAccelerometer);
		mSensorManager.unregisterListener(mSensorEventListener, mMagnetometer);
	}


	@Override
	public void onMapReady(GoogleMap myGMap) {
		tvHeadingA.setText(namaArea);
		// Uses the coordinates chosen in onCreate, either from the tracker or the defaults, and
		// centres the camera at zoom 16.
		tvLocation.setText("Your Position : " + LocDigitFormat2.format(latCurPos) + ", " + LocDigitFormat2.format(lonCurPos));
		LatLng CurPos = new LatLng(latCurPos, lonCurPos);
		myGMap.setMyLocationEnabled(true);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(CurPos).zoom(16).build();
		myGMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		mySnippet = "You are here";
		myMarker = myGMap.addMarker(new MarkerOptions().title(namaArea).snippet(mySnippet).position(CurPos));
	}






	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.curposmap, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean re = true;
		switch (item.getItemId()) {
		case R.id.action_curposmapsharedata:
			try{
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My-Current-Position");
				// The link carries 13 fixed decimals. For example, latitude 1.33 becomes
				// 1.3300000000000.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "Share my current position : " + namaArea + "\r\n" + "http://maps.google.com/maps?q=" + LocDigitFormat4Share.format(latCurPos) + "," + LocDigitFormat4Share.format(lonCurPos));
				// The marker is removed before the chooser opens. It comes back on the next call
				// to pekerjaanBerulang.
				if(myMarker != null){myMarker.remove();}
				MyCurPosOld.this.startActivity(Intent.createChooser(sendIntent, MyCurPosOld.this.getResources().getText(R.string.send_to)));
			}catch(Exception e){e.printStackTrace();}
			break;

		case R.id.action_refresh:
			// Refresh goes ahead only when the current tracker returns a location.
			// pekerjaanBerulang then builds a new tracker and replaces the passed location with
			// that tracker's reading.
			if(gps.getLocation() == null){
				Toast.makeText(getApplicationContext(), "Cannot Refresh. Check GPS Network and restart this application.", Toast.LENGTH_SHORT).show();
				break;
			}
			pekerjaanBerulang(location, true);
			Toast.makeText(getApplicationContext(), "Current Position Refreshed", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.action_help:
			Intent i = new Intent(this, Help.class);
			this.startActivity(i);
			break;
			

		case R.id.action_aboutus:
			try{
				Intent iTk = new Intent(this, TentangKami.class);
				this.startActivity(iTk);
			}catch(Exception e){e.printStackTrace();}
			break;

		case R.id.action_exit:
			new AlertDialog.Builder(this)
			.setMessage("Close My-Current-Position?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Yes opens the home screen in a new task. This activity is left running in
					// the background rather than finished.
					Intent exit = new Intent(Intent.ACTION_MAIN);
					exit.addCategory(Intent.CATEGORY_HOME);
					exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(exit);
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
			break;
			
		default:
			// Any item not handled above goes to the superclass, and its result is returned.
			re = super.onOptionsItemSelected(item);
			break;
		}
		return re;
	}







	/**
	 * Clears everything on the map first, so only one marker is left after the redraw. With the
	 * refresh flag, a new GPSTracker replaces gps and its location replaces lokasi. Otherwise
	 * getLocation is called on the existing tracker, its result is ignored, and lokasi is used.
	 * Either way lokasi must be non-null when the coordinates are read.
	 */
	public void pekerjaanBerulang(Location lokasi, boolean lRefreshGPS){
		myGooMap.clear();
		if(lRefreshGPS){
			gps = new GPSTracker(MyCurPosOld.this);
			lokasi = gps.getLocation();
		}else{
			gps.getLocation();
		}

		latCurPos = lokasi.getLatitude();
		lonCurPos = lokasi.getLongitude();
		altCurPos = lokasi.getAltitude();
		namaArea = gps.getArea(latCurPos, lonCurPos);


		tvHeadingA.setText(namaArea);
		// The snippet uses the short 3-decimal format, while tvLocation below uses the 8-decimal
		// format.
		mySnippet = "U R Here. Lat : " + LocDigitFormat1.format(latCurPos) + ". Lon : " + LocDigitFormat1.format(lonCurPos);

		tvLocation.setText("Your Position : " + LocDigitFormat2.format(latCurPos) + ", " + LocDigitFormat2.format(lonCurPos));
		LatLng latLng = new LatLng(latCurPos, lonCurPos);
		myGooMap.setMyLocationEnabled(true);
		CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).build();
		myGooMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		myMarker = myGooMap.addMarker(new MarkerOptions().title(namaArea).snippet(mySnippet).position(latLng));

	}







}
