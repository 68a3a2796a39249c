/*
 * Carries the result of sorting members: the sorted member list and the birthday member list, each
 * stored and returned by reference through plain setters and getters.
 */
package com.arcsoft.baassistant.application.members;

import com.engine.data.ConsumerInfo;

import java.util.List;

public class SortReturnModel {

	/**
	 * 排序后的会员数据
	 */
	private List<ConsumerInfo> sortMembersList;
	/**
	 * 生日会员数据
	 */
	private List<ConsumerInfo> membersBirthdayList;

	public void setSortDateList(List<ConsumerInfo> sortDateList) {
		this.sortMembersList = sortDateList;
	}

	public List<ConsumerInfo> getSortDateList() {
		return sortMembersList;
	}

	public void setMembersBirthdayList(List<ConsumerInfo> membersBirthdayList) {
		this.membersBirthdayList = membersBirthdayList;
	}

	public List<ConsumerInfo> getMembersBirthdayList() {
		return membersBirthdayList;
	}
}
