package id.lanneren.curposmap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Reads the device's position from the last-known locations of the GPS and network providers,
 * and names it with the Geocoder.
 */
public class GPSTracker {

	private final Context mContext;
	private Location location;
	private boolean canGetLocation = false;
	private double latitude, longitude, altitude;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	// Reads again; GPS first, the network's fix where GPS has none. Null where neither has one.
	public Location getLocation() {
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		canGetLocation = location != null;
		if (canGetLocation) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	// The place's name: its town, else its region, else its country
	public String getArea(double lat, double lon) {
		Address address = findAddress(lat, lon);
		if (address != null) {
			for (String name : new String[] { address.getLocality(), address.getSubAdminArea(),
					address.getAdminArea(), address.getCountryName() }) {
				if (name != null) {
					return name;
				}
			}
		}
		return "Unknown Area";
	}

	// The address lines, joined by commas
	public String getAddress(double lat, double lon) {
		Address address = findAddress(lat, lon);
		if (address == null || address.getMaxAddressLineIndex() < 0) {
			return "Unknown Address";
		}
		StringBuilder lines = new StringBuilder(address.getAddressLine(0));
		for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
			lines.append(", ").append(address.getAddressLine(i));
		}
		return lines.toString();
	}

	// Null where the geocoder finds nothing or fails
	private Address findAddress(double lat, double lon) {
		try {
			List<Address> addresses = new Geocoder(mContext).getFromLocation(lat, lon, 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
