/*
 * Records how one sale is paid: the member, the actual price, the amount taken through each
 * payment channel (score, card, POS, cash and wipe), two receipt identifiers and a remark. All
 * amounts are doubles with plain getters and setters.
 */
package com.engine.data;

public class PaySaleBill {
	private int MemberID;
	/**
	 * Nothing in this class relates ActualPrice to the per-channel amounts below, so any check
	 * that the channels add up to it has to be done by the caller.
	 */
	private double ActualPrice;
	private double ScorePay;
	private double CardPay;
	private double PosPay;
	private double CashPay;
	private double WipePay;

	/**
	 * Both receipt IDs are free-form strings and are neither decoded nor checked here.
	 */
	private String MarketReceiptID;
	private String ReceiptID;
	private String Remark;

	public int getMemberID() {
		return MemberID;
	}

	public void setMemberID(int memberID) {
		MemberID = memberID;
	}

	public double getActualPrice() {
		return ActualPrice;
	}

	public void setActualPrice(double actualPrice) {
		ActualPrice = actualPrice;
	}

	public double getScorePay() {
		return ScorePay;
	}

	public void setScorePay(double scorePay) {
		ScorePay = scorePay;
	}

	public double getCardPay() {
		return CardPay;
	}

	public void setCardPay(double cardPay) {
		CardPay = cardPay;
	}

	public double getPosPay() {
		return PosPay;
	}

	public void setPosPay(double posPay) {
		PosPay = posPay;
	}

	public double getCashPay() {
		return CashPay;
	}

	public void setCashPay(double cashPay) {
		CashPay = cashPay;
	}

	public double getWipePay() {
		return WipePay;
	}

	public void setWipePay(double wipePay) {
		WipePay = wipePay;
	}

	public String getMarketReceiptID() {
		return MarketReceiptID;
	}

	public void setMarketReceiptID(String marketReceiptID) {
		MarketReceiptID = marketReceiptID;
	}

	public String getReceiptID() {
		return ReceiptID;
	}

	public void setReceiptID(String receiptID) {
		ReceiptID = receiptID;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

}
