/*
 * Holds one supermarket order as plain bean state: bill and receipt identifiers, order and refund
 * status codes, a time, staff, the paid amount, member details and a list of per-line records.
 * Callers fill it through setters and may then call URLDecode, which replaces three of its text
 * fields with decoded values, before reading them back.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class SuperMarketOrdersInfo {
    private String BillCode;
    private int    Status;
    private int    RefundStatus;
    private String DateTime;
    private String StaffID;
    private String MarketReceiptID;
    private float  ActualPrice;
    private int    MemberID;
    /**
     * The list is stored by reference: setRecordLog keeps the object it is given and getRecordLog
     * returns that same object, so changes made through either side are seen by both. It stays
     * null until set.
     */
    private List<SuperMarketRecordLogInfo> RecordLog;

    /**
     * Public flag that is false in every new instance; it has no accessor and is read or written
     * directly.
     */
    public boolean isShow = false;
    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String billCode) {
        BillCode = billCode;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getRefundStatus() {
        return RefundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        RefundStatus = refundStatus;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    public String getStaffID() {
        return StaffID;
    }

    public void setStaffID(String staffID) {
        StaffID = staffID;
    }

    public String getMarketReceiptID() {
        return MarketReceiptID;
    }

    public void setMarketReceiptID(String marketReceiptID) {
        MarketReceiptID = marketReceiptID;
    }

    public float getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(float actualPrice) {
        ActualPrice = actualPrice;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public List<SuperMarketRecordLogInfo> getRecordLog() {
        return RecordLog;
    }

    public void setRecordLog(List<SuperMarketRecordLogInfo> recordLog) {
        RecordLog = recordLog;
    }

    private String MemberName;
    private String MemberMobile;

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getMemberMobile() {
        return MemberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        MemberMobile = memberMobile;
    }




    /**
     * Only DateTime, StaffID and MarketReceiptID are reassigned; BillCode, MemberName and
     * MemberMobile keep their current text. Each call passes the current values through
     * Utils.URLDecode again, so a second call works on text that was already decoded.
     */
    public void URLDecode() {
        DateTime = Utils.URLDecode(DateTime);
        StaffID = Utils.URLDecode(StaffID);
        MarketReceiptID = Utils.URLDecode(MarketReceiptID);

    }
}
