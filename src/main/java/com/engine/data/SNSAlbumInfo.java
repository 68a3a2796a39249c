package com.engine.data;

import java.util.List;

public class SNSAlbumInfo {
	private String shareid;
	private String title;
	private String content;
	private String date;
	private String url;
	/**
	 * Page count kept as text; getIntPageCount parses it and setPageCount(int) writes it.
	 */
	private String pagecount;
	private List<ThumbUrlInfo> thumburl;
	private List<JSFileInfo> jsfiles;
	private AuthorInfo authorinfo;
	private String viewnum;
	private String likenum;
	private String commentnum;
	/**
	 * liked, followed and flaged hold numeric flag text, "1" or "0" when written through the
	 * boolean setters, and are read by the getBoolean* methods.
	 */
	private String liked;
	private String followed;
	private String flaged;
	private String preurl;
	private List<PicFileInfo> picfiles1;
	private List<PicFileInfo> picfiles2;
	private List<PicFileInfo> picfiles3;
	private List<PicFileInfo> picfiles4;
	private String sound;	//录制音频(单个)
	private String music;
	private List<String> soundlist;	//录制音频(列表)
	private String soundlistinfo;	//Json
	//其他
	private String influencerid;
	private InfluencerInfo influencerinfo;
	/**
	 * isbutterfly and ispublic are flag strings reached through getButterfly/getPublic and their
	 * boolean forms; the accessor names drop the "is" prefix.
	 */
	private String isbutterfly;
	private String ispublic;
	private String tags;
	/**
	 * Exposed only as getRatio and setRatio, with no parsing.
	 */
	private String sizeratio;
	
