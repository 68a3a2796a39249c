/*
 * Response with a sync time and a list of skin check results. URLDecode decodes the sync time,
 * then each non-null result in index order, then the inherited message.
 */
package com.engine.res;

import com.engine.Utils;
import com.engine.data.CheckSkinResultInfo;

import java.util.List;

public class CheckSkinResultRes extends CommonRes
{

	private String SyncTime;
	private List<CheckSkinResultInfo> CheckSkinResult;

	public String getSyncTime()
	{
		return SyncTime;
	}

	public void setSyncTime(String syncTime)
	{
		SyncTime = syncTime;
	}

	public List<CheckSkinResultInfo> getCheckSkinResult()
	{
		return CheckSkinResult;
	}

	public void setCheckSkinResult(List<CheckSkinResultInfo> checkSkinResult)
	{
		CheckSkinResult = checkSkinResult;
	}

	@Override
	public void URLDecode()
	{
		SyncTime = Utils.URLDecode(SyncTime);
		// A null list is skipped entirely, and null entries inside a non-null list are skipped one
		// by one.
		if(CheckSkinResult != null)
		{
			for(int i = 0; i < CheckSkinResult.size(); i++)
			{
				CheckSkinResultInfo countryinfo = CheckSkinResult.get(i);
				if(countryinfo != null)
				{
					countryinfo.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
