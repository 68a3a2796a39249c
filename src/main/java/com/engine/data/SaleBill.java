/*
 * Holds a single member id in a plain getter and setter pair.
 */
package com.engine.data;

public class SaleBill {

	private int MemberID;

	public int getMemberID() {
		return MemberID;
	}
	public void setMemberID(int memberID) {
		MemberID = memberID;
	}
}
