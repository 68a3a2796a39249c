/*
 * Describes one line of a supermarket order: the product ID and its attached product data, the
 * bought and returned quantities, the paid price and discount, and a record ID. It holds values
 * through getters and setters with no logic of its own, and SuperMarketOrdersInfo carries a list
 * of these.
 */
package com.engine.data;

public class SuperMarketRecordLogInfo {
    private int ReturnNum;
    private int ID;
    /**
     * ActualPrice and Discount are boxed Float fields, so they stay null until set, and unboxing a
     * null into a float throws NullPointerException; the int counts start at 0 instead.
     */
    private Float ActualPrice;
    private FindProductInfo ProductInfo;
    private Float Discount;
    private int    ProductID;
    private int BuyNum;


    public int getReturnNum() {
        return ReturnNum;
    }

    public void setReturnNum(int returnNum) {
        ReturnNum = returnNum;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Float getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(Float actualPrice) {
        ActualPrice = actualPrice;
    }

    public FindProductInfo getProductInfo() {
        return ProductInfo;
    }

    public void setProductInfo(FindProductInfo productInfo) {
        ProductInfo = productInfo;
    }

    public Float getDiscount() {
        return Discount;
    }

    public void setDiscount(Float discount) {
        Discount = discount;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public int getBuyNum() {
        return BuyNum;
    }

    public void setBuyNum(int buyNum) {
        BuyNum = buyNum;
    }
}
