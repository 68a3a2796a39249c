/*
 * Drives the home tab's return and dispatch screens through the app's own views against the test
 * back end. Each test opens its list from a home cell, clicks a row's status or action view, and
 * confirms the dialog. It then polls until the toast and the reloaded row show the outcome. The
 * two open helpers return only after bills have loaded, so a row exists before any test reads it.
 * Stock figures are read from a row's text, so shipping 3 of the 20 shows as 17.
 */
package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.DispatchModifyActivity;

/**
 * The return and dispatch shortcuts (data.json: return TH221 approved, TH222 applied; dispatch
 * DB231 asked of this store by store 102 for 3 Hydra creams, this store holding 20).
 */
public class GoodsTest extends HomeTestBase {

	private GoodsReturnActivity openReturns() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 0, 3);
		GoodsReturnActivity ret = next(main, GoodsReturnActivity.class);
		// Waiting for exactly two rows, not just any, keeps a test from reading row 1 before both
		// returns have arrived; the list puts TH222 at row 0 and TH221 at row 1.
		waitUntil(() -> count(StockInTest.listOf(ret, R.id.listview)) == 2);
		return ret;
	}

	private GoodsDispatchActivity openDispatches() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 0, 4);
		GoodsDispatchActivity dispatch = next(main, GoodsDispatchActivity.class);
		// More than zero is enough here, as each dispatch test works on row 0 alone.
		waitUntil(() -> count(StockInTest.listOf(dispatch, R.id.listview)) > 0);
		return dispatch;
	}

	@Test
	public void anApprovedReturnIsShippedOut() throws Exception {
		GoodsReturnActivity ret = openReturns();
		ListView list = StockInTest.listOf(ret, R.id.listview);
		View th221 = row(list, 1);
		assertEquals("TH221", text(th221, R.id.order_number));
		assertEquals("退货出库", text(th221, R.id.status));
		// The status label itself is the clickable control for the return; it asks for
		// confirmation before anything goes to the back end.
		th221.findViewById(R.id.status).performClick();
		assertTrue(clickDialogButton(ret.getString(R.string.confirm)));
		waitUntil(() -> "退货出库成功".equals(lastToast()));
		// rowText is used rather than text(row(...)) because the list reloads after the change and
		// may briefly hold fewer rows; rowText then gives null and the wait goes on.
		waitUntil(() -> "已出库".equals(rowText(list, 1, R.id.status)));
	}

	@Test
	public void anAppliedReturnCanBeCancelled() throws Exception {
		GoodsReturnActivity ret = openReturns();
		ListView list = StockInTest.listOf(ret, R.id.listview);
		assertEquals("取消退货", text(row(list, 0), R.id.status));
		row(list, 0).findViewById(R.id.status).performClick();
		assertTrue(clickDialogButton(ret.getString(R.string.confirm)));
		waitUntil(() -> "取消成功".equals(lastToast()));
		waitUntil(() -> "已取消".equals(rowText(list, 0, R.id.status)));
	}

	/** The 发出 tab tapped before the received bills come: each tab still shows its own (DB232, DB231). */
	@Test
	public void eachTabKeepsItsOwnBillsWhenSwitchedBeforeTheyCome() throws Exception {
		MainActivity main = loginToMain();
		tapHome(main, 0, 4);
		GoodsDispatchActivity dispatch = next(main, GoodsDispatchActivity.class);
		// The sent tab is chosen before the received bills have loaded. Checking both the count of
		// one and the row's text makes the wait fail if late received bills land in the sent tab.
		dispatch.findViewById(R.id.send).performClick();
		ListView list = StockInTest.listOf(dispatch, R.id.listview);
		waitUntil(() -> count(list) == 1 && allText(row(list, 0)).contains("Need toner"));
		dispatch.findViewById(R.id.received).performClick();
		waitUntil(() -> count(list) == 1 && allText(row(list, 0)).contains("Need cream"));
	}

	@Test
	public void agreeingToADispatchShipsItFromStock() throws Exception {
		GoodsDispatchActivity dispatch = openDispatches();
		ListView list = StockInTest.listOf(dispatch, R.id.listview);
		View db231 = row(list, 0);
		assertTrue(allText(db231).contains("本店库存：20"));
		assertEquals("确认并出库", text(db231, R.id.action));
		db231.findViewById(R.id.action).performClick();
		assertTrue(clickDialogButton(dispatch.getString(R.string.confirm)));
		waitUntil(() -> "确认并出库成功".equals(lastToast()));
		waitUntil(() -> "已出库".equals(rowText(list, 0, R.id.status)));
		// 20 in stock less the 3 asked for gives the 17 the row shows once its status reads
		// shipped.
		assertTrue(allText(row(list, 0)).contains("出库件数：3"));
		assertTrue(allText(row(list, 0)).contains("本店库存：17"));
	}

	@Test
	public void aDispatchBeyondTheStockIsRefusedByTheProductsName() throws Exception {
		GoodsDispatchActivity dispatch = openDispatches();
		ListView list = StockInTest.listOf(dispatch, R.id.listview);
		row(list, 0).findViewById(R.id.action_3).performClick();
		DispatchModifyActivity modify = next(dispatch, DispatchModifyActivity.class);
		ListView lines = (ListView) modify.findViewById(R.id.dispatch_list);
		((TextView) row(lines, 0).findViewById(R.id.num_response)).setText("25");
		// 25 is above the store's 20, so confirming is refused with a toast that names the
		// product.
		click(modify, R.id.confirm_and_out);
		assertTrue(clickDialogButton(modify.getString(R.string.confirm)));
		waitUntil(() -> "库存不足，商品：Aqua Bloom Hydra Cream 50ml".equals(lastToast()));
		// the refusal took nothing: the three asked for leave 17 of the 20
		((TextView) row(lines, 0).findViewById(R.id.num_response)).setText("3");
		// With 3, within stock, confirming goes through and the modify screen finishes by itself.
		click(modify, R.id.confirm_and_out);
		assertTrue(clickDialogButton(modify.getString(R.string.confirm)));
		waitUntil(modify::isFinishing);
		// The dispatch screen started the modify screen for a result, so that same intent carries
		// the result back and makes the list reload.
		shadowOf(dispatch).receiveResult(shadowOf(dispatch).getNextStartedActivityForResult().intent,
				shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		waitUntil(() -> count(list) > 0 && allText(row(list, 0)).contains("本店库存：17"));
	}

	@Test
	public void refusingADispatchKeepsTheStock() throws Exception {
		GoodsDispatchActivity dispatch = openDispatches();
		ListView list = StockInTest.listOf(dispatch, R.id.listview);
		// action_4 is the row's refuse control; after confirming, the stock figure stays at the
		// original 20.
		row(list, 0).findViewById(R.id.action_4).performClick();
		assertTrue(clickDialogButton(dispatch.getString(R.string.confirm)));
		waitUntil(() -> "拒绝成功".equals(lastToast()));
		waitUntil(() -> "已拒绝".equals(rowText(list, 0, R.id.status)));
		assertTrue(allText(row(list, 0)).contains("本店库存：20"));
	}
}
