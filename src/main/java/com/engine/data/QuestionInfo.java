/*
 * Groups a list of QuestionDetailInfo entries under one title, with an int index that starts at 0;
 * all three are plain properties.
 */
package com.engine.data;

import java.util.List;

public class QuestionInfo {

	private String Title;// 主题
	private List<QuestionDetailInfo> Detail;
	private int Index = 0;// 题目序号

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public List<QuestionDetailInfo> getDetail() {
		return Detail;
	}

	public void setDetail(List<QuestionDetailInfo> Detail) {
		this.Detail = Detail;
	}

	public int getIndex() {
		return Index;
	}

	public void setIndex(int Index) {
		this.Index = Index;
	}
}
