/*
 * Holds one tag entry with string ids, a name, a thumbnail and a checked flag. It offers int views
 * of the ids and a boolean view of the flag over the same fields. URLDecode rewrites name and
 * thumburl in place.
 */
package com.engine.data;

public class GetTagsInfo {
 
	private String tagsid;
	private String shareid;
	private String name;
	private String thumburl;
	private String checked;
	
	public String getTagsid() {
		return tagsid;
	}

	public void setTagsid(String tagsid) {
		this.tagsid = tagsid;
	}
	
	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	
	
/**
 * Null or unparsable text yields 0: "12" gives 12, but "t12" gives 0.
 */
public int getIntTagsid() {
		
		if (tagsid == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(tagsid);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setTagsid(int tagsid) {
		this.tagsid = Integer.toString(tagsid);
	}
	
public int getIntShareid() {
		
		if (shareid == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(shareid);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setShareid(int shareid) {
		this.shareid = Integer.toString(shareid);
	}
	
/**
 * Any non-null text except exactly "0" counts as checked, so "1", "yes" and "00" are all true.
 * setChecked(boolean) writes "1" or "0".
 */
public boolean getChecked(){
		
		return ((checked != null) && (!checked.equals("0")));
	}
	
	public void setChecked(String checked) {
		this.checked = checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = (checked) ? "1": "0";
	}
	
	
	public void URLDecode() {
		name = com.engine.Utils.URLDecode(name);	
		thumburl = com.engine.Utils.URLDecode(thumburl);	
	}
}
