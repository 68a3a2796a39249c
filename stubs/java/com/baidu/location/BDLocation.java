/*
 * Stand-in for the Baidu location SDK (com.baidu.location). Its Android client comes with native
 * libraries and works through Baidu's location servers and the phone's radios, none of which this
 * machine has, so this client reports what the real one reports on a device without a fix: a
 * location with an error type, no coordinates and no address.
 */
package com.baidu.location;

/** One location report: its type (a fix or the reason for none), coordinates and address. */
public class BDLocation {

	/** A report that found no position: no satellite, cell or network fix could be had. */
	public static final int TypeNoFix = -1;

	private int mLocType;
	private double mLatitude;
	private double mLongitude;
	private String mAddrStr;

	BDLocation(int locType) {
		mLocType = locType;
	}

	public int getLocType() {
		return mLocType;
	}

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
