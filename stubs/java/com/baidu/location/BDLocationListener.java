/*
 * Stand-in for the Baidu location SDK (com.baidu.location). Its Android client comes with native
 * libraries and works through Baidu's location servers and the phone's radios, none of which this
 * machine has, so this client reports what the real one reports on a device without a fix: a
 * location with no coordinates and no address.
 */
package com.baidu.location;

/** Hears the locations that a LocationClient reports. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
