package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class SNSAlbumInfo4Size {
	private String shareid;
	private String title;
	private String content;
	private String date;
	private String url;
	/**
	 * Items are decoded in place by URLDecode; null entries are skipped there.
	 */
	private List<AlbumShareInfo> lists;
	private String userid;
	private String username;
	private String sex;
	private String albumnum;
	private String iconurl;
	private String viewnum;
	private String likenum;
	private String commentnum;
	/**
	 * followed is shared: it is the album's follow flag and also the author's followed value in
	 * getAuthorinfo/setAuthorinfo, so writing through either path changes both.
	 */
	private String liked;
	private String followed;
	private String flaged;
	private String preurl;
	//audio
	private String sound;	//录制音频(单个)
	private String music;
	private List<String> soundlist;	//录制音频(列表)
	//video
	private String video;
	private String videoinfo;
	private String soundlistinfo;	//Json
	//其他
	private String isbutterfly;
	private String ispublic;
	/**
	 * Defaults to true when null or unparsable, like ispublic.
	 */
	private String tofriend;
	private String tags;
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
	public List<AlbumShareInfo> getLists() {
		return lists;
	}
	public void setLists(List<AlbumShareInfo> lists) {
		this.lists = lists;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getAlbumnum() {
		return albumnum;
	}
	public void setAlbumnum(String albumnum) {
		this.albumnum = albumnum;
	}
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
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
	public String getSoundlistinfo() {
		return soundlistinfo;
	}
	public void setSoundlistinfo(String soundlistinfo) {
		this.soundlistinfo = soundlistinfo;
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
	public String getTofriend() {
		return tofriend;
	}
	public void setTofriend(String tofriend) {
		this.tofriend = tofriend;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	/**
	 * Builds a new AuthorInfo on every call from the flat fields, mapping username to nickname.
	 * Changes made to the returned object do not reach this album unless it is passed back through
	 * setAuthorinfo.
	 */
	public AuthorInfo getAuthorinfo() {
		AuthorInfo authorinfo = new AuthorInfo();
		authorinfo.setNickname(username);
		authorinfo.setUserid(userid);
		authorinfo.setSex(sex);
		authorinfo.setFollowed(followed);
		authorinfo.setAlbumnum(albumnum);
		authorinfo.setIconurl(iconurl);
		return authorinfo;
	}
	/**
	 * Overwrites all six flat author fields with whatever the AuthorInfo getters return, null
	 * included; a null argument throws NullPointerException at the first getter call.
	 */
	public void setAuthorinfo(AuthorInfo authorinfo) {
		this.username = authorinfo.getNickname();
		this.userid = authorinfo.getUserid();
		this.sex = authorinfo.getSex();
		this.followed = authorinfo.getFollowed();
		this.albumnum = authorinfo.getAlbumnum();
		this.iconurl = authorinfo.getIconurl();
	}
	
	//Int
	public int getIntUserid() {
		// A null userid gives 0, and so does text that Integer.parseInt rejects: "1007" gives
		// 1007, but "u1007", "" or "99999999999" give 0.
		if(userid == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(userid);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setUserid(int userid) {
		this.userid = Integer.toString(userid);
	}
	/**
	 * Same rule for albumnum: "5" gives 5, while null or "five" give 0.
	 */
	public int getIntAlbumnum() {
		if(albumnum == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(albumnum);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setAlbumnum(int albumnum) {
		this.albumnum = Integer.toString(albumnum);
	}
	/**
	 * Share id, view, like and comment counts repeat that pattern; a malformed value cannot be
	 * told apart from a real 0.
	 */
	public int getIntShareid() {
		if(shareid == null) return 0;
		
		int result = 0;
		try{
			result = Integer.parseInt(shareid);
		}catch(NumberFormatException e){
			
		}
		
		return result;
	}
	public void setShareid(int shareid) {
		this.shareid = Integer.toString(shareid);
	}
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
	 * Liked is true for any int other than 0, e.g. "1" or "-1"; null, "0" and unparsable text give
	 * false.
	 */
	public boolean getBooleanLiked() {
		if(liked == null) return false;
		
		int result = 0;
		try{
			result = Integer.parseInt(liked);
		}catch(NumberFormatException e){
			// Resetting to 0 matches the empty catch in the other readers, since result is still 0
			// when parseInt throws.
			result = 0;
		}
		
		if(result == 0)	return false;
		else return true;
	}
	/**
	 * Stores "1" or "0", which getBooleanLiked maps back to the same boolean.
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
	/**
	 * Also changes what getAuthorinfo reports as the author's followed value.
	 */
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
	 * Public defaults to true: null returns true and result starts at 1, so only text that parses
	 * to 0 gives false.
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
	 * tofriend follows the public rule: null or "abc" give true, and "0" gives false.
	 */
	public boolean getBooleanTofriend() {
		if(tofriend == null) return true;
		
		int result = 1;
		try{
			result = Integer.parseInt(tofriend);
		}catch(NumberFormatException e){
			
		}
		
		if(result == 0)	return false;
		else return true;
	}
	public void setTofriend(boolean tofriend) {
		this.tofriend = Integer.toString(tofriend?1:0);
	}
	/**
	 * Butterfly defaults to false on null or unparsable text.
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
	 * sizeratio is exposed only as raw text.
	 */
	public String getRatio() {
		return sizeratio;
	}
	public void setRatio(String ratio) {
		this.sizeratio = ratio;
	}
	
	/**
	 * Decodes content, title, tags and username in place through Utils.URLDecode, then every
	 * non-null list item through its own URLDecode. url, iconurl, preurl and the audio and video
	 * fields stay as they are, and a second call decodes again.
	 */
	public void URLDecode(){
		content = Utils.URLDecode(content);
		title = Utils.URLDecode(title);
		tags = Utils.URLDecode(tags);
		username = Utils.URLDecode(username);
		// A null list is skipped; the list object itself is kept, and only its items are changed.
		if(lists != null){
			AlbumShareInfo item;
			for(int i=0;i<lists.size();i++){
				item = lists.get(i);
				if(item != null){
					item.URLDecode();
				}
			}
		}
	}
}
