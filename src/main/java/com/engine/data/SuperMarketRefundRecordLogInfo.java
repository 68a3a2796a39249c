/*
 * Carries one refunded line, with its refund ID, quantity and paid amount, through plain getters
 * and setters. ActualPrice is a boxed Float that reads as null until set, while RefundID and
 * BuyNum start at 0.
 */
package com.engine.data;

public class SuperMarketRefundRecordLogInfo {
    private Float ActualPrice;
    private int RefundID;
    private int BuyNum;

    public Float getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(Float actualPrice) {
        ActualPrice = actualPrice;
    }

    public int getRefundID() {
        return RefundID;
    }

    public void setRefundID(int refundID) {
        RefundID = refundID;
    }

    public int getBuyNum() {
        return BuyNum;
    }

    public void setBuyNum(int buyNum) {
        BuyNum = buyNum;
    }
}
