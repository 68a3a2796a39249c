/*
 * Holds one member record: identity and contact data, a pinyin string with its sort letters,
 * callback and reservation fields, a status code and two contact flags. It implements Serializable
 * with a fixed serialVersionUID, so instances can pass through Java serialization, and adding or
 * removing fields changes the serialized form. Most members are plain accessors; setNoConnect
 * ignores empty input and URLDecode rewrites three text fields in place.
 */
package com.engine.data;

import com.engine.Utils;

import java.io.Serializable;

public class ConsumerInfo implements Serializable {
	/**
	 * Java serialization rejects stored data whose version id differs from this one, so changing
	 * it stops previously serialized objects from loading.
	 */
	private static final long serialVersionUID = -1213123115485302382L;
	private int index;// 列表中 的下标索引
	/**
	 * Starts at -1, so a record whose sort type was never set reads as -1 rather than 0.
	 */
	private int SortType = -1;

	private int MemberID;
	private int MemberCode;
	private String CardCode;
	private int Category;
	private String Name;
	private String Mobile;
	private String Birthday;
	private int Sex;
	private int RegistStoreID;
	private String PY;
	private String sortLetters;// 显示数据拼音的首字母

	private String memberLevel;
	private String SetCallBackTime;
	private String SetCallBackContent;
	private String ReserveDate;
	private String ReserveTime;
	private String Title;
	private int Status;
	private boolean HasSMSed = false;
	private boolean HasCALLed = false;

	/**
	 * Starts as the empty string rather than null, so getNoConnect returns "" for a new record.
	 */
	private String NoConnect = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getSortType() {
		return SortType;
	}

	public void setSortType(int sortType) {
		SortType = sortType;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	public String getMemberLevel() {
		return memberLevel;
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

	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		Category = category;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getRegistStoreID() {
		return RegistStoreID;
	}

	public void setRegistStoreID(int registStoreID) {
		RegistStoreID = registStoreID;
	}

	public String getPY() {
		return PY;
	}

	public void setPY(String pY) {
		PY = pY;
	}

	public String getSetCallBackTime() {
		return SetCallBackTime;
	}

	public void setSetCallBackTime(String setCallBackTime) {
		SetCallBackTime = setCallBackTime;
	}

	public String getSetCallBackContent() {
		return SetCallBackContent;
	}

	public void setSetCallBackContent(String setCallBackContent) {
		SetCallBackContent = setCallBackContent;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public boolean getHasSMSed() {
		return HasSMSed;
	}

	public void setHasSMSed(boolean hasSMSed) {
		HasSMSed = hasSMSed;
	}

	public boolean getHasCALLed() {
		return HasCALLed;
	}

	public void setHasCALLed(boolean hasCALLed) {
		HasCALLed = hasCALLed;
	}

	public String getNoConnect() {
		return NoConnect;
	}

	/**
	 * An empty argument is ignored and the previous value is kept, so this setter never resets the
	 * field to "". The argument must be non-null, because equals is called on it.
	 */
	public void setNoConnect(String noConnect) {
		if (noConnect.equals(""))
			return;
		this.NoConnect = noConnect;
	}

	public String getReserveDate() {
		return ReserveDate;
	}

	public void setReserveDate(String reserveDate) {
		ReserveDate = reserveDate;
	}

	public String getReserveTime() {
		return ReserveTime;
	}

	public void setReserveTime(String reserveTime) {
		ReserveTime = reserveTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * Only Name, SetCallBackTime and SetCallBackContent go through Utils.URLDecode. Other strings,
	 * such as Mobile, PY, Title and the reserve fields, keep their stored values.
	 */
	public void URLDecode() {
		Name = Utils.URLDecode(Name);
		SetCallBackTime = Utils.URLDecode(SetCallBackTime);
		SetCallBackContent = Utils.URLDecode(SetCallBackContent);
	}

}
