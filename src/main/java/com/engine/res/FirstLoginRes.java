/*
 * Response to a first login: account and user ids, a user name, a store id and name, company, logo
 * URL, addresses, an OAuthToken string, a System string and a list of stores. URLDecode decodes
 * the store name, company, logo URL and addresses, then each non-null store in place, then the
 * inherited fields.
 */
package com.engine.res;

import com.engine.Utils;
import com.engine.data.StoresInfo;

import java.util.List;

public class FirstLoginRes extends CommonRes {

	private String BossID;
	private int StoreID;
	private String StoreName;
	private String Company;
	private String LogoUrl;
	private String Addresses;
	private String OAuthToken;
	/**
	 * A field named System obscures java.lang.System inside this class, so any code here that
	 * needs the library class must write java.lang.System in full.
	 */
	private String System;
	private String UserID;
	private String UserName;
	private List<StoresInfo> Stores;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getBossID() {
		return BossID;
	}

	public void setBossID(String bossID) {
		BossID = bossID;
	}

	public int getStoreID() {
		return StoreID;
	}

	public void setStoreID(int storeID) {
		StoreID = storeID;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getLogoUrl() {
		return LogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		LogoUrl = logoUrl;
	}

	public String getAddresses() {
		return Addresses;
	}

	public void setAddresses(String addresses) {
		Addresses = addresses;
	}

	public String getOAuthToken() {
		return OAuthToken;
	}

	public void setOAuthToken(String oAuthToken) {
		OAuthToken = oAuthToken;
	}

	public String getSystem() {
		return System;
	}

	public void setSystem(String system) {
		System = system;
	}

	public List<StoresInfo> getStores() {
		return Stores;
	}

	public void setStores(List<StoresInfo> stores) {
		Stores = stores;
	}

	@Override
	public void URLDecode() {
		// BossID, UserID, UserName, OAuthToken and System are not decoded and keep their received
		// form.
		StoreName = Utils.URLDecode(StoreName);
		Company = Utils.URLDecode(Company);
		LogoUrl = Utils.URLDecode(LogoUrl);
		Addresses = Utils.URLDecode(Addresses);
		if (Stores != null) {
			for (int i = 0; i < Stores.size(); i++) {
				StoresInfo info = Stores.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
