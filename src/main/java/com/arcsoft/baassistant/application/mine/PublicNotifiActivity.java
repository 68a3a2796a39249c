/*
 * Configures the shared notification list screen for public notices. It supplies the title and
 * empty-list message, marks all public notices read, fetches a page from the assistant context,
 * and reports how many pages exist.
 */
package com.arcsoft.baassistant.application.mine;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.common.NotificationActivity;
import com.engine.SNSAssistantContext;
import com.engine.data.NotificationDataModel;

import java.util.List;

public class PublicNotifiActivity extends NotificationActivity {
	@Override
	public Integer getTitleId() {
		return R.string.system_notice;
	}

	@Override
	protected Integer getNoDataMsgId() {
		return R.string.noSystemnotification;
	}

	@Override
	public void markAllRead() {
		getNoticeManager().markAllPublicNotice();
	}

	@Override
	protected void onNoticeClick(NotificationDataModel notificationDataModelView) {

	}

	@Override
	protected List<NotificationDataModel> getNotifications(
			SNSAssistantContext ctx, int page) {
		return ctx.getPublicNotification(page);
	}

	@Override
	public int getMaxPage() {
		// Rounds the page count up with 20 notices per page: 41 notices give 3 pages, 40 give 2,
		// and 0 give 0.
		int size = getAssistantContext().getPublicNotification().size();
		int pageSize = 20;
		return size % pageSize == 0 ? size / pageSize : size / pageSize + 1;
	}

	@Override
	protected int getDetailTitleID() {
		return R.string.system_notice;
	}
}
