package com.belrolia.helpers.utils;

import android.content.Context;
import android.util.TypedValue;

public class UnitUtils {

	/**
	 * Density-independent pixels to whole pixels, rounded to nearest; at density 2, 50dp gives 100.
	 */
	public static int dipToPxInt(Context context, float dip) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
		return Math.round(px);
	}

}
