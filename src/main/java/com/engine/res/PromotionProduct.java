/*
 * A serializable record of one promotion line: activity id, product id, quantity and sale type as
 * ints, plus image URL and product name text. It does not extend CommonRes, so it has no URLDecode
 * step, and its ints read 0 until set.
 */
package com.engine.res;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the set of fields changes the JVM-derived one.
 */
public class PromotionProduct implements Serializable {
    private int ActivityID;

    private int ProductID;
    
    private int BuyNum;

    private int SaleType;

    private String imgUrl;

    private String productName;

    public int getActivityID() {
        return ActivityID;
    }

    public void setActivityID(int activityID) {
        ActivityID = activityID;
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

    public int getSaleType() {
        return SaleType;
    }

    public void setSaleType(int saleType) {
        SaleType = saleType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

}
