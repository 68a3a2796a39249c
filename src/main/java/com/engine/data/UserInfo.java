/*
 * Keeps the profile of one user: email, ID, names, avatar, sex, signature, a source code, and the
 * album, following, follower and like counts. Every field is public, so code may use the getm/setm
 * accessors or touch the fields directly, and both act on the same state. reset returns the object
 * to the values of a freshly constructed instance, so one instance can be cleared and filled
 * again.
 */
package com.engine.data;

public class
UserInfo {
    public String  mEMail;     // 邮箱
    public int     mUserID;    // 用户ID
    public String  mFirstName; // 用户名
    public String  mLastName;  // 用户名
    public String  mMyImage;   // 自己头像
    public String  mSex;       // 用户性别
    public String  mSignature; // 个人说明
    public int     mSource;    // 用户来源
    public int     mAlbumNum;  // 专辑数目
    public int     mFollowing; // 关注数目
    public int     mFollowers; // 粉丝数目
    public int     mMylikes;   // 我喜欢数目

    /**
     * Sets each String to null and each int to 0, which are exactly Java's default field values,
     * so after reset the object cannot be told apart from a new one. Any field added later needs a
     * line here too, or its value would survive a reset.
     */
    public void reset() {
        mEMail = null;
        mUserID = 0;
        mFirstName = null;
        mLastName = null;
        mMyImage = null;
        mSex = null;
        mSignature = null;
        mSource = 0;
        mAlbumNum = 0;
        mFollowing = 0;
        mFollowers = 0;
        mMylikes = 0;
    }

    /**
     * The accessors keep the field prefix, so the property methods are named getmEMail, setmEMail
     * and so on, rather than getEMail.
     */
    public String getmEMail() {
        return mEMail;
    }

    public void setmEMail(String mEMail) {
        this.mEMail = mEMail;
    }

    public int getmUserID() {
        return mUserID;
    }

    public void setmUserID(int mUserID) {
        this.mUserID = mUserID;
    }

    public String getmFirstName() {
        return mFirstName;
    }

    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }

    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public String getmMyImage() {
        return mMyImage;
    }

    public void setmMyImage(String mMyImage) {
        this.mMyImage = mMyImage;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmSignature() {
        return mSignature;
    }

    public void setmSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    public int getmSource() {
        return mSource;
    }

    public void setmSource(int mSource) {
        this.mSource = mSource;
    }

    public int getmAlbumNum() {
        return mAlbumNum;
    }

    public void setmAlbumNum(int mAlbumNum) {
        this.mAlbumNum = mAlbumNum;
    }

    public int getmFollowing() {
        return mFollowing;
    }

    public void setmFollowing(int mFollowing) {
        this.mFollowing = mFollowing;
    }

    public int getmFollowers() {
        return mFollowers;
    }

    public void setmFollowers(int mFollowers) {
        this.mFollowers = mFollowers;
    }

    public int getmMylikes() {
        return mMylikes;
    }

    public void setmMylikes(int mMylikes) {
        this.mMylikes = mMylikes;
    }


}
