/*
 * Carries a list of promotion products, each a nested Product record of ids, names, prices,
 * discounts, flags and limits. The outer list is reached through getActivityList and
 * setActivityList, whose names differ from the field they wrap, and the setter keeps the caller's
 * list reference rather than a copy. No URLDecode override exists here, so this class decodes none
 * of the Product strings, and prices and discounts stay text that is never parsed here.
 */
package com.engine.res;

import java.io.Serializable;
import java.util.List;

public class ProductRes extends CommonRes {

    /**
     * 促销商品列表
     */
    private List<Product> ProductPromotionList;

    /**
     * Returns the ProductPromotionList field; there is no getter under that field's own name.
     */
    public List<Product> getActivityList() {
        return ProductPromotionList;
    }

    public void setActivityList(List<Product> activityList) {
        this.ProductPromotionList = activityList;
    }

    /**
     * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape,
     * and adding, removing or retyping a field changes it. It shares its simple name with
     * PromotionPriceRes.Product, so imports must pick the right one.
     */
    public static class Product implements Serializable {
        /**
         * ID, ActivityID and ProductID are separate int fields; each reads 0 until its setter
         * runs.
         */
        private int ID;

        private int ActivityID;

        private int ProductID;

        private String BarCode;

        private String SelfCode;

        private String ProductName;

        private String ImageUrl;

        /**
         * Unlike the int ids above, BrandID and TypeID are held as strings.
         */
        private String BrandID;

        private String TypeID;

        private String BrandName;

        /**
         * Discount and Discount1 through Discount5 are six independent string fields, each with
         * its own getter and setter; nothing here combines or orders them.
         */
        private String Discount;

        private String Discount1;

        private String Discount2;

        private String Discount3;

        private String Discount4;

        private String Discount5;

        /**
         * Price and SalesPrice are kept as text, so for example "9.90" stays the string "9.90" and
         * any arithmetic needs parsing by the caller.
         */
        private String Price;

        /**
         * IsNewRecommend and IsStarProduct are int flags, not booleans, so any int value is
         * accepted and stored.
         */
        private int IsNewRecommend;

        private int IsStarProduct;

        private String Standard;

        private String SalesPrice;

        /**
         * Status is a plain int with no range check; it reads 0 until set.
         */
        private int Status;

        private String OperatorID;

        private String OperatorName;

        private String AddTime;

        /**
         * BuyNum and LimitNum are stored independently; nothing here stops BuyNum from exceeding
         * LimitNum.
         */
        private int BuyNum;

        /**
         * Stored as a plain int; no set of allowed values is checked here.
         */
        private int ProductActivityType;

        private int LimitNum;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getActivityID() {
            return ActivityID;
        }

        public void setActivityID(int ActivityID) {
            this.ActivityID = ActivityID;
        }

        public int getProductID() {
            return ProductID;
        }

        public void setProductID(int ProductID) {
            this.ProductID = ProductID;
        }

        public String getBarCode() {
            return BarCode;
        }

        public void setBarCode(String BarCode) {
            this.BarCode = BarCode;
        }

        public String getSelfCode() {
            return SelfCode;
        }

        public void setSelfCode(String SelfCode) {
            this.SelfCode = SelfCode;
        }

        public String getProductName() {
            return ProductName;
        }

        public void setProductName(String ProductName) {
            this.ProductName = ProductName;
        }

        public String getImageUrl() {
            return ImageUrl;
        }

        public void setImageUrl(String ImageUrl) {
            this.ImageUrl = ImageUrl;
        }

        public String getBrandID() {
            return BrandID;
        }

        public void setBrandID(String BrandID) {
            this.BrandID = BrandID;
        }

        public String getTypeID() {
            return TypeID;
        }

        public void setTypeID(String TypeID) {
            this.TypeID = TypeID;
        }

        public String getBrandName() {
            return BrandName;
        }

        public void setBrandName(String BrandName) {
            this.BrandName = BrandName;
        }

        public String getDiscount() {
            return Discount;
        }

        public void setDiscount(String Discount) {
            this.Discount = Discount;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public int getProductActivityType() {
            return ProductActivityType;
        }

        public void setProductActivityType(int ProductActivityType) {
            this.ProductActivityType = ProductActivityType;
        }

        public int getLimitNum() {
            return LimitNum;
        }

        public void setLimitNum(int LimitNum) {
            this.LimitNum = LimitNum;
        }

        public int getBuyNum() {
            return BuyNum;
        }

        /**
         * Assigns through the unqualified field name, which works because the parameter is spelled
         * buyNum, not BuyNum.
         */
        public void setBuyNum(int buyNum) {
            BuyNum = buyNum;
        }

        public String getDiscount1() {
            return Discount1;
        }

        public void setDiscount1(String Discount1) {
            this.Discount1 = Discount1;
        }

        public String getDiscount2() {
            return Discount2;
        }

        public void setDiscount2(String Discount2) {
            this.Discount2 = Discount2;
        }

        public String getDiscount3() {
            return Discount3;
        }

        public void setDiscount3(String Discount3) {
            this.Discount3 = Discount3;
        }

        public String getDiscount4() {
            return Discount4;
        }

        public void setDiscount4(String Discount4) {
            this.Discount4 = Discount4;
        }

        public String getDiscount5() {
            return Discount5;
        }

        public void setDiscount5(String Discount5) {
            this.Discount5 = Discount5;
        }

        public String getStandard() {
            return Standard;
        }

        public void setStandard(String Standard) {
            this.Standard = Standard;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public int getIsNewRecommend() {
            return IsNewRecommend;
        }

        public void setIsNewRecommend(int IsNewRecommend) {
            this.IsNewRecommend = IsNewRecommend;
        }

        public int getIsStarProduct() {
            return IsStarProduct;
        }

        public void setIsStarProduct(int IsStarProduct) {
            this.IsStarProduct = IsStarProduct;
        }

        public String getSalesPrice() {
            return SalesPrice;
        }

        public void setSalesPrice(String SalesPrice) {
            this.SalesPrice = SalesPrice;
        }

        public String getOperatorID() {
            return OperatorID;
        }

        public void setOperatorID(String OperatorID) {
            this.OperatorID = OperatorID;
        }

        public String getOperatorName() {
            return OperatorName;
        }

        public void setOperatorName(String OperatorName) {
            this.OperatorName = OperatorName;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String AddTime) {
            this.AddTime = AddTime;
        }

    }

}
