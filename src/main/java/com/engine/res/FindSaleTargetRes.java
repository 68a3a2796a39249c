/*
 * Holds one sales target. Its URLDecode only calls the inherited method, so Target is never
 * decoded here.
 */
package com.engine.res;

import com.engine.data.FindTargetInfo;

public class FindSaleTargetRes extends CommonRes {
	private FindTargetInfo Target;

	public FindTargetInfo getTarget() {
		return Target;
	}

	public void setTarget(FindTargetInfo target) {
		Target = target;
	}

	@Override
	public void URLDecode() {
		super.URLDecode();
	}
}
