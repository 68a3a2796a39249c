/*
 * Holds one line of a product suit: suit ID, self code, quantity bought and sales price. URLEncode
 * and URLDecode each rewrite only SelfCode in place, so the other fields pass through unchanged
 * and each repeated call applies its transform again.
 */
package com.engine.data;

import com.engine.Utils;

public class ProductSuitInfo {
	private int SuitID;
	private String SelfCode;
	private int BuyNum;
	private Float SalesPrice;

	public int getSuitID() {
		return SuitID;
	}

	public void setSuitID(int SuitID) {
		this.SuitID = SuitID;
	}

	public String getSelfCode() {
		return SelfCode;
	}

	public void setSelfCode(String SelfCode) {
		this.SelfCode = SelfCode;
	}

	public int getBuyNum() {
		return BuyNum;
	}

	public void setBuyNum(int BuyNum) {
		this.BuyNum = BuyNum;
	}

	public Float getSalesPrice() {
		return SalesPrice;
	}

	public void setSalesPrice(Float SalesPrice) {
		this.SalesPrice = SalesPrice;
	}

	public void URLEncode() {
		SelfCode = Utils.URLEncode(SelfCode);
	}

	public void URLDecode() {
		SelfCode = Utils.URLDecode(SelfCode);
	}
}
