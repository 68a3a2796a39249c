/*
 * Holds one product property: its display text, its property value and a list of DefinesInfo
 * entries. URLDecode decodes both strings in place and then each entry of DefineList in order.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class PropertyListInfo {

	private String ShowText;

	private String ProductProperty;

	private List<DefinesInfo> DefineList;

	public String getShowText() {
		return ShowText;
	}

	public void setShowText(String ShowText) {
		this.ShowText = ShowText;
	}

	public String getProductProperty() {
		return ProductProperty;
	}

	public void setProductProperty(String ProductProperty) {
		this.ProductProperty = ProductProperty;
	}

	public List<DefinesInfo> getDefineList() {
		return DefineList;
	}

	public void setDefineList(List<DefinesInfo> DefineList) {
		this.DefineList = DefineList;
	}

	public void URLDecode() {

		ShowText = Utils.URLDecode(ShowText);
		ProductProperty = Utils.URLDecode(ProductProperty);

		// DefineList itself must be non-null for this loop, but null entries inside it are skipped
		// rather than decoded.
		for (int i = 0; i < DefineList.size(); i++) {
			DefinesInfo definesInfo = DefineList.get(i);
			if (definesInfo != null) {
				definesInfo.URLDecode();
			}
		}
	}

}
