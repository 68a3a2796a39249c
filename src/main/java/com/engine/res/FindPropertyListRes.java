/*
 * Wraps a property list held in a field named List. URLDecode decodes each non-null element in
 * place and then the inherited fields.
 */
package com.engine.res;

import com.engine.data.PropertyListInfo;

import java.util.List;

public class FindPropertyListRes extends CommonRes {
	private List<PropertyListInfo> List;

	public List<PropertyListInfo> getList() {
		return List;
	}

	public void setList(List<PropertyListInfo> list) {
		List = list;
	}

	@Override
	public void URLDecode() {
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				PropertyListInfo info = List.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
