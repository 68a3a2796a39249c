package com.arcsoft.baassistant.application.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.shoppingcart.SuperMarketTest;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;

/** My orders, opened from the mine tab, for Zhao Min of the supermarket store 102 (XS405: Zhou Yu, 168, 11 days back within this month). */
public class MyOrdersTest extends AppTestBase {

	static MyOrdersActivity myOrders(MainActivity main) throws Exception {
		click(main, R.id.RadioButton_mine);
		runFor(100);
		click(main, R.id.my_orders);
		return next(main, MyOrdersActivity.class);
	}


	/** The row of the order whose bill code reads so, once the list has it. */
	static View orderRow(MyOrdersActivity orders, String billCode) throws Exception {
		final ListView list = ((PullToRefreshListView) orders.findViewById(R.id.orders_fragment_list)).getRefreshableView();
		final String code = orders.getString(R.string.bill_code) + billCode;
		final View[] row = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Adapter a = list.getAdapter();
				if (a instanceof HeaderViewListAdapter)
					a = ((HeaderViewListAdapter) a).getWrappedAdapter();
				for (int k = 0; a != null && k < a.getCount(); k++) {
					View r = a.getView(k, null, list);
					if (code.equals(text(r, R.id.ordersfragment_item_code)))
						row[0] = r;
				}
				return row[0] != null;
			}
		});
		return row[0];
	}

	@Test
	public void myOrdersListTheStoresOrdersWithMemberTotalAndState() throws Exception {
		MyOrdersActivity orders = myOrders(SuperMarketTest.superLogin());
		View row = orderRow(orders, "XS405");
		assertEquals(orders.getString(R.string.member_name) + "Zhou Yu", text(row, R.id.ordersfragment_item_username));
		assertEquals(daysBackThisMonth(11).toString(), text(row, R.id.ordersfragment_item_date));
		assertEquals(orders.getString(R.string.refundtotalprice) + "¥168.00", text(row, R.id.ordersfragment_item_price));
		assertEquals(orders.getString(R.string.successed), text(row, R.id.ordersfragment_item_status));
	}

	/** An order refunded whole on the refund screen shows as refunded the next time my orders open. */
	@Test
	public void refundedOrderShowsAsRefunded() throws Exception {
		MainActivity main = SuperMarketTest.superLogin();
		SuperMarketTest.refundWhole("168.0", "1");
		View row = orderRow(myOrders(main), "XS405");
		assertEquals(main.getString(R.string.refunded), text(row, R.id.ordersfragment_item_status));
	}
}
