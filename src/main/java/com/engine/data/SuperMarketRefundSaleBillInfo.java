/*
 * Holds the two amounts of a refund bill, ActualPrice and cashPay; both are boxed Float fields
 * that return null until their setters run.
 */
package com.engine.data;

public class SuperMarketRefundSaleBillInfo {
    private Float  ActualPrice;
    private Float  cashPay;

    public Float getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(Float actualPrice) {
        ActualPrice = actualPrice;
    }

    public Float getCashPay() {
        return cashPay;
    }

    public void setCashPay(Float cashPay) {
        this.cashPay = cashPay;
    }

}
