/*
 * Carries clock entries along with the system date and the last check-in and check-out strings.
 * URLDecode decodes each non-null entry in place, then the three date strings, then the inherited
 * fields.
 */
package com.engine.res;

import com.engine.Utils;
import com.engine.data.ClockInfo;

import java.util.List;

public class FindNoClockListRes extends CommonRes {
	private String SystemDate;
	private String LastCheckIn;
	private String LastCheckOut;
	private List<ClockInfo> List;

	public List<ClockInfo> getList() {
		return List;
	}

	public void setList(List<ClockInfo> list) {
		List = list;
	}

	public String getSystemDate() {
		return SystemDate;
	}

	public void setSystemDate(String systemDate) {
		SystemDate = systemDate;
	}

	public String getLastCheckIn() {
		return LastCheckIn;
	}

	public void setLastCheckIn(String lastCheckIn) {
		LastCheckIn = lastCheckIn;
	}

	public String getLastCheckOut() {
		return LastCheckOut;
	}

	public void setLastCheckOut(String lastCheckOut) {
		LastCheckOut = lastCheckOut;
	}

	@Override
	public void URLDecode() {
		// In this class the bare name List in an expression means the field, while in type
		// positions such as List<ClockInfo> it still means java.util.List.
		if (List != null) {
			for (int i = 0; i < List.size(); i++) {
				ClockInfo info = List.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		SystemDate = Utils.URLDecode(SystemDate);
		LastCheckIn = Utils.URLDecode(LastCheckIn);
		LastCheckOut = Utils.URLDecode(LastCheckOut);
		super.URLDecode();
	}
	
	
}
