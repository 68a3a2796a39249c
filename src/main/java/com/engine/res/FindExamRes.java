/*
 * Carries a list of exams together with a sync time string. URLDecode decodes each non-null exam
 * in place before the inherited step. SyncTime is not passed through decoding and stays exactly as
 * received.
 */
package com.engine.res;

import com.engine.data.ExamInfo;

import java.util.List;

public class FindExamRes extends CommonRes {
	private String SyncTime;
	private List<ExamInfo> ExamList;

	public String getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}

	public List<ExamInfo> getExamList() {
		return ExamList;
	}

	public void setExamList(List<ExamInfo> examList) {
		ExamList = examList;
	}

	@Override
	public void URLDecode() {
		if (ExamList != null) {
			for (int i = 0; i < ExamList.size(); i++) {
				ExamInfo info = ExamList.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
