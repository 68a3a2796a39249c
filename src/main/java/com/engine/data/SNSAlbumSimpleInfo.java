/*
 * Holds one album record, with almost every value kept as a String. Ids, counts and flags each
 * have two views: the plain String getter and setter, and an int or boolean pair that parses that
 * same field on read and writes decimal text on write. Both views therefore always see one stored
 * value. copy fills most fields from an SNSAlbumInfo and leaves the local draft fields
 * (localThumbPath, failed, userId, localed) untouched.
 */
package com.engine.data;

import java.util.List;

public class SNSAlbumSimpleInfo {

	private String shareid;// 绘本ID
	private String title;

	private String content;
	private String date;
	private String url;
	/**
	 * Kept as text. getIntPageCount and setPageCount(int) read and write this same field, so a
	 * value set through one view is seen by the other; viewnum, likenum, commentnum, shareid and
	 * influencerid work the same way.
	 */
	private String pagecount;
	private String thumburl;// 封面
	private AuthorInfo authorinfo;
	private String viewnum;
	private String likenum;
	private String commentnum;
	/**
	 * Read by getBooleanLiked as an integer: "0" gives false and any other integer gives true.
	 * Null, or text that parseInt rejects, also gives false; flaged, isbutterfly and localed
	 * follow the same rule.
	 */
	private String liked;
	private String preurl;
	/**
	 * Reached through getHeroImg and setHeroImage, whose names differ from each other; copy never
	 * sets it.
	 */
	private List<HeroImageInfo> heroimg;
	private List<PicFileInfo> picfiles1;
	private List<PicFileInfo> picfiles2;
	private List<PicFileInfo> picfiles3;
	private List<PicFileInfo> picfiles4;

	private String flaged;
	private String music;
	private String sound;
	/**
	 * Exposed as getHerolist and setHerolist; copy never sets it.
	 */
	private List<String> herrolist;
	private List<String> soundlist;
	private String soundlistinfo;
	/**
	 * Unlike the other flags, a null or unparseable value here reads as true in getBooleanPublic,
	 * so only "0" makes the record non-public.
	 */
	private String ispublic;
	private String influencerid;
	private InfluencerInfo influencerinfo;
	private String isbutterfly;
	private String tags;//绘本标签
	private String localThumbPath;//绘本封面的本地路径
	private boolean failed=false;//标识该草稿是否上传失败
	/**
	 * Primitive int, so it reads 0 until setUserId is called.
	 */
	private int userId;//上传者的用户ID
	private String localed;//是否为本地草稿

	/**
	 * Set by copy from getRatio. It is stored as given and never parsed here.
	 */
	private String sizeratio;//宽高比

