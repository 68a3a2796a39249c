/*
 * Product entry with an ID, Chinese name, thumbnail, sale price, amount and an effect ID string.
 * SalePrice is a boxed Float, so it stays null until set.
 */
package com.engine.data;

import com.engine.Utils;

public class RecommendProductInfo {

	private int ProductID;
	private String ProductCNName;
	private String ThumbUrl;
	private Float SalePrice;
	private int Amount;
	private String EffectID;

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

	public String getEffectID() {
		return EffectID;
	}

	public void setEffectID(String EffectID) {
		this.EffectID = EffectID;
	}

	/**
	 * Decodes ProductCNName, EffectID and ThumbUrl in place and nothing else; a second call
	 * decodes each of them again.
	 */
	public void URLDecode() {
		ProductCNName = Utils.URLDecode(ProductCNName);
		EffectID = Utils.URLDecode(EffectID);
		ThumbUrl = Utils.URLDecode(ThumbUrl);
	}

}
