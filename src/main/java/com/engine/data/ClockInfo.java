/*
 * Holds clock-in and clock-out times as text; URLDecode decodes both in place, leaving null ones
 * null.
 */
package com.engine.data;

import com.engine.Utils;

public class ClockInfo{
	// {"ClockIn":"时间","ClockOut":"时间"}
    private String ClockIn;
    private String ClockOut;
	public String getClockIn() {
		return ClockIn;
	}
	public void setClockIn(String clockIn) {
		ClockIn = clockIn;
	}
	public String getClockOut() {
		return ClockOut;
	}
	public void setClockOut(String clockOut) {
		ClockOut = clockOut;
	}
	public void URLDecode(){
		ClockIn = Utils.URLDecode(ClockIn);
		ClockOut = Utils.URLDecode(ClockOut);
	}
    
}
