/*
 * Stand-in for the Baidu location SDK (com.baidu.location). Its Android client comes with native
 * libraries and works through Baidu's location servers and the phone's radios, none of which this
 * machine has, so this client reports what the real one reports on a device without a fix: a
 * location with no coordinates and no address.
 */
package com.baidu.location;

/** One location report: its coordinates and address; a report without a fix has neither. */
public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** The street address of the fix, null when there is none. */
	public String getAddrStr() {
		return mAddrStr;
	}
}
