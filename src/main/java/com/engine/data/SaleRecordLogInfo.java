/*
 * Serializable line of a sale record, holding product and suit ids, a product name, a quantity,
 * two double amounts, and thumbnail, file name and barcode text.
 */
package com.engine.data;

import java.io.Serializable;

public class SaleRecordLogInfo implements Serializable {

	private static final long serialVersionUID = -3965666671482825621L;
	private int SuitID;
	private int ProductID;
	private String ProductCNName;
	private int BuyNum;
	/**
	 * Discount and ActualPrice also have Float setters. Those convert through floatValue, so a
	 * value passes through float precision: 0.1f is stored as about 0.10000000149, not 0.1.
	 */
	private double Discount;
	private double ActualPrice;
	private String thumbnailUrl;
	private String filename;
	private String BarCode;
	
	public int getSuitID() {
		return SuitID;
	}
	public void setSuitID(int SuitID) {
		this.SuitID = SuitID;
	}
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
	/**
	 * getthumbnailUrl/setthumbnailUrl and getThumbnailUrl/setThumbnailUrl read and write the same
	 * field, and the two filename pairs likewise share one field.
	 */
	public String getthumbnailUrl() {
		return thumbnailUrl;
	}
	public void setthumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getfilename() {
		return filename;
	}
	public void setfilename(String filename) {
		this.filename = filename;
	}
	public String getBarCode() {
		return BarCode;
	}
	public void setBarCode(String BarCode) {
		this.BarCode = BarCode;
	}
	public int getBuyNum() {
		return BuyNum;
	}
	public void setBuyNum(int BuyNum) {
		this.BuyNum = BuyNum;
	}
	/**
	 * Unboxes the Float, so a null argument throws NullPointerException; the double overload below
	 * skips the float step.
	 */
	public void setDiscount(Float discount) {
		Discount=discount.floatValue();
	}
	public void setActualPrice(Float actualPrice) {
		ActualPrice=actualPrice.floatValue();
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public double getDiscount() {
		return Discount;
	}
	public void setDiscount(double discount) {
		Discount = discount;
	}
	public double getActualPrice() {
		return ActualPrice;
	}
	public void setActualPrice(double actualPrice) {
		ActualPrice = actualPrice;
	}
	
	
}
