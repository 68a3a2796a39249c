/*
 * Holds a response's answer records. URLDecode decodes every non-null record in place and then
 * calls the inherited URLDecode. A null list or a null element is passed over.
 */
package com.engine.res;

import com.engine.data.ExamRecordInfo;

import java.util.List;

public class FindExamRecordRes extends CommonRes {

	private List<ExamRecordInfo> AnswerList;

	public List<ExamRecordInfo> getAnswerList() {
		return AnswerList;
	}

	public void setAnswerList(List<ExamRecordInfo> answerList) {
		AnswerList = answerList;
	}

	@Override
	public void URLDecode() {
		if (AnswerList != null) {
			for (int i = 0; i < AnswerList.size(); i++) {
				ExamRecordInfo info = AnswerList.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
