/*
 * Carries the number of one stock-out record, plus the store, staff, token, system and device
 * values. Each setter stores its argument and each getter returns it as is.
 */
package com.engine.param;

public class StockOutDetailParam extends CommonParam{
		/**
		 * 出库单号
		 */
		private int ID;
		private int StoreID;
		private String StaffID;
		private String OAuthToken;
		/**
		 * No initial value, so it reads as null until setSystem is called.
		 */
		private String System;
		private String DeviceUUID;
		/**
		 * The ID is a primitive int, so it reads as 0 when not set.
		 */
		public int getID() {
			return ID;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public int getStoreID() {
			return StoreID;
		}
		public void setStoreID(int storeID) {
			StoreID = storeID;
		}
		public String getStaffID() {
			return StaffID;
		}
		public void setStaffID(String staffID) {
			StaffID = staffID;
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
		public String getDeviceUUID() {
			return DeviceUUID;
		}
		public void setDeviceUUID(String deviceUUID) {
			DeviceUUID = deviceUUID;
		}

		
	}
