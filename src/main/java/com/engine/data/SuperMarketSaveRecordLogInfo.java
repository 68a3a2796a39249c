/*
 * Represents one product line of an order to be saved: the product ID and name, attached product
 * data, the bought quantity, the paid price and the discount. It implements Serializable so
 * instances can be written with Java object serialization, and it has no behaviour beyond its
 * accessors.
 */
package com.engine.data;

import java.io.Serializable;

public class SuperMarketSaveRecordLogInfo implements Serializable{
    /**
     * Fixed version number that Java serialization checks when reading; changing it makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5089253415657742806L;
    private Float ActualPrice;
    /**
     * When this field is non-null, serializing the line also serializes the referenced
     * FindProductInfo, which must then itself be Serializable or a NotSerializableException is
     * thrown.
     */
    private FindProductInfo ProductInfo;
    private Float Discount;
    private int    ProductID;
    private int BuyNum;
    private String productName;



    public Float getActualPrice() {
        return ActualPrice;
    }

    public void setActualPrice(Float actualPrice) {
        ActualPrice = actualPrice;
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



    public FindProductInfo getProductInfo() {
        return ProductInfo;
    }

    public void setProductInfo(FindProductInfo productInfo) {
        ProductInfo = productInfo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


    /**
     * Static, so it returns the class constant without needing an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
