package com.arcsoft.baassistant.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class CommonUtils {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Whole days from the first date to the second, both "yyyy-MM-dd"; negative when the second
	 * is earlier.
	 */
	public static long getTwoDay(String firstDate, String secondDate) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// In UTC every day has 24 hours, so the difference divides evenly.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long first = format.parse(firstDate).getTime();
		long second = format.parse(secondDate).getTime();
		return (second - first) / DAY_MILLIS;
	}
}
