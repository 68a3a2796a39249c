/*
 * Holds an order that is to be saved: add and sale times, staff, receipt ID, a SaleBillJsonID, the
 * paid amount, member details and a list of SuperMarketSaveRecordLogInfo lines. Its shape follows
 * SuperMarketOrdersInfo but has no bill code or status fields and adds the save-side identifiers.
 * URLDecode rewrites three of its text fields in place once the object has been filled.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class SuperMarketSaveOrdersInfo {



    private String AddTime;
    private String StaffID;
    private int SaleBillJsonID;
    private String MarketReceiptID;
    /**
     * Primitive float, so an unset amount reads as 0.0 rather than null, unlike the boxed Float
     * prices in the line classes.
     */
    private float  ActualPrice;
    private int    MemberID;
    private String SaleTime;

    /**
     * Public flag that starts false in every instance and has no accessor; code outside the class
     * reads and writes it directly.
     */
    public boolean isShow = false;
    public int getSaleBillJsonID() {
        return SaleBillJsonID;
    }

    public void setSaleBillJsonID(int saleBillJsonID) {
        SaleBillJsonID = saleBillJsonID;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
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

    public List<SuperMarketSaveRecordLogInfo> getRecordLog() {
        return RecordLog;
    }

    public void setRecordLog(List<SuperMarketSaveRecordLogInfo> recordLog) {
        RecordLog = recordLog;
    }

    /**
     * Declared after its accessors but still an ordinary instance field; the list is held by
     * reference and stays null until setRecordLog runs.
     */
    private List<SuperMarketSaveRecordLogInfo> RecordLog;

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


    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        SaleTime = saleTime;
    }

    /**
     * Reassigns only AddTime, StaffID and MarketReceiptID; SaleTime, MemberName and MemberMobile
     * keep the text they were set with.
     */
    public void URLDecode() {
        AddTime = Utils.URLDecode(AddTime);
        StaffID = Utils.URLDecode(StaffID);
        MarketReceiptID = Utils.URLDecode(MarketReceiptID);

    }
}
