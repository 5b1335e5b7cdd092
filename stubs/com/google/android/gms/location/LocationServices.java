// Stand-in for Google Play services (see README): the fused location provider, handed on to
// Android's LocationManager. Its passive provider sees the fixes of every other provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

	public static final Object API = new Object();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		private final Map<LocationListener, android.location.LocationListener> registered =
				new HashMap<LocationListener, android.location.LocationListener>();

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}

		// The newest of the providers' last-known locations, or null where none has one
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager locationManager = manager(client);
			Location newest = null;
			for (String provider : locationManager.getAllProviders()) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (newest == null
						|| last.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
					newest = last;
				}
			}
			return newest;
		}

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			removeLocationUpdates(client, listener);
			android.location.LocationListener forward = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}
			};
			registered.put(listener, forward);
			// The request's priority is never read here, whereas the fused provider in Google Play
			// services chooses its sources and power use by it.
			manager(client).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
					request.interval, 0, forward);
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener forward = registered.remove(listener);
			if (forward != null) {
				manager(client).removeUpdates(forward);
			}
		}
	}
}
