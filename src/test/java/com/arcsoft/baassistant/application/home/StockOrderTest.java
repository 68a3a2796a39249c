/*
 * Drives the order shortcut from the home screen into the stock order list, then cancels the open
 * order through the remark screen. It then checks how the action buttons of both rows look
 * afterwards. The remark screen's result is handed back by hand through the Robolectric shadow.
 */
package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;

/** The order shortcut: the store's stock orders (data.json: DH202 open, DH201 shipped as CK211). */
public class StockOrderTest extends HomeTestBase {

	@Test
	public void anOpenOrderIsCancelledWithARemark() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 0, 1);
		StockOrderListActivity orders = next(main, StockOrderListActivity.class);
		ListView list = StockInTest.listOf(orders, R.id.listview);
		waitUntil(() -> count(list) == 2);
		// The open order is expected at row 0, ahead of the shipped one. Its action button shares
		// the id product_receive_commit with the receive button of shipped rows.
		View dh202 = row(list, 0);
		assertTrue(text(dh202, R.id.order_number).startsWith("DH202"));
		Button cancel = (Button) dh202.findViewById(R.id.product_receive_commit);
		assertTrue(cancel.getText().toString().startsWith(orders.getString(R.string.cancel_order)));
		cancel.performClick();
		CancelOrderRemarkActivity remark = next(orders, CancelOrderRemarkActivity.class);
		type(remark, R.id.content, "The order was entered by mistake.");
		click(remark, R.id.commit);
		waitUntil(() -> remark.isFinishing());
		// Replays the remark screen's result code to the list with a fresh intent and no data, so
		// the list gets the same callback it would get in the app.
		shadowOf(orders).receiveResult(new Intent(orders, CancelOrderRemarkActivity.class),
				shadowOf(remark).getResultCode(), null);
		// cancelled: the order stays listed with no action left
		waitUntil(() -> count(list) == 2 && !((Button) row(list, 0).findViewById(R.id.product_receive_commit)).isEnabled());
		assertTrue(text(row(list, 0), R.id.order_number).startsWith("DH202"));

		// the shipped order offers receiving its stock-out
		Button receive = (Button) row(list, 1).findViewById(R.id.product_receive_commit);
		assertTrue(receive.isEnabled());
		// The receive button's text is the order_commit string with "(16)" appended.
		assertEquals(orders.getString(R.string.order_commit) + "(16)", receive.getText().toString());
	}
}
