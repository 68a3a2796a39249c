/*
 * Holds one user entry from a follower or following list: id, name, sex, icon, counters and
 * relationship flags, all kept as Strings in public fields that callers may also set directly. Int
 * getters parse the text and return 0 when it is null or not an integer, int setters store the
 * decimal form, boolean getters treat any nonzero integer as true, and boolean setters write "1"
 * or "0". URLDecode rewrites only username.
 */
package com.engine.data;

import com.engine.Utils;

public class FollowerInfo {
	/**
	 * Public, so direct writes bypass the typed setters; a value such as "yes" written here makes
	 * the matching int or boolean getter fall back to 0 or false.
	 */
	public String userid;
	public String username;
	public String sex;
	public String iconurl;
	public String albumnum;
	public String followed;
	public String following;
	public String followers;
	public String isfriend;
	public String issystem;
	public String xh;
	
	public String getxh() {
		return xh;
	}
	public void setxh(String xh) {
		this.xh = xh;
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
	public String getIconurl() {
		return iconurl;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public String getAlbumnum() {
		return albumnum;
	}
	public void setAlbumnum(String albumnum) {
		this.albumnum = albumnum;
	}
	
	public String getFollowing() {
		return following;
	}
	public void setFollowing(String following) {
		this.following = following;
	}
	
	public String getFollowers() {
		return followers;
	}
	public void setFollowers(String followers) {
		this.followers = followers;
	}
	
	public String getFollowed() {
		return followed;
	}
	public void setFollowed(String followed) {
		this.followed = followed;
	}
	
	public String getFriend() {
		return isfriend;
	}
	public void setFriend(String isfriend) {
		this.isfriend = isfriend;
	}
	
	public String getSystem() {
		return issystem;
	}
	public void setSystem(String issystem) {
		this.issystem = issystem;
	}
	
	public int getIntxh(){
		int ixh=0;
		if(xh!=null){
			try{
				ixh=Integer.parseInt(xh);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return ixh;
	}
	public void setxh(int ixh){
		xh = Integer.toString(ixh);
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
		userid = Integer.toString(iUserid);
	}
	
	/**
	 * Same parse-or-0 rule: "15" gives 15, while null, "abc" or "1.5" give 0.
	 */
	public int getIntAlbumnum(){
		int iz=0;
		if(albumnum!=null){
			try{
				iz=Integer.parseInt(albumnum);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iz;
	}
	public void setAlbumnum(int iZan){
		albumnum = Integer.toString(iZan);
	}
	
	public int getIntFollowing(){
		int iz=0;
		if(following!=null){
			try{
				iz=Integer.parseInt(following);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iz;
	}
	public void setFollowing(int iZan){
		following = Integer.toString(iZan);
	}
	
	public int getIntFollowers(){
		int iz=0;
		if(followers!=null){
			try{
				iz=Integer.parseInt(followers);
			}catch(NumberFormatException e){
				
			}
			
		}
		
		return iz;
	}
	public void setFollowers(int iZan){
		followers = Integer.toString(iZan);
	}
	
	/**
	 * ret stays 0 on null or bad text; 0 then maps to false and anything else to true, e.g. "2"
	 * gives true and "no" gives false.
	 */
	public boolean getBooleanFollowed(){
		int ret = 0;
		if(followed!=null){
			try{
				ret=Integer.parseInt(followed);
			}catch(NumberFormatException e){
				
			}
			
		}
		if(ret==0)
			return false;
		else
			return true;
	}
	
	/**
	 * Writes the literals "1" and "0", which getBooleanFollowed reads back as true and false.
	 */
	public void setFollowed(boolean ret){
		if(ret)
			followed = "1";
		else
			followed = "0";
	}
	
	public boolean getBooleanFriend(){
		int ret = 0;
		if(isfriend!=null){
			try{
				ret=Integer.parseInt(isfriend);
			}catch(NumberFormatException e){
				
			}
			
		}
		if(ret==0)
			return false;
		else
			return true;
	}
	public void setFriend(boolean ret){
		if(ret)
			isfriend = "1";
		else
			isfriend = "0";
	}	
	
	
	public boolean getBooleanSystem(){
		int ret = 0;
		if(issystem!=null){
			try{
				ret=Integer.parseInt(issystem);
			}catch(NumberFormatException e){
				
			}
			
		}
		if(ret==0)
			return false;
		else
			return true;
	}
	public void setSystem(boolean ret){
		if(ret)
			issystem = "1";
		else
			issystem = "0";
	}	
	
	/**
	 * Only username is decoded; other text fields such as iconurl stay as stored, and a repeat
	 * call decodes username again.
	 */
	public void URLDecode(){
		username = Utils.URLDecode(username);
	}
}
