/*
 * Stand-in for the Baidu location SDK, which no package registry serves: the calls the app makes,
 * done through Android's own LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
