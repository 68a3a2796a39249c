/*
 * Describes one question with Score and ActualScore, a single-select flag, a title, option texts
 * in Questionitems, Answers as strings and ActualAnswers as integers. No method here compares
 * answers or computes ActualScore. Every field is a plain property with a getter and setter, and
 * the list setters keep the caller's list reference, so changes to that list are shared.
 */
package com.engine.data;

import java.util.List;

public class QuestionDetailInfo {

	private int Score;
	private int ActualScore;
	private boolean IsSingleSelect;
	private String Title;
	private List<String> Questionitems;
	private List<String> Answers;
	private List<Integer> ActualAnswers;

	public int getScore() {
		return Score;
	}

	public void setScore(int Score) {
		this.Score = Score;
	}

	public int getActualScore() {
		return ActualScore;
	}

	public void setActualScore(int ActualScore) {
		this.ActualScore = ActualScore;
	}

	public boolean getIsSingleSelect() {
		return IsSingleSelect;
	}

	public void setIsSingleSelect(boolean IsSingleSelect) {
		this.IsSingleSelect = IsSingleSelect;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public List<String> getQuestionitems() {
		return Questionitems;
	}

	public void setQuestionitems(List<String> Questionitems) {
		this.Questionitems = Questionitems;
	}

	public List<String> getAnswers() {
		return Answers;
	}

	public void setAnswers(List<String> Answers) {
		this.Answers = Answers;
	}

	public List<Integer> getActualAnswers() {
		return ActualAnswers;
	}

	public void setActualAnswers(List<Integer> ActualAnswers) {
		this.ActualAnswers = ActualAnswers;
	}

}
