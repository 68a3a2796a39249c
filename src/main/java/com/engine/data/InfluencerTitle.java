package com.engine.data;

public class InfluencerTitle
{
	/**
	 * Nothing of this entry is read, so no text is kept and there is nothing to decode.
	 */
	public void URLDecode()
	{
	}
}
