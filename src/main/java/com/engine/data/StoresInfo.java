/*
 * Carries a store's ID, name, address and user name, with plain getters and setters. URLDecode
 * swaps the three text fields for their URL-decoded form in place.
 */
package com.engine.data;

import com.engine.Utils;

public class StoresInfo
{
	private int StoreID;
	private String StoreName;
	private String Address;
	private String UserName;

	public int getStoreID()
	{
		return StoreID;
	}

	public void setStoreID(int storeID)
	{
		StoreID = storeID;
	}

	public String getStoreName()
	{
		return StoreName;
	}

	public void setStoreName(String storeName)
	{
		StoreName = storeName;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String address)
	{
		Address = address;
	}

	public String getUserName()
	{
		return UserName;
	}

	public void setUserName(String userName)
	{
		UserName = userName;
	}

	/**
	 * StoreID is a number and is left as received; the decoded text replaces the raw text, so the
	 * raw form is gone afterwards.
	 */
	public void URLDecode()
	{
		StoreName = Utils.URLDecode(StoreName);
		Address = Utils.URLDecode(Address);
		UserName = Utils.URLDecode(UserName);
	}
}
