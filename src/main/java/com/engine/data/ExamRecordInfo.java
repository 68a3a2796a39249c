/*
 * Holds one answer record: answer text, an int score and an answer time string. URLDecode rewrites
 * the two string fields in place through Utils.URLDecode and leaves Score unchanged.
 */
package com.engine.data;

import com.engine.Utils;

public class ExamRecordInfo {
	private String ExamAnswer;
	private int Score;
	private String AnswerTime;
	public String getExamAnswer() {
		return ExamAnswer;
	}
	public void setExamAnswer(String examAnswer) {
		ExamAnswer = examAnswer;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getAnswerTime() {
		return AnswerTime;
	}
	public void setAnswerTime(String answerTime) {
		AnswerTime = answerTime;
	}
	public void URLDecode() {
		ExamAnswer = Utils.URLDecode(ExamAnswer);
		AnswerTime = Utils.URLDecode(AnswerTime);
	}
}
