/*
 * Stand-in for the Baidu location SDK, which no package registry serves: the options the app sets.
 * LocationClient reads the mode and the GPS switch to choose Android's location providers; the
 * other options have no part in a last-known-fix lookup and are accepted as given.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	boolean openGps;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/**
	 * Ignored, so fixes stay in Android's WGS84 instead of the requested coordinate type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
	}
}
