/*
 * Summarises one sale bill with a receipt ID, member ID, paid amount and sale time. Besides its
 * accessors it offers URLEncode and URLDecode, which rewrite only MarketReceiptID through Utils;
 * SaleTime and the numeric fields pass through unchanged.
 */
package com.engine.data;

import com.engine.Utils;

/**
 * @describe 超市订单列表
 */
public class SuperMarketSaleBillInfo {
    private String MarketReceiptID;
    private int    MemberID;
    private Float  ActualPrice;
    private String SaleTime;


    public Float getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(Float actualPrice) {
        ActualPrice = actualPrice;
    }

    public String getMarketReceiptID() {
        return MarketReceiptID;
    }

    public void setMarketReceiptID(String marketReceiptID) {
        MarketReceiptID = marketReceiptID;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    /**
     * Reassigns the field in place, so the object holds encoded or decoded text depending on which
     * method ran last, and calling either method twice applies it twice.
     */
    public void URLEncode() {
        MarketReceiptID = Utils.URLEncode(MarketReceiptID);
    }

    public void URLDecode() {
        MarketReceiptID = Utils.URLDecode(MarketReceiptID);
    }

    public String getSaleTime() {
        return SaleTime;
    }

    public void setSaleTime(String saleTime) {
        SaleTime = saleTime;
    }
}
