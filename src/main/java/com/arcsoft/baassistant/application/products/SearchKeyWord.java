/*
 * Holds one search suggestion: its display name, barcode and product id. toString returns the
 * name, which is the text ArrayAdapter shows and filters on.
 */
package com.arcsoft.baassistant.application.products;

public class SearchKeyWord { 
	private String keyname;
	private String barcode;
	private int productid;
	
	public String getKeyname() {
		return keyname;
	}

	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public int getProductID() {
		return productid;
	}

	public void setProductID(int productid) {
		this.productid = productid;
	} 

	@Override 
	public String toString() {
		return this.keyname;
	}
}
