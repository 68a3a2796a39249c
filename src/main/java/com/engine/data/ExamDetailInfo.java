/*
 * Holds one exam's id and its list of questions, plus three int state values that start at 0;
 * unlike its neighbours it has no URLDecode step.
 */
package com.engine.data;

import java.util.List;

public class ExamDetailInfo {
	private int ID;
	/**
	 * Stays null until setQuestions is called, and it then holds the caller's own list reference.
	 */
	private List<QuestionInfo> Questions;
	private int Index = 0;
	private int IsReview = 0;
	private int Result = 0;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		this.Result = result;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		this.Index = index;
	}

	public int getIsReview() {
		return IsReview;
	}

	public void setIsReview(int isReview) {
		this.IsReview = isReview;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public List<QuestionInfo> getQuestions() {
		return Questions;
	}

	public void setQuestions(List<QuestionInfo> questions) {
		Questions = questions;
	}
}
