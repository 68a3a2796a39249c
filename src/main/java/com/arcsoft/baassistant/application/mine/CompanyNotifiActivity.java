/*
 * Fills the shared NotificationActivity list with company notifications: it supplies title and
 * empty-list strings, loads each page from SNSAssistantContext and marks all company notices read
 * through the notice manager.
 */
package com.arcsoft.baassistant.application.mine;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.NotificationActivity;
import com.engine.SNSAssistantContext;
import com.engine.data.NotificationDataModel;

import java.util.List;

public class CompanyNotifiActivity extends NotificationActivity {

	@Override
	public Integer getTitleId() {
		return R.string.notification;
	}

	@Override
	protected Integer getNoDataMsgId() {
		return R.string.nonotification;
	}

	@Override
	public void markAllRead() {
		getNoticeManager().markAllCompanyNotice();
	}

	@Override
	protected void onNoticeClick(NotificationDataModel notificationDataModelView) {

	}

	@Override
	protected List<NotificationDataModel> getNotifications(
			SNSAssistantContext assistantContext, int pageIndex) {
		return assistantContext.getcompanyNotifications(pageIndex);
	}

	@Override
	public int getMaxPage() {
		List<NotificationDataModel> models = getAssistantContext()
				.getcompanyNotification();
		int count = models.size();
		// 每页20条
		count = count % 20 == 0 ? count
				/ 20 : count
				/ 20 + 1;
		return count;
	}

	@Override
	protected int getDetailTitleID() {
		return R.string.notification;
	}

}
