/*
 * Carries the priced result for a cart: two totals and an activity-id string as text, a JsonList
 * string kept unparsed, and a list of nested Product entries. Values are stored and returned as
 * given, and nothing here computes, parses or URL-decodes them. RealPrice and TotalSalePrice
 * therefore stay strings such as "12.00".
 */
package com.engine.res;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PromotionPriceRes extends CommonRes {
    private String RealPrice;

    private String TotalSalePrice;

    private String PromotionActivityIDStr;

    /**
     * Held as raw text; any JSON inside it is not parsed by this class.
     */
    private String JsonList;

    private List<Product> CartProductList;

    public String getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(String realPrice) {
        RealPrice = realPrice;
    }

    public String getTotalSalePrice() {
        return TotalSalePrice;
    }

    public void setTotalSalePrice(String totalSalePrice) {
        TotalSalePrice = totalSalePrice;
    }

    public String getPromotionActivityIDStr() {
        return PromotionActivityIDStr;
    }

    public void setPromotionActivityIDStr(String promotionActivityIDStr) {
        PromotionActivityIDStr = promotionActivityIDStr;
    }

    public String getJsonList() {
        return JsonList;
    }

    public void setJsonList(String jsonList) {
        JsonList = jsonList;
    }

    public List<Product> getCartProductList() {
        return CartProductList;
    }

    public void setCartProductList(List<Product> cartProductList) {
        CartProductList = cartProductList;
    }

    /**
     * Shares its simple name with ProductRes.Product, so imports must pick the right one. Unlike
     * that class and PromotionProduct, ActivityID, BuyNum and SaleType are strings here, while
     * ProductID stays an int.
     */
    public static class Product implements Serializable {

        private String ActivityID;

        /**
         * ActivityIDList is a separate string from ActivityID; nothing here keeps the two
         * consistent.
         */
        private String ActivityIDList;

        private int ProductID;

        private String Price;

        private String DiscountPrice;

        /**
         * BuyNum is text, so a quantity such as "3" must be parsed before any arithmetic.
         */
        private String BuyNum;

        private String SaleType;

        private String SuitID;

        /**
         * Declared as HashMap rather than Map, so the setter accepts only a HashMap or a subclass.
         * The getter returns the same map object that was set, so edits made through it change
         * this entry.
         */
        private HashMap<Integer, String> typeAndName;

        private String imgUrl;

        private String productName;

        public String getActivityID() {
            return ActivityID;
        }

        public void setActivityID(String activityID) {
            ActivityID = activityID;
        }

        public int getProductID() {
            return ProductID;
        }

        public void setProductID(int productID) {
            ProductID = productID;
        }

        public String getBuyNum() {
            return BuyNum;
        }

        public void setBuyNum(String buyNum) {
            BuyNum = buyNum;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public String getDiscountPrice() {
            return DiscountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            DiscountPrice = discountPrice;
        }

        public String getActivityIDList() {
            return ActivityIDList;
        }

        public void setActivityIDList(String activityIDList) {
            ActivityIDList = activityIDList;
        }

        public String getSaleType() {
            return SaleType;
        }

        public void setSaleType(String saleType) {
            SaleType = saleType;
        }

        public String getSuitID() {
            return SuitID;
        }

        public void setSuitID(String suitID) {
            SuitID = suitID;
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

        public HashMap<Integer, String> getTypeAndName() {
            return typeAndName;
        }

        public void setTypeAndName(HashMap<Integer, String> typeAndName) {
            this.typeAndName = typeAndName;
        }

    }

}