	/**
	 * Leaves every reference field null, so until values are set the int getters return 0, the
	 * boolean getters return false, and getBooleanPublic returns true.
	 */
	public SNSAlbumSimpleInfo() {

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

	public String getThumburl() {

		return thumburl;

	}

	public void setThumburl(String thumburl) {

		this.thumburl = thumburl;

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

	public List<HeroImageInfo> getHeroImg() {
		return heroimg;

	}

	public void setHeroImage(List<HeroImageInfo> heroImage) {

		this.heroimg = heroImage;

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

	public String getPublic() {

		return ispublic;

	}

	public void setPublic(String ispublic) {

		this.ispublic = ispublic;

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
	

    public String getInfluencerid()
    {
        return influencerid;
    }

    public void setInfluencerid(String influencerid)
    {
        this.influencerid = influencerid;
    }

	public InfluencerInfo getInfluencerInfo() {
		return influencerinfo;
	}

	public void setInfluencerInfo(InfluencerInfo influencerinfo) {
		this.influencerinfo = influencerinfo;
	}

	public String getButterfly() {
		return isbutterfly;
	}

	public void setButterfly(String isbutterfly) {
		this.isbutterfly = isbutterfly;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getLocalThumbPath() {
		return localThumbPath;
	}

	public void setLocalThumbPath(String localThumbPath) {
		this.localThumbPath = localThumbPath;
	}

	public boolean isFailed() {
		return failed;
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}


	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}



	public String getLocaled() {
		return localed;
	}

	public void setLocaled(String localed) {
		this.localed = localed;
	}

	/**
	 * Starts at 0 and keeps it on null or on any NumberFormatException, since the catch is empty.
	 * "42" gives 42, while "4 2" or "3000000000" (outside the int range) gives 0, so a stored id
	 * of "0" cannot be told apart from a missing one.
	 */
	public int getIntShareid()
	{
		int id=0;
		if(shareid==null)
			id=0;
		else
			try
            {
                id=Integer.parseInt(shareid);
            }catch (NumberFormatException e)
            {
            }
return id;
	}

	/**
	 * Overload of the String setter that stores decimal text: setShareid(42) makes getShareid()
	 * return "42" and getIntShareid() return 42.
	 */
	public void setShareid(int shareid)
	{
		this.shareid=Integer.toString(shareid);
	}

	/**
	 * Uses the same fallback as getIntShareid: null, empty, non-numeric or out-of-range text all
	 * yield 0.
	 */
	public int getIntPageCount()
	{
		int num=0;
		if(pagecount==null)
            num=0;
		else
        try
        {
            num=Integer.parseInt(pagecount);
        }catch (NumberFormatException e)
        {
        }
		return num;
	}

	public void setPageCount(int pagecount) {
		this.pagecount=Integer.toString(pagecount);
	}

	/**
	 * Yields 0 on null or unparseable text, so callers cannot tell a missing count from a real
	 * zero.
	 */
	public int getIntViewNum() {
		int num=0;
		if(viewnum==null)
			num=0;
		else
			try
            {
                num=Integer.parseInt(viewnum);
            }catch (NumberFormatException e)
            {
            }
		return num;
	}

	/**
	 * Writes the decimal form, which replaces whatever text setViewnum(String) stored before.
	 */
	public void setViewNum(int viewnum) {
		this.viewnum=Integer.toString(viewnum);
	}

	public int getIntLikeNum() {
		int num=0;
		if(likenum==null)
			num=0;
		else
			try
            {
                num=Integer.parseInt(likenum);
            }catch (NumberFormatException e)
            {
            }
		return num;
	}

	public void setLikeNum(int likenum) {
		this.likenum=Integer.toString(likenum);
	}

	public int getIntCommentNum() {
		int num=0;
		if(commentnum==null)
			num=0;
		else
			try
            {
                num=Integer.parseInt(commentnum);
            }catch (NumberFormatException e)
            {
            }
		return num;
	}

	public void setCommentNum(int commentnum) {
		this.commentnum=Integer.toString(commentnum);
	}

	/**
	 * Parses the field as an int. "0" gives false, and any other integer such as "1" or "-3" gives
	 * true. Null, and text like "true" that parseInt rejects, leave b at false.
	 */
	public boolean getBooleanLocaled()
	{
		boolean b=false;
		if(localed==null)
			b=false;
		else
			try
            {
                int num=Integer.parseInt(localed);
                if(num==0)
                    b=false;
                else
                    b=true;
            }catch (NumberFormatException e)
            {
            }
		return b;
	}

	/**
	 * Writes "1" or "0", the form getBooleanLocaled reads back, so the value round-trips.
	 */
	public void setLocaled(boolean b)
	{
		localed=Integer.toString(b?1:0);
	}

	/**
	 * Same rule as getBooleanLocaled, applied to flaged.
	 */
	public boolean getBooleanFlaged()
	{
		boolean b=false;
		if(flaged==null)
			b=false;
		else
			try
            {
                int num=Integer.parseInt(flaged);
                if(num==0)
                    b=false;
                else
                    b=true;
            }catch (NumberFormatException e)
            {
            }
		return b;
	}

	public void setFlaged(boolean b)
	{
		flaged=Integer.toString(b?1:0);
	}

	/**
	 * Same rule as getBooleanLocaled, applied to liked.
	 */
	public boolean getBooleanLiked()
	{
		boolean b=false;
		if(liked==null)
			b=false;
		else
			try
            {
                int num=Integer.parseInt(liked);
                if(num==0)
                    b=false;
                else
                    b=true;
            }catch (NumberFormatException e)
            {
            }
		return b;
	}

	public void setLiked(boolean b)
	{
		liked=Integer.toString(b?1:0);
	}

	/**
	 * Starts at true rather than false, so null and unparseable text both report public; only an
	 * integer value of 0 reports false.
	 */
	public boolean getBooleanPublic()
	{
		boolean b=true;
		if(ispublic==null)
			b=true;
		else
			try
            {
                int num=Integer.parseInt(ispublic);
                if(num==0)
                    b=false;
                else
                    b=true;
            }catch (NumberFormatException e)
            {
            }
		return b;
	}

	/**
	 * Stores "1" or "0"; after setPublic(false) the field reads back false even though an unset
	 * field reads true.
	 */
	public void setPublic(boolean ispublic)
	{
		this.ispublic=Integer.toString(ispublic?1:0);
	}

	/**
	 * Returns 0 for null or unparseable text, following the same pattern as the count getters.
	 */
	public int getIntInfluencerid()
	{
		int inid=0;
		if(influencerid==null)
            inid=0;
		else
        try
        {
            inid=Integer.parseInt(influencerid);
        }catch (NumberFormatException e)
        {
        }
		return inid;
	}


	public void setInfluencerid(int ininid)
	{
		influencerid=Integer.toString(ininid);
	}


	/**
	 * Same rule as getBooleanLocaled, applied to isbutterfly.
	 */
	public boolean getBooleanButterfly()
	{
		boolean b=false;
		if(isbutterfly==null)
			b=false;
		else
			try
            {
                int num=Integer.parseInt(isbutterfly);
                if(num==0)
                    b=false;
                else
                    b=true;
            }catch (NumberFormatException e)
            {
            }
		return b;
	}

	public void setButterfly(boolean b)
	{
		isbutterfly=Integer.toString(b?1:0);
	}

	public List<String> getHerolist()
	{
		return herrolist;
	}

	public void setHerolist(List<String> herrolist)
	{
		this.herrolist=herrolist;
	}

	public String getRatio() {
		return sizeratio;
	}

	public void setRatio(String sizeratio) {
		this.sizeratio=sizeratio;
	}

	/**
	 * Overwrites the shared display fields with values from info. shareid, thumburl, heroimg,
	 * herrolist and ispublic, along with the local draft fields, are not touched, so they keep
	 * whatever this object already held.
	 */
	public void copy(SNSAlbumInfo info)
	{
		title=info.getTitle();
		content=info.getContent();
		date=info.getDate();
		url=info.getUrl();
		pagecount=info.getPagecount();
		authorinfo=info.getAuthorinfo();
		// info must supply a non-null author info, because setFollowed is called on it at once;
		// the follow state from info is written onto that same author object.
		authorinfo.setFollowed(info.getFollowed());
		viewnum=info.getViewnum();
		likenum=info.getLikenum();
		commentnum=info.getCommentnum();
		liked=info.getLiked();
		flaged=info.getFlaged();
		isbutterfly=info.getButterfly();
		tags=info.getTags();
		preurl=info.getPreurl();
		// The picture lists, like the sound list below, are assigned as returned by info; no new
		// lists are built here.
		picfiles1=info.getPicfiles1();
		picfiles2=info.getPicfiles2();
		picfiles3=info.getPicfiles3();
		picfiles4=info.getPicfiles4();
		sound=info.getSound();
		music=info.getMusic();
		soundlist=info.getSoundlist();
		soundlistinfo=info.getSoundlistinfo();
		// influencerid is always overwritten, even with null. influencerinfo is replaced only when
		// info has one, so an earlier value survives otherwise.
		influencerid=info.getInfluencerid();
		if(info.getInfluencerInfo()!=null)
		influencerinfo=info.getInfluencerInfo();
		sizeratio=info.getRatio();
	}


}
