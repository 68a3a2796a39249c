/*
 * Plain response holding the payment figures for one card order. Nothing here is decoded beyond
 * the inherited message, and the points setting is kept as an int flag, not a boolean.
 */
package com.engine.res;

public class CardPayInfoRes extends CommonRes
{
	// 总金额
	private double TotalPrice;
	// 本单到账积分
	private int Score;
	// 本单顾客剩余积分
	private String RechangeScore;
	// 用户余额
	private double Balance;
	// 本次最多可使用金额
	private double WipeMax;
	// 本单可否使用积分 0=不可使用积分 1=可使用积分
	private int WipeSetting;

	public double getTotalPrice()
	{
		return TotalPrice;
	}

	public void setTotalPrice(double totalPrice)
	{
		TotalPrice = totalPrice;
	}

	public int getScore()
	{
		return Score;
	}

	public void setScore(int score)
	{
		Score = score;
	}

	public String getRechangeScore()
	{
		return RechangeScore;
	}

	public void setRechangeScore(String rechangeScore)
	{
		RechangeScore = rechangeScore;
	}

	public double getBalance()
	{
		return Balance;
	}

	public void setBalance(double balance)
	{
		Balance = balance;
	}

	public double getWipeMax()
	{
		return WipeMax;
	}

	public void setWipeMax(double wipeMax)
	{
		WipeMax = wipeMax;
	}

	public int getWipeSetting()
	{
		return WipeSetting;
	}

	/**
	 * Accepts any int, but the field comment defines only 0 and 1.
	 */
	public void setWipeSetting(int wipeSetting)
	{
		WipeSetting = wipeSetting;
	}

}
