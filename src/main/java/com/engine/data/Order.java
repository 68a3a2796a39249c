/*
 * Order model for one order: recipient name and phone, order code, sending operator, reservation
 * and send times, a numeric progress value, a total and the order's detail lines. Every field is a
 * plain property with a matching getter and setter. No method here validates, converts or decodes
 * values, so whatever a caller or deserializer stores is returned unchanged.
 */
package com.engine.data;

import java.util.List;

/**
 * 描述：订单Model
 */
public class Order {

    private int OrderID;
    private String Addressee;
    private String Tel;
    private String OrderCode;

    private String SendOperatorName;
    private String ReserveDate;
    private String SendTime;
    private int OrderProgress;
    /**
     * Total is held as a String rather than a number, so any arithmetic on it needs parsing by the
     * caller.
     */
    private String Total;

    private List<OrderDetails> SaleOrderDetailList;

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int OrderID) {
        this.OrderID = OrderID;
    }

    public String getAddressee() {
        return Addressee;
    }

    public void setAddressee(String Addressee) {
        this.Addressee = Addressee;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String OrderCode) {
        this.OrderCode = OrderCode;
    }

    public String getSendOperatorName() {
        return SendOperatorName;
    }

    public void setSendOperatorName(String SendOperatorName) {
        this.SendOperatorName = SendOperatorName;
    }

    public String getReserveDate() {
        return ReserveDate;
    }

    public void setReserveDate(String ReserveDate) {
        this.ReserveDate = ReserveDate;
    }

    public String getSendTime() {
        return SendTime;
    }

    public void setSendTime(String SendTime) {
        this.SendTime = SendTime;
    }

    public int getOrderProgress() {
        return OrderProgress;
    }

    public void setOrderProgress(int OrderProgress) {
        this.OrderProgress = OrderProgress;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public List<OrderDetails> getSaleOrderDetailList() {
        return SaleOrderDetailList;
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's list or
     * through getSaleOrderDetailList affect the same list.
     */
    public void setSaleOrderDetailList(List<OrderDetails> SaleOrderDetailList) {
        this.SaleOrderDetailList = SaleOrderDetailList;
    }
}
