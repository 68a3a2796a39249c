/*
 * Carries clock-in and clock-out strings; URLDecode decodes both and then the inherited fields.
 */
package com.engine.res;

import com.engine.Utils;

public class StaffClockRes extends CommonRes {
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

    /**
     * Both fields are reassigned with their decoded text before super runs.
     */
    @Override
    public void URLDecode() {
        ClockIn = Utils.URLDecode(ClockIn);
        ClockOut = Utils.URLDecode(ClockOut);
        super.URLDecode();
    }

}
