/*
 * Promotion activity record: name, begin and end dates, type, limits and remark, the brand it
 * belongs to, content text, a store-type value, two product IDs with their barcodes, five integer
 * conditions, a total count and a selection flag. Dates and limits are kept as strings, not parsed
 * values. URLDecode rewrites the string fields in place. The numeric fields and the selection flag
 * are never touched by it.
 */
package com.engine.data;

import com.engine.Utils;

public class PromotionInfo {
	private int ID;

	private String ActivityName;
	private String ActivityBeginDate;
	private String ActivityEndDate;
	/**
	 * ActivityType is a bare int, and this class gives its values no names and no checks.
	 */
	private int ActivityType;
	/**
	 * ActivityLimits is text, while ActivityConditionLimits below is an int; the two are set
	 * independently, and nothing here keeps them consistent.
	 */
	private String ActivityLimits;
	private int ActivityConditionLimits;
	private String ActivityRemark;
	private int BrandID;
	private String BrandName;
	private String ActivityContent;

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String ActivityName) {
		this.ActivityName = ActivityName;
	}

	public String getActivityBeginDate() {
		return ActivityBeginDate;
	}

	public void setActivityBeginDate(String ActivityBeginDate) {
		this.ActivityBeginDate = ActivityBeginDate;
	}

	public String getActivityEndDate() {
		return ActivityEndDate;
	}

	public void setActivityEndDate(String ActivityEndDate) {
		this.ActivityEndDate = ActivityEndDate;
	}

	public int getActivityType() {
		return ActivityType;
	}

	public void setActivityType(int ActivityType) {
		this.ActivityType = ActivityType;
	}

	public String getActivityLimits() {
		return ActivityLimits;
	}

	public void setActivityLimits(String ActivityLimits) {
		this.ActivityLimits = ActivityLimits;
	}

	public int getActivityConditionLimits() {
		return ActivityConditionLimits;
	}

	public void setActivityConditionLimits(int ActivityConditionLimits) {
		this.ActivityConditionLimits = ActivityConditionLimits;
	}

	public String getActivityRemark() {
		return ActivityRemark;
	}

	public void setActivityRemark(String ActivityRemark) {
		this.ActivityRemark = ActivityRemark;
	}

	public int getBrandID() {
		return BrandID;
	}

	public void setBrandID(int BrandID) {
		this.BrandID = BrandID;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String BrandName) {
		this.BrandName = BrandName;
	}

	private int ActivityStoreType;

	public int getActivityStoreType() {
		return ActivityStoreType;
	}

	public void setActivityStoreType(int ActivityStoreType) {
		this.ActivityStoreType = ActivityStoreType;
	}

	/**
	 * Two product slots, each a product ID paired with its barcode; of these, only the barcodes
	 * are decoded by URLDecode.
	 */
	private int PIDFirst;
	private String BarCodeFirst;
	private int PIDSecond;
	private String BarCodeSecond;
	/**
	 * The five numbered conditions and TotalNum are plain ints with no range checks, and each
	 * reads 0 if never set.
	 */
	private int ConditionFirst;
	private int ConditionSecond;
	private int ConditionThird;
	private int ConditionFourth;
	private int ConditionFive;
	private int TotalNum;

	public int getPIDFirst() {
		return PIDFirst;
	}

	public void setPIDFirst(int PIDFirst) {
		this.PIDFirst = PIDFirst;
	}

	public String getBarCodeFirst() {
		return BarCodeFirst;
	}

	public void setBarCodeFirst(String BarCodeFirst) {
		this.BarCodeFirst = BarCodeFirst;
	}

	public int getPIDSecond() {
		return PIDSecond;
	}

	public void setPIDSecond(int PIDSecond) {
		this.PIDSecond = PIDSecond;
	}

	public String getBarCodeSecond() {
		return BarCodeSecond;
	}

	public void setBarCodeSecond(String BarCodeSecond) {
		this.BarCodeSecond = BarCodeSecond;
	}

	public int getConditionFirst() {
		return ConditionFirst;
	}

	public void setConditionFirst(int ConditionFirst) {
		this.ConditionFirst = ConditionFirst;
	}

	public int getConditionSecond() {
		return ConditionSecond;
	}

	public void setConditionSecond(int ConditionSecond) {
		this.ConditionSecond = ConditionSecond;
	}

	public int getConditionThird() {
		return ConditionThird;
	}

	public void setConditionThird(int ConditionThird) {
		this.ConditionThird = ConditionThird;
	}

	public int getConditionFourth() {
		return ConditionFourth;
	}

	public void setConditionFourth(int ConditionFourth) {
		this.ConditionFourth = ConditionFourth;
	}

	public int getConditionFive() {
		return ConditionFive;
	}

	public void setConditionFive(int ConditionFive) {
		this.ConditionFive = ConditionFive;
	}

	public int getTotalNum() {
		return TotalNum;
	}

	public void setTotalNum(int TotalNum) {
		this.TotalNum = TotalNum;
	}

	public String getActivityContent() {
		return ActivityContent;
	}

	public void setActivityContent(String ActivityContent) {
		this.ActivityContent = ActivityContent;
	}

	/**
	 * Starts false and is not part of the decoded data, so it holds selection state set by the
	 * caller on this object.
	 */
	private boolean IsSelected = false;

	public boolean getIsSelected() {
		return IsSelected;
	}

	public void setIsSelected(boolean IsSelected) {
		this.IsSelected = IsSelected;
	}

	public void URLDecode() {
		// Every decode runs inside one try, so an exception stops the remaining fields: those
		// already decoded keep their new values, later ones stay encoded, and the exception is
		// only printed, never rethrown.
		try {
			ActivityName = Utils.URLDecode(ActivityName);
			ActivityBeginDate = Utils.URLDecode(ActivityBeginDate);
			ActivityEndDate = Utils.URLDecode(ActivityEndDate);
			ActivityLimits = Utils.URLDecode(ActivityLimits);
			ActivityRemark = Utils.URLDecode(ActivityRemark);
			BrandName = Utils.URLDecode(BrandName);
			// The two barcodes are decoded only when non-null, unlike the other string fields,
			// which are passed to Utils.URLDecode even when null.
			if (BarCodeFirst != null)
				BarCodeFirst = Utils.URLDecode(BarCodeFirst);
			if (BarCodeSecond != null)
				BarCodeSecond = Utils.URLDecode(BarCodeSecond);
			ActivityContent = Utils.URLDecode(ActivityContent);
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}

	}

}
