package com.arcsoft.baassistant.application.members;

/**
 * 保存电话号码同会员姓名之间的对应关系
 * 
 */
public class TelephoneTag {
	/**
	 * Set as the tag of a row's phone button and its container.
	 */
	public String telephone; // 电话号码
	public String member; // 会员姓名
	public int memberId; // 会员id
	public int index; // 0: 生日, 1: 回访
}
