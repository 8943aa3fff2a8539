/*
 * Stand-in for the Baidu location SDK, which no package registry serves: a fix taken from
 * Android's own android.location.Location.
 */
package com.baidu.location;

import android.location.Location;

/**
 * Only coordinates here; the real class carries more.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;

	BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
