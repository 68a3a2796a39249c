package com.engine.data;

import java.util.List;

/**
 * A newer version of the app: its number, the lines that say what changed, and where to get it.
 */
public class VersionInfo
{
	private String Version;
	private List<String> Desc;
	private String Url;

	public String getVersion()
	{
		return Version;
	}

	public List<String> getDesc()
	{
		return Desc;
	}

	public String getUrl()
	{
		return Url;
	}
}
