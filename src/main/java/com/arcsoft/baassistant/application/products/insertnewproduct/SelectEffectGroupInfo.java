package com.arcsoft.baassistant.application.products.insertnewproduct;

import com.engine.data.ProductEffectInfo;

import java.util.List;

/**
 * One group of the effect picker: a top effect (empty parent ID) and the effects under it.
 */
public class SelectEffectGroupInfo {
	private String ID;
	private String Name;
	private List<ProductEffectInfo> EffectList;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public List<ProductEffectInfo> getEffectList() {
		return EffectList;
	}

	public void setEffectList(List<ProductEffectInfo> effectList) {
		EffectList = effectList;
	}
}
