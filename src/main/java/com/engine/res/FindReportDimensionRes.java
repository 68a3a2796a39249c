/*
 * Carries report dimensions. URLDecode decodes each non-null dimension in place, skips a null
 * list, and then runs the inherited URLDecode.
 */
package com.engine.res;

import com.engine.data.DimensionInfo;

import java.util.List;

public class FindReportDimensionRes extends CommonRes {
	private List<DimensionInfo> Dimension;

	public List<DimensionInfo> getDimension() {
		return Dimension;
	}

	public void setDimension(List<DimensionInfo> dimension) {
		Dimension = dimension;
	}

	@Override
	public void URLDecode() {
		if (Dimension != null) {
			for (int i = 0; i < Dimension.size(); i++) {
				DimensionInfo info = Dimension.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}

}
