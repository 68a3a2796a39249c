package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;

/** The stock-in shortcut: the bills shipped to the store (data.json: CK211 and PS212 open). */
public class StockInTest extends HomeTestBase {

	static ListView listOf(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void receivingABillTakesItOffTheListAndAddsToStock() throws Exception {
		MainActivity main = loginToMain();
		// the unread bills put the red dot on 入库 alone
		waitUntil(() -> redDot(main, 0, 2) == View.VISIBLE);
		for (int cell = 0; cell < 10; cell++)
			assertEquals(cell == 2 ? View.VISIBLE : View.INVISIBLE, redDot(main, 0, cell));
		tapHome(main, 0, 2);
		InstockListActivity in = next(main, InstockListActivity.class);
		ListView list = listOf(in, R.id.listview);
		waitUntil(() -> count(list) == 2);
		assertEquals(View.INVISIBLE, redDot(main, 0, 2));
		View ck211 = row(list, 1);
		assertTrue(text(ck211, R.id.order_number).startsWith("CK211"));
		ck211.findViewById(R.id.product_receive_commit).performClick();
		OrderCommitActivity commit = next(in, OrderCommitActivity.class);
		// one stock-out, received as shipped: 10 of the Hydra cream and 6 of the toner
		ListView outs = (ListView) commit.findViewById(R.id.products);
		assertEquals("16", text(row(outs, 0), R.id.product_total_amount));
		row(outs, 0).findViewById(R.id.product_receive_commit).performClick();
		waitUntil(() -> commit.isFinishing());
		assertEquals(commit.getString(R.string.stock_submit_success), lastToast());
		shadowOf(in).receiveResult(new Intent(in, OrderCommitActivity.class), shadowOf(commit).getResultCode(), null);
		waitUntil(() -> count(list) == 1 && text(row(list, 0), R.id.order_number).startsWith("PS212"));

		// the store's stock of the cream (20 in data.json) shows on the dispatch asked of this store
		main.finish();
		MainActivity again = loginToMain();
		tapHome(again, 0, 4);
		GoodsDispatchActivity dispatch = next(again, GoodsDispatchActivity.class);
		ListView bills = listOf(dispatch, R.id.listview);
		waitUntil(() -> count(bills) > 0);
		assertTrue(allText(row(bills, 0)), allText(row(bills, 0)).contains("本店库存：30"));
		// no newer bill than the one seen (PS212): the dot stays off
		assertEquals(View.INVISIBLE, redDot(again, 0, 2));
	}
}
