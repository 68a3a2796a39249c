/*
 * Stand-in for the Baidu location SDK (com.baidu.location). Its Android client comes with native
 * libraries and works through Baidu's location servers and the phone's radios, none of which this
 * machine has, so this client reports what the real one reports on a device without a fix: a
 * location with no coordinates and no address.
 */
package com.baidu.location;

/** How a LocationClient should locate: GPS on or off, address wanted, coordinate type, interval. */
public class LocationClientOption {

	private boolean mOpenGps;
	private String mAddrType;
	private String mCoorType;
	private int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between reports while started. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
