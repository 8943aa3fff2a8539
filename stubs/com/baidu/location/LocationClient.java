/*
 * Stand-in for the Baidu location SDK, which no package registry serves. It does the work through
 * Android's own LocationManager: after start(), requestLocation() hands the newest last known fix
 * of the providers that the options allow to each registered listener.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Only sets a flag; the real start() begins locating by itself.
	 */
	public void start() {
		started = true;
	}

	/**
	 * Calls listeners synchronously with a cached last-known fix; the SDK locates afresh and
	 * answers asynchronously.
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		Location best = null;
		for (String provider : providers()) {
			try {
				Location fix = locationManager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission for this provider, or no such provider
			}
		}
		if (best != null) {
			BDLocation location = new BDLocation(best);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		if (option.openGps || option.locationMode == LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}
}
