/*
 * Groups an influencer's title list, icon and body list, and can decode the text of the nested
 * entries in place.
 */
package com.engine.data;

import java.util.List;

public class InfluencerInfo{
	private List<InfluencerTitle> titles;
	private InfluencerIcon icon;
	private List<InfluencerBody> body; 
	
	public List<InfluencerTitle> getTitles(){
		return titles;
	}
	
	public void setTitles(List<InfluencerTitle> titles){
		this.titles=titles;
	}
	
	public InfluencerIcon getInfluencerIcon(){
		return icon;
	}
	
	public void setInfluencerIcon(InfluencerIcon icon){
		this.icon=icon;
	}
	
	public List<InfluencerBody> getBody(){
		return body;
	}
	public void setBody(List<InfluencerBody> body){
		this.body=body;
	}
	
	/**
	 * Skips a null list and any null element. Each remaining title and body entry decodes itself,
	 * while the icon is left untouched.
	 */
	public void URLDecode() {
		if (titles != null)
		{
			for (int i = 0; i < titles.size(); i++)
			{
				InfluencerTitle title = titles.get(i);
				if (title != null)
				{
					title.URLDecode();
				}
			}
		}
		
		if (body != null)
		{
			for (int i = 0; i < body.size(); i++)
			{
				InfluencerBody bodyInfo = body.get(i);
				if (bodyInfo != null)
				{
					bodyInfo.URLDecode();
				}
			}
		}
	}
}
