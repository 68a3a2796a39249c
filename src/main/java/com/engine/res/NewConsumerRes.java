/*
 * Carries the int MemberID returned by the call; it reads 0 until set.
 */
package com.engine.res;

public class NewConsumerRes extends CommonRes {

    private int MemberID;

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int MemberID) {
        this.MemberID = MemberID;
    }

}
