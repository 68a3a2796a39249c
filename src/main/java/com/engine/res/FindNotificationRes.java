/*
 * Holds notifications received along with a sync time. URLDecode decodes each non-null
 * notification in place. toNotificationModelList wraps copies of the entries in new
 * NotificationDataModel objects stamped with SyncTime, so it copies whatever values the entries
 * hold when it is called.
 */
package com.engine.res;

import com.engine.data.NotificationDataModel;
import com.engine.data.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

public class FindNotificationRes extends CommonRes {

	private static final long serialVersionUID = 1L;
	private String SyncTime;
	private List<NotificationInfo> Notification;

	public String getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}

	public List<NotificationInfo> getNotification() {
		return Notification;
	}

	public void setNotification(List<NotificationInfo> notification) {
		Notification = notification;
	}

	@Override
	public void URLDecode() {
		if (Notification != null) {
			for (int i = 0; i < Notification.size(); i++) {
				NotificationInfo info = Notification.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
	
	/**
	 * The notification list must be set before this is called. Null entries are skipped, so three
	 * entries with one null give two models. Each model gets a new NotificationInfo carrying only
	 * Content, ID, Remark and Title, the response's SyncTime as its time, IsNew set to 1 and the
	 * entry's own IsPublic.
	 */
	public List<NotificationDataModel> toNotificationModelList() {
		List<NotificationDataModel> newNotifications = new ArrayList<NotificationDataModel>();
		for (int i = 0; i < getNotification().size(); i++) {
			NotificationInfo info = getNotification().get(i);
			if (info != null) {
				NotificationDataModel data = new NotificationDataModel();
				NotificationInfo newinfo = new NotificationInfo();
				newinfo.setContent(info.getContent());
				newinfo.setID(info.getID());
				newinfo.setRemark(info.getRemark());
				newinfo.setTitle(info.getTitle());
				data.setNotification(newinfo);
				data.setTime(this.getSyncTime());
				data.setIsNew(1);
				data.setIsPublic(info.getIsPublic());
				newNotifications.add(data);
			}
		}
		return newNotifications;
	}
}
