package com.engine.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the request params. A param class holds its own fields; values that it has no field
 * for (and every value of a plain CommonParam) are kept here by name and sent beside them.
 */
public class CommonParam
{
	private transient Map<String, Object> mValues = new LinkedHashMap<String, Object>();

	public CommonParam put(String name, Object value)
	{
		mValues.put(name, value);
		return this;
	}

	public Map<String, Object> getValues()
	{
		return mValues;
	}

	// 会话字段: the param classes that have them override these
	public void setOAuthToken(String oAuthToken)
	{
		put("OAuthToken", oAuthToken);
	}

	public void setStaffID(String staffID)
	{
		put("StaffID", staffID);
	}

	public void setStoreID(int storeID)
	{
		put("StoreID", storeID);
	}

	public void setDeviceUUID(String deviceUUID)
	{
		put("DeviceUUID", deviceUUID);
	}

	public void setSystem(String system)
	{
		put("System", system);
	}

	/**
	 * Param classes whose fields go out URL-encoded override this.
	 */
	public void URLEncode()
	{
	}
}
