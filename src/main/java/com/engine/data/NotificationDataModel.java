/*
 * Wraps one NotificationInfo together with its time text and two int flags, IsNew and IsPublic,
 * each behind a getter and setter.
 */
package com.engine.data;

public class NotificationDataModel {
	
	private String Time;
	private int IsNew;
	/**
	 * Holds a reference to the nested object: the setter stores what it is given and the getter
	 * returns it unchanged.
	 */
	private NotificationInfo Notification;
	private int IsPublic;

	
	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		this.Time = time;
	}
	public int getIsNew() {
		return IsNew;
	}

	public void setIsNew(int isNew) {
		this.IsNew = isNew;
	}
	public NotificationInfo getNotification() {
		return Notification;
	}

	public void setNotification(NotificationInfo Notification) {
		this.Notification = Notification;
	}
	public int getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(int isPublic) {
		this.IsPublic = isPublic;
	}
	
}
