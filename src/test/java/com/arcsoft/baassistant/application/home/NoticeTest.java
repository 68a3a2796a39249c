package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.mine.CompanyNotifiActivity;
import com.arcsoft.baassistant.application.mine.NotificationDetailActivity;

/**
 * The notices list (NotificationActivity, as the mine tab opens it for company notices, with no
 * extras). data.json: notice 2 "Stocktaking on the 28th" is the company's; notice 1 is public.
 */
public class NoticeTest extends HomeTestBase {

	@Test
	public void readingANoticeMarksItRead() throws Exception {
		loginToMain();
		CompanyNotifiActivity notices = Robolectric.buildActivity(CompanyNotifiActivity.class).setup().get();
		ListView list = StockInTest.listOf(notices, R.id.notification_listView);
		waitUntil(() -> count(list) == 1);
		View n = row(list, 0);
		assertEquals("Stocktaking on the 28th", text(n, R.id.notification_listitem_title));
		assertEquals(View.VISIBLE, n.findViewById(R.id.notification_listitem_icon).getVisibility());
		list.performItemClick(n, 0, 0);
		next(notices, NotificationDetailActivity.class);
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.notification_listitem_icon).getVisibility());

		// read it stays: the list opened again shows it read
		CompanyNotifiActivity again = Robolectric.buildActivity(CompanyNotifiActivity.class).setup().get();
		ListView list2 = StockInTest.listOf(again, R.id.notification_listView);
		assertEquals(1, count(list2));
		assertEquals(View.INVISIBLE, row(list2, 0).findViewById(R.id.notification_listitem_icon).getVisibility());
	}
}
