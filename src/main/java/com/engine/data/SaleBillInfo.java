/*
 * Serializable record of one sale bill, holding member and card fields, a set of price and pay
 * amounts, a score count and a receipt id. All of these are exposed through getters and setters
 * with no arithmetic between them. Nothing here checks that the pay amounts add up to ShouldPrice
 * or ActualPrice.
 */
package com.engine.data;

import java.io.Serializable;

public class SaleBillInfo implements Serializable {

	/**
	 * A fixed serial id keeps serialized instances readable when the class is recompiled; changing
	 * the fields without care can still break reading older data.
	 */
	private static final long serialVersionUID = 1921279141586960039L;
	private int MemberCode;
	private String CardCode;
	private String MemberName;
	private int MemberCategory;
	private String CardPass;
	/**
	 * The amounts are boxed Double, so each one is null until it is set, and unboxing an unset one
	 * into a double throws NullPointerException.
	 */
	private Double ShouldPrice;
	private Double CashPay;
	private Double PosPay;
	private Double FreePay;
	private Double MemberCardPay;
	private Double ScorePay;
	private Double ActualPrice;
	/**
	 * UseScore, MemberCode, MemberCategory and MemberID are primitive ints and read 0 when never
	 * set.
	 */
	private int UseScore;
	private String ReceiptID;
	private int MemberID;
	public Double getShouldPrice() {
		return ShouldPrice;
	}
	public void setShouldPrice(Double shouldPrice) {
		ShouldPrice = shouldPrice;
	}
	public Double getActualPrice() {
		return ActualPrice;
	}
	public void setActualPrice(Double actualPrice) {
		ActualPrice = actualPrice;
	}
	public Double getPosPay() {
		return PosPay;
	}
	public void setPosPay(Double posPay) {
		PosPay = posPay;
	}
	public Double getCashPay() {
		return CashPay;
	}
	public void setCashPay(Double cashPay) {
		CashPay = cashPay;
	}
	public Double getFreePay() {
		return FreePay;
	}
	public void setFreePay(Double freePay) {
		FreePay = freePay;
	}
	public Double getMemberCardPay() {
		return MemberCardPay;
	}
	public void setMemberCardPay(Double memberCardPay) {
		MemberCardPay = memberCardPay;
	}
	public Double getScorePay() {
		return ScorePay;
	}
	public void setScorePay(Double scorePay) {
		ScorePay = scorePay;
	}
	public String getReceiptID() {
		return ReceiptID;
	}
	public void setReceiptID(String receiptID) {
		ReceiptID = receiptID;
	}
	public String getMemberName() {
		return MemberName;
	}
	public void setMemberName(String memberName) {
		MemberName = memberName;
	}
	public int getMemberID() {
		return MemberID;
	}
	public void setMemberID(int memberID) {
		MemberID = memberID;
	}
	public int getMemberCode() {
		return MemberCode;
	}
	public void setMemberCode(int memberCode) {
		MemberCode = memberCode;
	}
	public String getCardCode() {
		return CardCode;
	}
	public void setCardCode(String cardCode) {
		CardCode = cardCode;
	}
	public int getMemberCategory() {
		return MemberCategory;
	}
	public void setMemberCategory(int memberCategory) {
		MemberCategory = memberCategory;
	}
	public String getCardPass() {
		return CardPass;
	}
	public void setCardPass(String cardPass) {
		CardPass = cardPass;
	}
	public int getUseScore() {
		return UseScore;
	}
	public void setUseScore(int useScore) {
		UseScore = useScore;
	}
	/**
	 * Static accessor that returns the class constant, not per-instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
