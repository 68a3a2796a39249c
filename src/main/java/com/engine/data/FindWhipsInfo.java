/*
 * Carries one shared post's ids, title, text, media links, counters, flags and author fields,
 * mostly as Strings, with typed views over them. Each counter or id has an int getter that parses
 * the text and falls back to 0, and an int setter that writes the decimal form back. Each flag has
 * a boolean getter that reads any nonzero integer as true and a setter that writes "1" or "0". The
 * author fields can be read or replaced as a unit through AuthorInfo, and URLDecode rewrites four
 * text fields in place.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class FindWhipsInfo {
	private String shareid;
	private String title;
	private String date;
	private String url;
	private String content;
	private String liked;
	private String flaged;
	private String userid;
	private String username;
	private String sex;
	private String viewnum;
	private String ispublic;
	private String isbutterfly;
	private String followed;
	private String tags;
	/**
	 * Full influencer record, held apart from influencerid; neither setter touches the other, so
	 * the two can disagree.
	 */
	private InfluencerInfo influencerinfo;
	private String sizeratio;
	private String influencerid;
	private String localed;
	private String localThumbPath;
	private String pagecount;
	private String albumnum;
	private String likenum;
	private String commentnum;
	private String music;
	private String sound;
	private List<String> soundlist;
	private String soundlistinfo;
	private String video;
	private String videoinfo;
	private String preurl;
	private String iconurl;
	private String thumburl;
	private String w;
	private String h;
	private List<PicFileInfo> picfiles;
	/**
	 * Independent status flags, both false until set; nothing here stops both being true at once.
	 */
	private boolean failed=false;
	private boolean successed=false;

	public String getInfluencerid() {
		return influencerid;
	}
	public void setInfluencerid(String influencerid) {
		this.influencerid = influencerid;
	}
	public InfluencerInfo getInfluencerInfo() {
		return influencerinfo;
	}
	public void setInfluencerInfo(InfluencerInfo infinfo) {
		this.influencerinfo = infinfo;
	}
	/**
	 * Parses influencerid as a base-10 int. Null skips the parse, and text such as "12a", padded
	 * text such as " 5", or a value beyond int range such as "3000000000" makes parseInt throw, so
	 * each of these returns 0 and cannot be told apart from an id of 0.
	 */
	public int getIntInfluencerid(){
		int iInfluencerID=0;
		if(influencerid!=null){
			try{
				iInfluencerID=Integer.parseInt(influencerid);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iInfluencerID;
	}
	/**
	 * Storing Integer.toString keeps the value round-tripping through getIntInfluencerid, e.g. 42
	 * is stored as "42" and read back as 42.
	 */
	public void setInfluencerid(int iInfluencerID){
		influencerid = Integer.toString(iInfluencerID);
	}
	public String getLocaled() {
		return localed;
	}
	public void setLocaled(String localed) {
		this.localed = localed;
	}
	/**
	 * Any parsable nonzero integer counts as true, e.g. "1" or "-1"; "0", null and non-numeric
	 * text such as "true" give false.
	 */
	public boolean getBooleanLocaled(){
		boolean bLocaled=false;
		if(localed!=null){
			try{
				int iLocaled=Integer.parseInt(localed);
				if(iLocaled==0)
					bLocaled=false;
				else
					bLocaled=true;
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return bLocaled;
	}
	/**
	 * Writes the "1"/"0" form, so a String value such as "2" stored earlier is replaced by the
	 * form the boolean getter expects.
	 */
	public void setLocaled(boolean bLocaled){
		if(bLocaled)
			localed = Integer.toString(1);
		else
			localed = Integer.toString(0);
	}
	public String getPagecount() {
		return pagecount;
	}
	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}
	/**
	 * Parse-or-0 like the other int getters; a page count of "0" and a missing one both return 0.
	 */
	public int getIntPageCount(){
		int iPageCount=0;
		if(pagecount!=null){
			try{
				iPageCount=Integer.parseInt(pagecount);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iPageCount;
	}
	/**
	 * Capital C: this int overload pairs with getIntPageCount, while setPagecount takes the raw
	 * String.
	 */
	public void setPageCount(int iPageCount){
		pagecount = Integer.toString(iPageCount);
	}
	public String getLocalThumbPath() {
		return localThumbPath;
	}
	public void setLocalThumbPath(String thumbPath) {
		this.localThumbPath = thumbPath;
	}
	
	public boolean isFailed() {
		return failed;
	}
	public void setFailed(boolean failed) {
		this.failed = failed;
	}
	public boolean isSuccessed() {
		return successed;
	}
	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}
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
	public String getLiked() {
		return liked;
	}
	/**
	 * Stores the liked flag that getBooleanLiked parses; the like count is kept separately in
	 * likenum.
	 */
	public void setLiked(String likeNum) {
		this.liked = likeNum;
	}
	public String getFlaged() {
		return flaged;
	}
	public void setFlaged(String flaged) {
		this.flaged = flaged;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserName() {
		return username;
	}
	public void setUserName(String username) {
		this.username = username;
	}
	public String getFollowed() {
		return followed;
	}
	public void setFollowed(String followed) {
		this.followed = followed;
	}
	public String getViewNum() {
		return viewnum;
	}
	public void setViewNum(String viewnum) {
		this.viewnum = viewnum;
	}
	public String getAlbumNum() {
		return albumnum;
	}
	public void setAlbumNum(String albumnum) {
		this.albumnum = albumnum;
	}
	public String getLikeNum() {
		return likenum;
	}
	public void setLikeNum(String likenum) {
		this.likenum = likenum;
	}	
	public String getCommentNum() {
		return commentnum;
	}
	public void setCommentNum(String commentnum) {
		this.commentnum = commentnum;
	}	
	public String getPreurl() {
		return preurl;
	}
	public void setPreurl(String preurl) {
		this.preurl = preurl;
	}
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public String getThumburl() {
		return thumburl;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getW() {
		return w;
	}
	public void setW(String w) {
		this.w = w;
	}
	public String getH() {
		return h;
	}
	public void setH(String h) {
		this.h = h;
	}
	public List<PicFileInfo> getPicfiles() {
		return picfiles;
	}
	public void setPicfiles(List<PicFileInfo> picfiles) {
		this.picfiles = picfiles;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getPublic() {
		return ispublic;
	}
	public void setPublic(String ispublic) {
		this.ispublic = ispublic;
	}
	public String getButterfly() {
		return isbutterfly;
	}
	public void setButterfly(String butterfly) {
		this.isbutterfly = butterfly;
	}
	public String getMusic() {
		return music;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	public String getSound() {
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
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
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getVideoinfo() {
		return videoinfo;
	}
	public void setVideoinfo(String videoinfo) {
		this.videoinfo = videoinfo;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Builds a new AuthorInfo on each call from five fields (username as nickname, userid, sex,
	 * followed, iconurl); editing the returned object changes nothing here unless it is passed
	 * back through setAuthorinfo.
	 */
	public AuthorInfo getAuthorinfo(){
		AuthorInfo info = new AuthorInfo();
		info.setNickname(username);
		info.setUserid(userid);
		info.setSex(sex);
		info.setFollowed(followed);
		info.setIconurl(iconurl);
		
		return info;
	}
	
	/**
	 * Overwrites all five author fields from info, nulls included; a null info throws
	 * NullPointerException at the first getter call.
	 */
	public void setAuthorinfo(AuthorInfo info){
		this.username = info.getNickname();
		this.userid = info.getUserid();
		this.sex = info.getSex();
		this.followed = info.getFollowed();
		this.iconurl = info.getIconurl();
	}
	
	/**
	 * Same parse-or-0 rule as getIntInfluencerid, so an unset view count reads as 0.
	 */
	public int getIntViewNum(){
		int iViewNum=0;
		if(viewnum!=null){
			try{
				iViewNum=Integer.parseInt(viewnum);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iViewNum;
	}
	public void setViewNum(int iViewNum){
		viewnum = Integer.toString(iViewNum);
	}
	public int getIntAlbumNum(){
		int iAlbumNum=0;
		if(albumnum!=null){
			try{
				iAlbumNum=Integer.parseInt(albumnum);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iAlbumNum;
	}
	public void setAlbumNum(int iAlbumNum){
		albumnum = Integer.toString(iAlbumNum);
	}
	public int getIntLikeNum(){
		int iLikeNum=0;
		if(likenum!=null){
			try{
				iLikeNum=Integer.parseInt(likenum);
			}catch(NumberFormatException e){
				
			}
		}
		
		return iLikeNum;
	}
	public void setLikeNum(int iLikeNum){
		likenum = Integer.toString(iLikeNum);
	}
	
	public int getIntCommentNum(){
		int iCommentNum=0;
		if(commentnum!=null){
			try{
				iCommentNum=Integer.parseInt(commentnum);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iCommentNum;
	}
	public void setCommentNum(int iCommentNum){
		commentnum = Integer.toString(iCommentNum);
	}	
	
	public int getIntUserid(){
		int iuserid=0;
		if(userid!=null){
			try{
				iuserid=Integer.parseInt(userid);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iuserid;
	}
	public void setUserid(int iUserid){
			userid= Integer.toString(iUserid);
	}
	
	/**
	 * A share id containing letters reads as 0 here, while getShareid still returns the original
	 * text.
	 */
	public int getIntShareid(){
		int ishareid=0;
		if(shareid!=null){
			try{
				ishareid=Integer.parseInt(shareid);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return ishareid;
	}
	
	public void setShareid(int iShareid){
		shareid = Integer.toString(iShareid);
	}
	
	/**
	 * Same rule as getBooleanLocaled: nonzero gives true; "0", null or non-numeric text give
	 * false.
	 */
	public boolean getBooleanLiked(){
		boolean bLiked=false;
		if(liked!=null){
			try{
				int iSex=Integer.parseInt(liked);
				if(iSex==0)
					bLiked=false;
				else
					bLiked=true;
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return bLiked;
	}
	public void setLiked(boolean bLiked){
		if(bLiked)
			liked = Integer.toString(1);
		else
			liked = Integer.toString(0);
	}	
	public boolean getBooleanFlaged(){
		boolean bFlaged=false;
		if(flaged!=null){
			try{
				int iSex=Integer.parseInt(flaged);
				if(iSex==0)
					bFlaged=false;
				else
					bFlaged=true;
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return bFlaged;
	}
	public void setFlaged(boolean bFlaged){
		if(bFlaged)
			flaged = Integer.toString(1);
		else
			flaged = Integer.toString(0);
	}
	
	/**
	 * followed is also one of the five author fields, so setAuthorinfo can change what this
	 * returns.
	 */
	public boolean getBooleanFollowed(){
		boolean bFollowed=false;
		if(followed!=null){
			try{
				int iSex=Integer.parseInt(followed);
				if(iSex==0)
					bFollowed=false;
				else
					bFollowed=true;
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return bFollowed;
	}
	public void setFollowed(boolean bFollowed){
		if(bFollowed)
			followed = Integer.toString(1);
		else
			followed = Integer.toString(0);
	}
	
	/**
	 * sizeratio is exposed under the names getRatio and setRatio and passed through as text, with
	 * no numeric parsing.
	 */
	public String getRatio(){
		return sizeratio;
	}
	public void setRatio(String ratio){
		this.sizeratio = ratio;
	}
	
	// unset or unparsable values count as public
	public boolean getBooleanPublic(){
		boolean bPublic=true;
		if(ispublic!=null){
			try{
				int iSex=Integer.parseInt(ispublic);
				if(iSex==0)
					bPublic=false;
				else
					bPublic=true;
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return bPublic;
	}
	
	/**
	 * Only a value that parses to 0, such as the "0" written here, makes getBooleanPublic return
	 * false.
	 */
	public void setPublic(boolean bPublic){
		if(bPublic)
			this.ispublic = Integer.toString(1);
		else
			this.ispublic = Integer.toString(0);
	}
	
	/**
	 * Null or unparsable input gives false here, the reverse of getBooleanPublic's default.
	 */
	public boolean getBooleanButterfly(){
		boolean bButterfly=false;
		if(isbutterfly!=null){
			try{
				int iSex=Integer.parseInt(isbutterfly);
				if(iSex==0)
					bButterfly=false;
				else
					bButterfly=true;
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return bButterfly;
	}
	public void setButterfly(boolean bButterfly){
		if(bButterfly)
			isbutterfly = Integer.toString(1);
		else
			isbutterfly = Integer.toString(0);
	}
	
	/**
	 * Replaces only username, title, content and tags with their Utils.URLDecode results; url and
	 * the other fields stay as stored. Each call decodes the current values again, so a second
	 * call on the same object decodes already-decoded text.
	 */
	public void URLDecode()
	{
		username = Utils.URLDecode(username);
		title = Utils.URLDecode(title);
		content = Utils.URLDecode(content);
		tags = Utils.URLDecode(tags);
	}
}
