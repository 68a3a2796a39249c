/*
 * Holds one related product as a mutable bean: plain getters and setters, with Price and SalePrice
 * boxed as Float so they can be null while the int fields start at 0. URLDecode rewrites the text
 * fields in place through Utils.URLDecode, so it belongs after the fields are filled from encoded
 * input, and running it again decodes the values again.
 */
package com.engine.data;

import com.engine.Utils;

//相关商品
public class RelativeProductInfo {
	private int ProductID;
	private String ProductCNName;
	private String ThumbUrl;
	private String BarCode;
	private String SelfCode;
	private Float Price;
	private Float SalePrice;
	private int IsNewStar;
	private int Amount;

	public int getProductID() {
		return ProductID;
	}
	public void setProductID(int ProductID) {
		this.ProductID = ProductID;
	}
	public String getProductCNName() {
		return ProductCNName;
	}
	public void setProductCNName(String ProductCNName) {
		this.ProductCNName = ProductCNName;
	}
	public String getThumbUrl() {
		return ThumbUrl;
	}
	public void setThumbUrl(String ThumbUrl) {
		this.ThumbUrl = ThumbUrl;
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
	public int getIsNewStar() {
		return IsNewStar;
	}
	public void setIsNewStar(int IsNewStar) {
		this.IsNewStar = IsNewStar;
	}
	public int getAmount() {
		return Amount;
	}
	public void setAmount(int Amount) {
		this.Amount = Amount;
	}
	/**
	 * Decodes only BarCode, SelfCode, ProductCNName and ThumbUrl; ProductID, the prices, IsNewStar
	 * and Amount are left untouched.
	 */
	public void URLDecode(){
		BarCode = Utils.URLDecode(BarCode);
		SelfCode = Utils.URLDecode(SelfCode);
		ProductCNName = Utils.URLDecode(ProductCNName);
		ThumbUrl = Utils.URLDecode(ThumbUrl);
	}
}
