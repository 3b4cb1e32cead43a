// Stand-in for the AMap location SDK's LocationManagerProxy (a device: the SDK's own positioning).
// A plain stand-in: it registers with Android's own LocationManager ("lbs", AMap's network
// positioning, is Android's "network" provider) on the main looper and hands each fix on, unchanged,
// as an AMapLocation. It invents no position.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager mLocationManager;
	private final Map<AMapLocationListener, LocationListener> mForwarders = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A proxy over the context's LocationManager (each call its own; the app keeps the one it gets). */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		LocationListener forwarder = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				listener.onLocationChanged(new AMapLocation(fix));
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		removeUpdates(listener);
		try {
			mLocationManager.requestLocationUpdates(androidProvider, minTime, minDistance, forwarder, Looper.getMainLooper());
			mForwarders.put(listener, forwarder);
		} catch (IllegalArgumentException e) {
			// The device has no such provider: like the SDK, no fixes come and nothing fails.
		} catch (SecurityException e) {
			// Location permission not granted: no fixes come.
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = mForwarders.remove(listener);
		if (forwarder != null) {
			mLocationManager.removeUpdates(forwarder);
		}
	}

	public void destory() {
		for (LocationListener forwarder : mForwarders.values()) {
			mLocationManager.removeUpdates(forwarder);
		}
		mForwarders.clear();
	}
}