	public String getShareid() {
		return shareid;
	}
	public void setShareid(String shareid) {
		this.shareid = shareid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getPagecount() {
		return pagecount;
	}
	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}
	public List<ThumbUrlInfo> getThumburl() {
		return thumburl;
	}
	public void setThumburl(List<ThumbUrlInfo> thumburl) {
		this.thumburl = thumburl;
	}
	public List<JSFileInfo> getJsfiles() {
		return jsfiles;
	}
	public void setJsfiles(List<JSFileInfo> jsfiles) {
		this.jsfiles = jsfiles;
	}
	public AuthorInfo getAuthorinfo() {
		return authorinfo;
	}
	public void setAuthorinfo(AuthorInfo authorinfo) {
		this.authorinfo = authorinfo;
	}
	public String getViewnum() {
		return viewnum;
	}
	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}
	public String getLikenum() {
		return likenum;
	}
	public void setLikenum(String likenum) {
		this.likenum = likenum;
	}
	public String getCommentnum() {
		return commentnum;
	}
	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}
	public String getLiked() {
		return liked;
	}
	public void setLiked(String liked) {
		this.liked = liked;
	}
	public String getFollowed() {
		return followed;
	}
	public void setFollowed(String followed) {
		this.followed = followed;
	}
	public String getFlaged() {
		return flaged;
	}
	public void setFlaged(String flaged) {
		this.flaged = flaged;
	}
	public String getPreurl() {
		return preurl;
	}
	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}
	public List<PicFileInfo> getPicfiles1() {
		return picfiles1;
	}
	public void setPicfiles1(List<PicFileInfo> picfiles1) {
		this.picfiles1 = picfiles1;
	}
	public List<PicFileInfo> getPicfiles2() {
		return picfiles2;
	}
	public void setPicfiles2(List<PicFileInfo> picfiles2) {
		this.picfiles2 = picfiles2;
	}
	public List<PicFileInfo> getPicfiles3() {
		return picfiles3;
	}
	public void setPicfiles3(List<PicFileInfo> picfiles3) {
		this.picfiles3 = picfiles3;
	}
	public List<PicFileInfo> getPicfiles4() {
		return picfiles4;
	}
	public void setPicfiles4(List<PicFileInfo> picfiles4) {
		this.picfiles4 = picfiles4;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getMusic() {
		return music;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	public List<String> getSoundlist() {
		return soundlist;
	}
	public void setSoundlist(List<String> soundlist) {
		this.soundlist = soundlist;
	}
	public String getSoundlistinfo() {
		return soundlistinfo;
	}
	public void setSoundlistinfo(String soundlistinfo) {
		this.soundlistinfo = soundlistinfo;
	}
	public String getInfluencerid() {
		return influencerid;
	}
	public void setInfluencerid(String influencerid) {
		this.influencerid = influencerid;
	}
	/**
	 * Named with a capital I, so the bean property is influencerInfo while the field is
	 * influencerinfo.
	 */
	public InfluencerInfo getInfluencerInfo() {
		return influencerinfo;
	}
	public void setInfluencerInfo(InfluencerInfo influencerinfo) {
		this.influencerinfo = influencerinfo;
	}
	public String getButterfly() {
		return isbutterfly;
	}
	public void setButterfly(String butterfly) {
		this.isbutterfly = butterfly;
	}
	public String getPublic() {
		return ispublic;
	}
	public void setPublic(String ispublic) {
		this.ispublic = ispublic;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	
	//Int
	public int getIntShareid() {
		// A null id returns 0 at once. The catch below turns any other text that Integer.parseInt
		// rejects into 0 as well: "12a", "", " 7" and "3000000000" all give 0, while "-3" gives
		// -3.
		if(shareid == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(shareid);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	/**
	 * The int overload of setShareid stores decimal text, e.g. 42 becomes "42", which
	 * getIntShareid reads back as 42.
	 */
	public void setShareid(int shareid) {
		this.shareid = Integer.toString(shareid);
	}
	/**
	 * Same null/unparsable-to-0 rule as getIntShareid; a page count of "abc" reads as 0, which
	 * cannot be told apart from a real 0.
	 */
	public int getIntPageCount() {
		if(pagecount == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(pagecount);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setPageCount(int pagecount) {
		this.pagecount = Integer.toString(pagecount);
	}
	/**
	 * View, like and comment counts follow the same rule: missing or malformed text reads as 0,
	 * and negative text such as "-1" passes through unchanged.
	 */
	public int getIntViewNum() {
		if(viewnum == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(viewnum);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setViewNum(int viewnum) {
		this.viewnum = Integer.toString(viewnum);
	}
	public int getIntLikeNum() {
		if(likenum == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(likenum);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setLikeNum(int likenum) {
		this.likenum = Integer.toString(likenum);
	}
	public int getIntCommentNum() {
		if(commentnum == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(commentnum);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setCommentNum(int commentnum) {
		this.commentnum = Integer.toString(commentnum);
	}
	/**
	 * Reads liked as a number: null, "0" and unparsable text such as "true" give false, while any
	 * other int such as "1", "2" or "-1" gives true.
	 */
	public boolean getBooleanLiked() {
		if(liked == null) return false;
		
		int result = 0;
		try{
			result = Integer.parseInt(liked);
		}catch(NumberFormatException e){
			
		}
		
		if(result == 0)	return false;
		else return true;
	}
	/**
	 * Writes "1" for true and "0" for false, so getBooleanLiked reads the same value back.
	 */
	public void setLiked(boolean liked) {
		this.liked = Integer.toString(liked?1:0);
	}
	public boolean getBooleanFollowed() {
		if(followed == null) return false;
		
		int result = 0;
		try{
			result = Integer.parseInt(followed);
		}catch(NumberFormatException e){
			
		}
		
		if(result == 0)	return false;
		else return true;
	}
	public void setFollowed(boolean followed) {
		this.followed = Integer.toString(followed?1:0);
	}
	public boolean getBooleanFlaged() {
		if(flaged == null) return false;
		
		int result = 0;
		try{
			result = Integer.parseInt(flaged);
		}catch(NumberFormatException e){
			
		}
		
		if(result == 0)	return false;
		else return true;
	}
	public void setFlaged(boolean flaged) {
		this.flaged = Integer.toString(flaged?1:0);
	}
	/**
	 * Same parse rule as the other int readers, applied to influencerid; setInfluencerid(int) is
	 * its inverse.
	 */
	public int getIntInfluencerid() {
		if(influencerid == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(influencerid);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setInfluencerid(int influencerid) {
		this.influencerid = Integer.toString(influencerid);
	}
	/**
	 * Unlike the other flags, public is the default here. Null returns true and result starts at
	 * 1, so unparsable text also reads as true; only text that parses to 0 gives false.
	 */
	public boolean getBooleanPublic() {
		if(ispublic == null) return true;
		
		int result = 1;
		try{
			result = Integer.parseInt(ispublic);
		}catch(NumberFormatException e){
			
		}
		
		if(result == 0)	return false;
		else return true;
	}
	public void setPublic(boolean ispublic) {
		this.ispublic = Integer.toString(ispublic?1:0);
	}
	/**
	 * Butterfly defaults the other way: null or unparsable text gives false.
	 */
	public boolean getBooleanButterfly() {
		if(isbutterfly == null) return false;
		
		int result = 0;
		try{
			result = Integer.parseInt(isbutterfly);
		}catch(NumberFormatException e){
			
		}
		
		if(result == 0)	return false;
		else return true;
	}
	public void setButterfly(boolean butterfly) {
		this.isbutterfly = Integer.toString(butterfly?1:0);
	}
	/**
	 * Returns sizeratio raw; no numeric form is offered.
	 */
	public String getRatio() {
		return sizeratio;
	}
	public void setRatio(String ratio) {
		this.sizeratio = ratio;
	}
	
}
