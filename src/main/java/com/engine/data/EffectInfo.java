/*
 * Links an effect id and name to a list of integer product ids.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class EffectInfo {
	
	private String EffectID;

	private String EffectName;

	/**
	 * setProductList stores the given list and the getter returns that same reference, so callers
	 * share the list.
	 */
	private List<Integer> ProductList;

	public String getEffectID() {
		return EffectID;
	}

	public void setEffectID(String effectID) {
		this.EffectID = effectID;
	}

	public String getEffectName() {
		return EffectName;
	}

	public void setEffectName(String effectName) {
		this.EffectName = effectName;
	}

	public List<Integer> getProductList() {
		return ProductList;
	}

	public void setProductList(List<Integer> productList) {
		this.ProductList = productList;
	}
	
	/**
	 * Decodes the id and the name; the product id list holds integers and is left untouched.
	 */
	public void URLDecode() {
		EffectID = Utils.URLDecode(EffectID);
		EffectName = Utils.URLDecode(EffectName);
	}
}
