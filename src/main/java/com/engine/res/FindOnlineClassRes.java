/*
 * Wraps a list of online classes. URLDecode decodes each non-null class in place and then runs the
 * inherited URLDecode. A null list or null element is skipped.
 */
package com.engine.res;

import com.engine.data.OnlineClassInfo;

import java.util.List;

public class FindOnlineClassRes extends CommonRes {
	private List<OnlineClassInfo> OnlineClass;

	public List<OnlineClassInfo> getOnlineClass() {
		return OnlineClass;
	}

	public void setOnlineClass(List<OnlineClassInfo> onlineClass) {
		OnlineClass = onlineClass;
	}

	@Override
	public void URLDecode() {
		if (OnlineClass != null) {
			for (int i = 0; i < OnlineClass.size(); i++) {
				OnlineClassInfo info = OnlineClass.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
