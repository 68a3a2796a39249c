/*
 * Carries one user's profile and relationship flags as strings, with typed views over the same
 * fields. Each numeric field is stored as text. The int getters parse that text on demand, and the
 * int setters write it back with Integer.toString, so both views share one field. The three flags
 * read as true for any nonzero number and are written as "1" or "0". URLDecode rewrites the
 * username in place once the fields are filled.
 */
package com.engine.data;

public class FriendsInfo {
 
	/**
	 * The fields are public, so callers can write them directly without a setter. The typed
	 * getters still parse whatever text ends up stored.
	 */
	public String xh;
	public String userid;
	public String whipuser;
	public String partneruserid;
	public String username;
	public String title;
	public String iconurl;
	public String albumnum;
	public String following;
	public String followers;
	public String followed;
	public String invited;
	public String isfriend;
	public String sex;
	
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
	
	public String getWhipUser() {
		return whipuser;
	}

	public void setWhipUser(String whipuser) {
		this.whipuser = whipuser;
	}
	
	public String getPartnerUserid() {
		return partneruserid;
	}

	public void setPartnerUserid(String partneruserid) {
		this.partneruserid = partneruserid;
	}
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
	
	public String getInvited() {
		return invited;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIsFriends() {
		return isfriend;
	}

	public void setIsFriends(String isfriend) {
		this.isfriend = isfriend;
	}
	
/**
 * Returns 0 for null and for any text Integer.parseInt rejects. "42" gives 42, but " 42", "4.2"
 * and "3000000000" (beyond int range) all give 0. A stored "0" therefore cannot be told apart from
 * a bad value.
 */
public int getIntxh() {
		
		if (xh == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(xh);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	/**
	 * Overloads the String setter on the same field: setxh(7) stores "7", which getIntxh reads
	 * back as 7.
	 */
	public void setxh(int xh) {
		this.xh = Integer.toString(xh);
	}
	
/**
 * Same parse-or-zero rule as getIntxh, applied to userid; a negative such as "-3" parses to -3.
 */
public int getIntUserid() {
		
		if (userid == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(userid);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setUserid(int userid) {
		this.userid = Integer.toString(userid);
	}
	
public int getIntWhipUser() {
		
		if (whipuser == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(whipuser);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setWhipUser(int whipuser) {
		this.whipuser = Integer.toString(whipuser);
	}
	
	public void setPartnerUserid(int partneruserid) {
		this.partneruserid = Integer.toString(partneruserid);
	}
	
/**
 * getIntAlbumnum, getIntFollowing and getIntFollowers repeat this rule. For example, followers
 * "1,200" fails to parse because of the comma and reads as 0.
 */
public int getIntAlbumnum() {
		
		if (albumnum == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(albumnum);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setAlbumnum(int albumnum) {
		this.albumnum = Integer.toString(albumnum);
	}
	
public int getIntFollowing() {
		
		if (following == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(following);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setFollowing(int following) {
		this.following = Integer.toString(following);
	}
	
public int getIntFollowers() {
		
		if (followers == null)
		{
			return 0;
		}
		
		int ret = 0;
		
		try	{
			ret = Integer.parseInt(followers);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		return ret;
	}
	
	public void setFollowers(int followers) {
		this.followers = Integer.toString(followers);
	}
	
/**
 * Any number other than 0 gives true, so "1", "2" and "-1" are true. "0", null and non-numeric
 * text such as "yes" give false, because a failed parse leaves readIntFollowed at 0.
 */
public boolean getBooleanFollowed() {
		
	
		if (followed == null)
		{
			return false;
		}
		
		int readIntFollowed = 0;
		boolean ret = false;
		
		try	{
			readIntFollowed = Integer.parseInt(followed);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		if (readIntFollowed == 0) 
		{
			ret = false;
		}
		else 
		{
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Writes "1" or "0", which getBooleanFollowed maps back to the same boolean, so a boolean
	 * round trip is exact.
	 */
	public void setFollowed(boolean followed) {
		this.followed = (followed) ? "1": "0";
	}
	
/**
 * Same nonzero-is-true rule as getBooleanFollowed, applied to invited.
 */
public boolean getBooleanInvited() {
		
	
		if (invited == null)
		{
			return false;
		}
		
		int readIntInvited = 0;
		boolean ret = false;
		
		try	{
			readIntInvited = Integer.parseInt(invited);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		if (readIntInvited == 0) 
		{
			ret = false;
		}
		else 
		{
			ret = true;
		}
		
		return ret;
	}
	
	public void setInvited(boolean invited) {
		this.invited = (invited) ? "1": "0";
	}
	
/**
 * Reads isfriend, the field behind getIsFriends and setIsFriends, with the same nonzero-is-true
 * rule.
 */
public boolean getBooleanIsFriends() {
		
		if (isfriend == null)
		{
			return false;
		}
		
		int readIntIsFriends = 0;
		boolean ret = false;
		
		try	{
			readIntIsFriends = Integer.parseInt(isfriend);
		}
		catch(NumberFormatException nfe)
		{
			;
		}
		
		if (readIntIsFriends == 0) 
		{
			ret = false;
		}
		else 
		{
			ret = true;
		}
		
		return ret;
	}
	
	public void setIsFriends(boolean isfriend) {
		this.isfriend = (isfriend) ? "1": "0";
	}
	
	
	/**
	 * Decodes only username. Title, iconurl and every other field keep the text they were given.
	 */
	public void URLDecode() {
		username = com.engine.Utils.URLDecode(username);
	}
}
