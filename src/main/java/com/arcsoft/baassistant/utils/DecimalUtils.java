/*
 * Shared, lazily built number formatters and a string rounder, all using HALF_UP rounding.
 * getDfInt formats 1234.5 as "1,235", getDf2 formats 1234.5 as "1,234.50", and decimalTwo("2.345")
 * returns "2.35".
 */
package com.arcsoft.baassistant.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalUtils {

	private static DecimalFormat mDfInt;
	private static DecimalFormat mDf2;
	
	public static DecimalFormat getDfInt()
	{
		if(mDfInt==null)
		{
			mDfInt=new DecimalFormat("###,##0");
    		mDfInt.setRoundingMode(RoundingMode.HALF_UP);
		}
		return mDfInt;
	}
	
	public static DecimalFormat getDf2()
	{
		if(mDf2==null)
		{
			mDf2=new DecimalFormat("###,##0.00");
    		mDf2.setRoundingMode(RoundingMode.HALF_UP);
		}
		return mDf2;
	}
	public static String decimalTwo(String value) {
		// A string that is not a number makes the BigDecimal constructor throw
		// NumberFormatException.
		BigDecimal bd = new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
		return bd.toString();
	}
}
