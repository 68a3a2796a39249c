/*
 * Response with a sync time and a list of callback records. URLDecode decodes each non-null record
 * in index order and then the inherited message.
 */
package com.engine.res;

import com.engine.data.CallBackListInfo;

import java.util.List;

public class FindCallBackListRes extends CommonRes {

	private String SyncTime;
	private List<CallBackListInfo> CallBack;

	public String getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}

	public List<CallBackListInfo> getCallBack() {
		return CallBack;
	}

	public void setCallBack(List<CallBackListInfo> callBack) {
		CallBack = callBack;
	}
	
	@Override
	public void URLDecode()
	{
		// SyncTime is not decoded here, unlike in CheckSkinResultRes.
		if(CallBack != null)
		{
			for(int i = 0; i < CallBack.size(); i++)
			{
				CallBackListInfo callbacklist = CallBack.get(i);
				if(callbacklist != null)
				{
					callbacklist.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
