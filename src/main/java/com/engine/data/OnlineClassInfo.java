/*
 * Describes one online class: ids, a public flag, title, summary, links, picture, remark,
 * timestamps, and a question-bank link and id. URLDecode rewrites the text and link fields in
 * place after they are set.
 */
package com.engine.data;

public class OnlineClassInfo  {
	private int ID;
	private int IsPublic;
	private String Title;
	private String Summary;
	private String Url;
	private String TitlePic;
	private String DateTime;
	private String Remark;
	/**
	 * UpdataTime and DateTime are kept as raw strings and are not touched by URLDecode.
	 */
	private String UpdataTime;
	private String BAQuestionBankUrl;
	/**
	 * The int fields default to 0 until their setters run.
	 */
	private int BAQuestionBankID;
	
	public int getID() {
		return ID;
	}
	
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getBAQuestionBankID() {
		return BAQuestionBankID;
	}
	
	public void setBAQuestionBankID(int BAQuestionBankID) {
		this.BAQuestionBankID = BAQuestionBankID;
	}
	
	public int getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(int IsPublic) {
		this.IsPublic = IsPublic;
	}
	
	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}
	
	public String getSummary() {
		return Summary;
	}

	public void setSummary(String Summary) {
		this.Summary = Summary;
	}
	
	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}
	
	public String getTitlePic() {
		return TitlePic;
	}

	public void setTitlePic(String TitlePic) {
		this.TitlePic = TitlePic;
	}
	
	public String getDateTime() {
		return DateTime;
	}

	public void setDateTime(String  DateTime) {
		this.DateTime = DateTime;
	}
	
	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}
	
	public String getUpdataTime() {
		return UpdataTime;
	}

	public void setUpdataTime(String UpdataTime) {
		this.UpdataTime = UpdataTime;
	}
	
	public String getBAQuestionBankUrl() {
		return BAQuestionBankUrl;
	}

	public void setBAQuestionBankUrl(String BAQuestionBankUrl) {
		this.BAQuestionBankUrl = BAQuestionBankUrl;
	}
	
	/**
	 * Decodes six fields: Title, Remark, Summary, TitlePic, Url and BAQuestionBankUrl. Each field
	 * is replaced by its decoded form, so the undecoded text is not kept.
	 */
	public void URLDecode() {
		Title = com.engine.Utils.URLDecode(Title);
		Remark = com.engine.Utils.URLDecode(Remark);
		Summary = com.engine.Utils.URLDecode(Summary);
		TitlePic = com.engine.Utils.URLDecode(TitlePic);
		Url = com.engine.Utils.URLDecode(Url);
		BAQuestionBankUrl = com.engine.Utils.URLDecode(BAQuestionBankUrl);
	}

}
