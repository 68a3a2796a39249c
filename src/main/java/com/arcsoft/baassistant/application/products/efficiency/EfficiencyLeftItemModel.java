/*
 * Holds a category name and a selected flag, false until it is set, for one row of a left category
 * list.
 */
package com.arcsoft.baassistant.application.products.efficiency;

public class EfficiencyLeftItemModel {
	private String categoryName;
	private boolean isSelect=false;//字体颜色是否改变 

	public String getName() {
		return categoryName;
	}

	public void setName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
