/*
 * Response holding one consumer's full profile. It covers identifiers and category, personal
 * details, points and spending, the registering store, a planned callback, contact handles, recent
 * callbacks, the latest orders, a recommended product code, and a callback record list with its
 * own sync time. Fields are read and written through plain accessors. URLDecode rewrites the
 * chosen text fields and the nested callback and order entries in place, then decodes the
 * inherited message.
 */
package com.engine.res;

import com.engine.Utils;
import com.engine.data.CallBackInfo;
import com.engine.data.CallBackListInfo;
import com.engine.data.FindLast5OrdersInfo;

import java.io.Serializable;
import java.util.List;

public class FindConsumersDetailRes extends CommonRes implements Serializable
{
	/**
	 * A fixed serialVersionUID lets a serialized instance be read back only while the reader
	 * declares the same value.
	 */
	private static final long serialVersionUID = 1L;
	private int MemberCode;
	private int MemberID;
	private int Category;
	private String CategoryName;
	private String Name;
	private int Sex;
	private String Birthday;
	private String SkinTypes;
	private String Mobile;
	/**
	 * Score is held as a String and is not URL-decoded.
	 */
	private String Score;
	/**
	 * A boxed Float, so it is null until set, and getTotalSpending can return null. Unboxing that
	 * result into a float then throws NullPointerException.
	 */
	private Float TotalSpending;
	private String LastBuyTime;
	private String LastCheckSkin;
	private String HairType;
	private String HeadSkinType;
	private int RegistStoreID;
	private String RegistStoreName;
	private String SetCallBackTime;
	private String SetCallBackContent;
	/**
	 * Starts at 0 and stays 0 unless setNoAnswer is called.
	 */
	private int NoAnswer = 0;
	private String QQ;
	private String WX;
	/**
	 * Entries in this list are decoded one by one in URLDecode; CallBackList entries are not.
	 */
	private List<CallBackInfo> CallBack;
	// 最新 5 笔消费活动
	private List<FindLast5OrdersInfo> Orders;

	// 推荐产品编码
	private String RecommendProductType;

	private List<CallBackListInfo> CallBackList; // 回访记录列表
	
	private String CardCode;
	
	/**
	 * Starts as an empty string rather than null, unlike the other text fields.
	 */
	private String CallBackListSyncTime = "";    //回访记录列表 同步时间
	
	public int getMemberID()
	{
		return MemberID;
	}

	public void setMemberID(int memberID)
	{
		MemberID = memberID;
	}

	public int getMemberCode()
	{
		return MemberCode;
	}

	public void setMemberCode(int memberCode)
	{
		MemberCode = memberCode;
	}

	public String getCardCode() {
		return CardCode;
	}

	public void setCardCode(String cardCode) {
		CardCode = cardCode;
	}

	public int getCategory()
	{
		return Category;
	}

	public void setCategory(int category)
	{
		Category = category;
	}

	public String getCategoryName()
	{
		return CategoryName;
	}

