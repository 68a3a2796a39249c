/*
 * Holds one skin check result: an item code, a date, a list of CheckItemInfo values and a list of
 * RecommendProductInfo products. URLDecode decodes the date and then cascades into each element of
 * both lists; the CheckItemInfo calls change nothing.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

/**
 * 检测结果
 */
public class CheckSkinResultInfo {
  /** 检测项编号 */
	private int ItemCode;

	/**
	 * Kept as received text until URLDecode decodes it.
	 */
	private String CheckDate;
	/** 检测项值 */	
	private List<CheckItemInfo> CheckItem;
	/** 检测项对应的产品 */	
	private List<RecommendProductInfo> Products;
	public String getCheckDate() {
		return CheckDate;
	}
	public void setCheckDate(String checkDate) {
		CheckDate = checkDate;
	}
	public List<CheckItemInfo> getCheckItem() {
		return CheckItem;
	}
	public void setCheckItem(List<CheckItemInfo> checkItem) {
		CheckItem = checkItem;
	}
	public int getItemCode() {
		return ItemCode;
	}
	public void setItemCode(int itemCode) {
		ItemCode = itemCode;
	}
	public List<RecommendProductInfo> getProducts() {
		return Products;
	}
	public void setProducts(List<RecommendProductInfo> products) {
		Products = products;
	}
	public void URLDecode(){
		CheckDate = Utils.URLDecode(CheckDate);
		// Null lists and null entries are skipped, so a partly filled result decodes without a
		// NullPointerException.
		if(CheckItem != null){
			for(int i=0; i<CheckItem.size(); i++){
				CheckItemInfo item = CheckItem.get(i);
				if(item != null) item.URLDecode();
			}
		}
		if(Products != null){
			for(int i=0; i<Products.size(); i++){
				RecommendProductInfo product = Products.get(i);
				if(product != null) product.URLDecode();
			}
		}
	}

}
