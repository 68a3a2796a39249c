/*
 * Serializable attendance record with an id, clock-in and clock-out times, a status code, and an
 * address and image string for each of the in and out events. It has no URLDecode, so every string
 * is kept exactly as set.
 */
package com.engine.data;

import java.io.Serializable;

public class ClockRecord implements Serializable {
	/**
	 * A saved record is read back only if the stored id matches this value.
	 */
	private static final long serialVersionUID = 5742469366910942876L;
	private int ID;
	private String ClockIn;
	private String ClockOut;
	/**
	 * Status is kept as a plain int; no values are checked or interpreted here.
	 */
	private int Status;
	private String AddressIn;
	/**
	 * ImgIn and ImgOut are opaque strings paired with AddressIn and AddressOut; nothing here loads
	 * or checks them.
	 */
	private String ImgIn;
	private String AddressOut;
	private String ImgOut;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getClockIn() {
		return ClockIn;
	}

	public void setClockIn(String clockIn) {
		ClockIn = clockIn;
	}

	public String getClockOut() {
		return ClockOut;
	}

	public void setClockOut(String clockOut) {
		ClockOut = clockOut;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getAddressIn() {
		return AddressIn;
	}

	public void setAddressIn(String addressIn) {
		AddressIn = addressIn;
	}

	public String getImgIn() {
		return ImgIn;
	}

	public void setImgIn(String imgIn) {
		ImgIn = imgIn;
	}

	public String getAddressOut() {
		return AddressOut;
	}

	public void setAddressOut(String addressOut) {
		AddressOut = addressOut;
	}

	public String getImgOut() {
		return ImgOut;
	}

	public void setImgOut(String imgOut) {
		ImgOut = imgOut;
	}

}
