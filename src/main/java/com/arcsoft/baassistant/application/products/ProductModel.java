/*
 * Holds three strings. getName and setName use productName, getSortLetters and setSortLetters read
 * and write price, and the phone number accessors read and write number.
 */
package com.arcsoft.baassistant.application.products;

public class ProductModel {
	private String productName;
	private String price;
	private String number;



	public String getName() {
		return productName;
	}

	public void setName(String name) {
		this.productName = name;
	}

	public String getSortLetters() {
		return price;
	}

	public void setSortLetters(String sortLetters) {
		this.price = sortLetters;
	}

	
	public void setPhoneNumber(String phoneNumber) {
		this.number = phoneNumber;
	}


	public String getPhoneNumber() {
		return number;
	}

}
