/*
 * Holds the title of one shopping cart group, which the expandable list adapter shows in that
 * group's header.
 */
package com.arcsoft.baassistant.application.shoppingcart;

/**
 * 购物车分组对象，保存分组列表中一组的标题。
 */
public class ShopcartGroup {
	/** 分组标题 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
