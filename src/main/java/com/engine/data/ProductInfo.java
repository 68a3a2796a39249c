/*
 * Product record holding identity (product, brand, barcode, self code), display data (Chinese
 * name, thumbnail), two prices, counts, a promotion flag, a timestamp, an expiry date string and
 * the owning store. URLDecode decodes only ProductCNName, ThumbUrl and SelfCode in place. BarCode,
 * expiredDate and storeName are left exactly as stored.
 */
package com.engine.data;

import com.engine.Utils;

public class ProductInfo {

	private int ProductID;
	private int BrandID;
	private String ProductCNName;
	private String BarCode;
	private String SelfCode;

	private String ThumbUrl;
	/**
	 * Price and SalePrice are boxed Float, so they stay null until set, and unboxing a null one in
	 * arithmetic throws NullPointerException.
	 */
	private Float Price;
	private Float SalePrice;
	private int Amount;
	private int IsNewStar;
	/**
	 * Starts false, so a product counts as non-promotional unless a caller or deserializer sets
	 * it.
	 */
	private boolean IsPromotionProduct = false;
	private int ActualNum;

	public int getProductID() {
		return ProductID;
	}

	public void setProductID(int ProductID) {
		this.ProductID = ProductID;
	}

	public int getBrandID() {
		return BrandID;
	}

	public void setBrandID(int BrandID) {
		this.BrandID = BrandID;
	}

	public String getProductCNName() {
		return ProductCNName;
	}

	public void setProductCNName(String ProductCNName) {
		this.ProductCNName = ProductCNName;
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

	public String getThumbUrl() {
		return ThumbUrl;
	}

	public void setThumbUrl(String ThumbUrl) {
		this.ThumbUrl = ThumbUrl;
	}

	public Float getPrice() {
		return Price;
	}

	public void setPrice(Float Price) {
		this.Price = Price;
	}

	public Float getSalePrice() {
		return SalePrice;
	}

	public void setSalePrice(Float SalePrice) {
		this.SalePrice = SalePrice;
	}

	public int getAmount() {
		return Amount;
	}

	public void setAmount(int Amount) {
		this.Amount = Amount;
	}

	public int getIsNewStar() {
		return IsNewStar;
	}

	public void setIsNewStar(int IsNewStar) {
		this.IsNewStar = IsNewStar;
	}

	public boolean getIsPromotionProduct() {
		return IsPromotionProduct;
	}

	public void setIsPromotionProduct(boolean IsPromotionProduct) {
		this.IsPromotionProduct = IsPromotionProduct;
	}

	public void setActualNum(int ActualNum) {
		this.ActualNum = ActualNum;
	}

	public int getActualNum() {
		return ActualNum;
	}

	public void URLDecode() {
		ProductCNName = Utils.URLDecode(ProductCNName);
		ThumbUrl = Utils.URLDecode(ThumbUrl);
		SelfCode = Utils.URLDecode(SelfCode);
	}

	/**
	 * Stored as a long but exposed as text: getTimeStamp returns String.valueOf, so 1700 reads as
	 * "1700", and a never-set value reads as "0".
	 */
	private long TimeStamp;

	public String getTimeStamp() {
		return String.valueOf(TimeStamp);
	}

	/**
	 * The Long argument is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setTimeStamp(Long tampStamp) {
		TimeStamp = tampStamp;
	}

	/**
	 * @Fields expiredDate : 过期时间
	 */
	private String expiredDate;

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	private int storeId;
	private String storeName;

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

}