	public void setCategoryName(String categoryName)
	{
		CategoryName = categoryName;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public int getSex()
	{
		return Sex;
	}

	public void setSex(int sex)
	{
		Sex = sex;
	}

	public String getBirthday()
	{
		return Birthday;
	}

	public void setBirthday(String birthday)
	{
		Birthday = birthday;
	}

	public String getSkinTypes()
	{
		return SkinTypes;
	}

	public void setSkinTypes(String skinTypes)
	{
		SkinTypes = skinTypes;
	}

	public String getMobile()
	{
		return Mobile;
	}

	public void setMobile(String mobile)
	{
		Mobile = mobile;
	}

	public String getScore()
	{
		return Score;
	}

	public void setScore(String score)
	{
		Score = score;
	}

	public Float getTotalSpending()
	{
		return TotalSpending;
	}

	public void setTotalSpending(Float totalSpending)
	{
		TotalSpending = totalSpending;
	}

	public String getLastBuyTime()
	{
		return LastBuyTime;
	}

	public void setLastBuyTime(String lastBuyTime)
	{
		LastBuyTime = lastBuyTime;
	}

	public String getLastCheckSkin()
	{
		return LastCheckSkin;
	}

	public void setLastCheckSkin(String lastCheckSkin)
	{
		LastCheckSkin = lastCheckSkin;
	}

	public String getHairType()
	{
		return HairType;
	}

	public void setHairType(String hairType)
	{
		HairType = hairType;
	}

	public String getHeadSkinType()
	{
		return HeadSkinType;
	}

	public void setHeadSkinType(String headSkinType)
	{
		HeadSkinType = headSkinType;
	}

	public int getRegistStoreID()
	{
		return RegistStoreID;
	}

	public void setRegistStoreID(int registStoreID)
	{
		RegistStoreID = registStoreID;
	}

	public String getRegistStoreName()
	{
		return RegistStoreName;
	}

	public void setRegistStoreName(String registStoreName)
	{
		RegistStoreName = registStoreName;
	}

	public String getSetCallBackTime()
	{
		return SetCallBackTime;
	}

	public void setSetCallBackTime(String setCallBackTime)
	{
		SetCallBackTime = setCallBackTime;
	}

	public String getSetCallBackContent()
	{
		return SetCallBackContent;
	}

	public void setSetCallBackContent(String setCallBackContent)
	{
		SetCallBackContent = setCallBackContent;
	}

	public String getQQ()
	{
		return QQ;
	}

	public void setQQ(String QQ)
	{
		this.QQ = QQ;
	}

	public String getWX()
	{
		return WX;
	}

	public void setWX(String WX)
	{
		this.WX = WX;
	}

	public List<CallBackInfo> getCallBack()
	{
		return CallBack;
	}

	public void setCallBack(List<CallBackInfo> callBack)
	{
		CallBack = callBack;
	}

	public List<FindLast5OrdersInfo> getOrders()
	{
		return Orders;
	}

	/**
	 * Stores the given list as is; no limit on its size is enforced here.
	 */
	public void setOrders(List<FindLast5OrdersInfo> Orders)
	{
		this.Orders = Orders;
	}

	public String getRecommendProductType()
	{
		return RecommendProductType;
	}

	public void setRecommendProductType(String recommendProductType)
	{
		RecommendProductType = recommendProductType;
	}

	public int getNoAnswer()
	{
		return NoAnswer;
	}

	public void setNoAnswer(int noAnswer)
	{
		NoAnswer = noAnswer;
	}

	public List<CallBackListInfo> getCallBackList() {
		return CallBackList;
	}

	public void setCallBackList(List<CallBackListInfo> callBackList) {
		CallBackList = callBackList;
	}

	public String getCallBackListSyncTime() {
		return CallBackListSyncTime;
	}

	public void setCallBackListSyncTime(String callBackListSyncTime) {
		CallBackListSyncTime = callBackListSyncTime;
	}

	@Override
	public void URLDecode()
	{

		// Only these nine text fields are decoded. Mobile, Birthday, QQ, WX, CardCode, Score,
		// LastBuyTime, LastCheckSkin and CallBackListSyncTime are kept as received.
		CategoryName = Utils.URLDecode(CategoryName);
		Name = Utils.URLDecode(Name);
		SkinTypes = Utils.URLDecode(SkinTypes);
		HairType = Utils.URLDecode(HairType);
		HeadSkinType = Utils.URLDecode(HeadSkinType);
		RegistStoreName = Utils.URLDecode(RegistStoreName);
		SetCallBackTime = Utils.URLDecode(SetCallBackTime);
		SetCallBackContent = Utils.URLDecode(SetCallBackContent);
		RecommendProductType = Utils.URLDecode(RecommendProductType);
		// A null list is skipped and each null entry is skipped; the remaining entries are decoded
		// in index order.
		if(CallBack != null)
		{
			for(int i = 0; i < CallBack.size(); i++)
			{
				CallBackInfo callback = CallBack.get(i);
				if(callback != null)
				{
					callback.URLDecode();
				}
			}
		}
		// Orders are decoded the same way as CallBack, while CallBackList is never visited by this
		// method.
		if(Orders != null)
		{
			for(int i = 0; i < Orders.size(); i++)
			{
				FindLast5OrdersInfo findOrders = Orders.get(i);
				if(findOrders != null)
				{
					findOrders.URLDecode();
				}
			}
		}
		// The base call decodes msg last, after all of this class's fields and nested entries.
		super.URLDecode();
	}
}
