/*
 * Wraps a list of stores. URLDecode decodes each non-null store in place, skips a null list, and
 * finally runs the inherited step.
 */
package com.engine.res;

import com.engine.data.StoresInfo;

import java.util.List;

public class FindStoresRes extends CommonRes {
	private List<StoresInfo> Stores;

	public List<StoresInfo> getStores() {
		return Stores;
	}

	public void setStores(List<StoresInfo> stores) {
		Stores = stores;
	}

	@Override
	public void URLDecode() {
		if (Stores != null) {
			for (int i = 0; i < Stores.size(); i++) {
				StoresInfo info = Stores.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}

}
