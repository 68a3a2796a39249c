/*
 * Holds the display title of one group in the member group list.
 */
package com.arcsoft.baassistant.application.members;

/**
 * 会员分组对象，保存分组列表中一组的标题（今日生日、待回访）。
 */
public class MemberGroup {
	/** 分组标题 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
