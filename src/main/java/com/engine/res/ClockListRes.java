package com.engine.res;

import com.engine.data.ClockRecord;

import java.util.List;

/**
 * The clock-in records of a staff member. ClockRecord has no text to decode, so only msg is
 * decoded.
 */
public class ClockListRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	/**
	 * This field shares its name with java.util.List; in expressions List names the field.
	 */
	private List<ClockRecord> List;

	public List<ClockRecord> getList()
	{
		return List;
	}
}
