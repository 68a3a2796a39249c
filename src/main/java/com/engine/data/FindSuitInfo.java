/*
 * Describes one suit: its id, name, code, boxed Float price, begin and end dates as strings, a
 * limits text, a remark, a picture string and a list of bound products. URLDecode decodes the name
 * and the limits text, then each bound product.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class FindSuitInfo {
	private int SuitID;

	private String SuitName;

	private String SelfCode;

	/**
	 * Price is a boxed Float that stays null until setPrice is called.
	 */
	private Float Price;

	private String BeginDate;
	
	private String EndDate;

	private String ObjActivityLimits;

	private String Remark;

	private String PicUrl;

	private List<RelativeProductInfo> Bind;

	public int getSuitID() {
		return SuitID;
	}

	public void setSuitID(int suitID) {
		SuitID = suitID;
	}

	public String getSuitName() {
		return SuitName;
	}

	public void setSuitName(String suitName) {
		SuitName = suitName;
	}

	public String getSelfCode() {
		return SelfCode;
	}

	public void setSelfCode(String selfCode) {
		SelfCode = selfCode;
	}

	public Float getPrice() {
		return Price;
	}

	public void setPrice(Float price) {
		Price = price;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getObjActivityLimits() {
		return ObjActivityLimits;
	}

	public void setObjActivityLimits(String objActivityLimits) {
		ObjActivityLimits = objActivityLimits;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public List<RelativeProductInfo> getBind() {
		return Bind;
	}

	public void setBind(List<RelativeProductInfo> bind) {
		Bind = bind;
	}
	
	/**
	 * SelfCode, BeginDate, EndDate, Remark and PicUrl do not pass through Utils.URLDecode and keep
	 * their stored text.
	 */
	public void URLDecode() {
		SuitName = Utils.URLDecode(SuitName);
		ObjActivityLimits = Utils.URLDecode(ObjActivityLimits);
		// This is the same walk as in FindProductInfo: a null list is skipped, null entries are
		// passed over, and each non-null RelativeProductInfo decodes itself in place.
		if(Bind != null){
			for(int i=0;i<Bind.size();i++){
				RelativeProductInfo h = Bind.get(i);
				if(h!=null){
					h.URLDecode();
				}
			}
		}
		
	}

}
