/*
 * Carries one card record: an id and a name as strings, type codes and a money value as ints, and
 * a score value kept as a string. URLDecode rewrites the three string fields in place through
 * Utils.URLDecode and leaves the int fields untouched.
 */
package com.engine.data;

import com.engine.Utils;

public class ConsumerCardInfo {
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getPrepaidType() {
		return PrepaidType;
	}
	public void setPrepaidType(int prepaidType) {
		PrepaidType = prepaidType;
	}
	public int getScoreType() {
		return ScoreType;
	}
	public void setScoreType(int scoreType) {
		ScoreType = scoreType;
	}
	public String getRechangeScore() {
		return RechangeScore;
	}
	public void setRechangeScore(String rechangeScore) {
		RechangeScore = rechangeScore;
	}
	public int getRechangeMoney() {
		return RechangeMoney;
	}
	public void setRechangeMoney(int rechangeMoney) {
		RechangeMoney = rechangeMoney;
	}
	public int getIsScoreRechange() {
		return IsScoreRechange;
	}
	public void setIsScoreRechange(int isScoreRechange) {
		IsScoreRechange = isScoreRechange;
	}
	private String ID;
	private String Name;
	private int PrepaidType;
	private int ScoreType;
	private String RechangeScore;
	private int RechangeMoney;
	private int IsScoreRechange;
	
	/**
	 * ID, Name and RechangeScore are the only String fields, so they are the only ones decoded;
	 * each result replaces the stored value.
	 */
	public void URLDecode() {
		ID = Utils.URLDecode(ID);
		Name = Utils.URLDecode(Name);
		RechangeScore = Utils.URLDecode(RechangeScore);
	}
}
