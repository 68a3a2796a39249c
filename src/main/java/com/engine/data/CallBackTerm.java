/*
 * Plain holder for a follow-up clause's type and content text; with no URLDecode method, both
 * strings are used exactly as set.
 */
package com.engine.data;

/**
 * 回访条款对象
 */
public class CallBackTerm {
  /** 回访条款类型 */
	private String  TermsType;
  /** 回访条款内容 */	
	private String TermsContent;
	public String getTermsType() {
		return TermsType;
	}
	public void setTermsType(String termsType) {
		TermsType = termsType;
	}
	public String getTermsContent() {
		return TermsContent;
	}
	public void setTermsContent(String termsContent) {
		TermsContent = termsContent;
	}
}
