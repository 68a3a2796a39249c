/*
 * Places and edits stock orders through the order-entry screen against the test back end. A
 * product is found by scanner code or typed name in the search box and picked from its one
 * suggestion. Its line's count is then changed by the +, - and count-dialog controls while the
 * screen's totals are read back. The first test starts the order screen from the order list for a
 * result, feeds that result back and checks that the new order heads the list; the second builds
 * the order screen alone to test the line rules. HomeTestBase helpers are called by class name,
 * since this class extends ProductScreens.
 */
package com.arcsoft.baassistant.application.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.ProductScreens;

/** Placing a stock order from the store's stock order list (the home tab's order shortcut). */
public class StockOrderPlaceTest extends ProductScreens {

	/** The order list, opened from the home tab, with the store's two orders of data.json in. */
	static StockOrderListActivity orderList(MainActivity main) throws Exception {
		HomeTestBase.tapHome(main, 0, 1);
		StockOrderListActivity orders = next(main, StockOrderListActivity.class);
		final ListView list = StockInTest.listOf(orders, R.id.listview);
		// Two is the store's count of orders before a test adds one, so a caller can later wait
		// for three.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return HomeTestBase.count(list) == 2;
			}
		});
		return orders;
	}

	/** The scanner's code goes into the search box; the user picks the product it finds. */
	static void scanAndPick(OrderInStorateActivity order, String code) throws Exception {
		// The barcode button starts scanning; scan then supplies the code, and pick takes the
		// suggestion it yields.
		click(order, R.id.btn_search_barcode_in_reckoning);
		scan(order, code);
		pick(order);
	}

	/** The user picks the one product the search box offers for what it holds. */
	static void pick(OrderInStorateActivity order) throws Exception {
		final AutoCompleteTextView box = (AutoCompleteTextView) order.findViewById(R.id.cet_search_barcode_in_reckoning);
		// Waits for the popup to show exactly one suggestion, so the pick cannot land on a stale
		// or ambiguous list.
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return box.isPopupShowing() && box.getAdapter() != null && box.getAdapter().getCount() == 1;
			}
		});
		box.setListSelection(0);
		// With the selection at 0, performCompletion picks that suggestion as a tap would; the
		// short run lets the screen add the line and update its totals.
		box.performCompletion();
		runFor(200);
	}

	/** The order's row of the product at the position, as the list shows it. */
	static View orderRow(OrderInStorateActivity order, int position) {
		ListView list = (ListView) order.findViewById(R.id.lv_order_request_list);
		// This list is a plain ListView, so its adapter is used directly, and each call builds a
		// fresh row view.
		return list.getAdapter().getView(position, null, list);
	}

	static String shown(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void orderPlacedShowsFirstInTheStockOrderList() throws Exception {
		MainActivity main = syncedMain();
		StockOrderListActivity orders = orderList(main);
		click(orders, R.id.btn_top_right);
		// The list starts the order screen for a result; the intent captured here is built into
		// the activity and later used to return that result.
		ShadowActivity.IntentForResult toOrder = startedForResult(orders);
		final OrderInStorateActivity order = build(OrderInStorateActivity.class, toOrder.intent);
		// With no lines yet, the settle button starts disabled.
		assertTrue(!order.findViewById(R.id.btn_settlement_in_shoppingcart).isEnabled());

		scanAndPick(order, "6901234500028");
		assertEquals("1", shown(order, R.id.tv_totalproducts_in_shoppingcart));
		View row = orderRow(order, 0);
		assertEquals("Aqua Bloom Clear Toner 150ml", HomeTestBase.text(row, R.id.tv_product_name_in_shopcart_item));
		// Two taps of + on the one picked toner make 3; 540.00 for 3 puts the toner at 180.00
		// each.
		row.findViewById(R.id.btn_add_in_shopcart_item).performClick();
		row.findViewById(R.id.btn_add_in_shopcart_item).performClick();
		runFor(100);
		assertEquals("3", shown(order, R.id.tv_totalproducts_in_shoppingcart));
		assertEquals("¥ 540.00", shown(order, R.id.tv_totalprice_in_shoppingcart));

		type(order, R.id.remark, "For the Christmas week");
		click(order, R.id.btn_settlement_in_shoppingcart);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return order.isFinishing();
			}
		});
		assertEquals(order.getString(R.string.commit_stock_order_success), lastToast());
		// Handing the order screen's result back makes the list reload, now with three orders and
		// the new one at row 0.
		returnResult(orders, toOrder, order);

		final ListView list = StockInTest.listOf(orders, R.id.listview);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return HomeTestBase.count(list) == 3;
			}
		});
		View placed = HomeTestBase.row(list, 0);
		String all = HomeTestBase.allText(placed);
		assertTrue(all, all.contains("For the Christmas week"));
		assertTrue(all, all.contains("Aqua Bloom Clear Toner 150ml"));
		assertEquals("3", HomeTestBase.text(placed, R.id.product_total_amount));
		// A newly placed order offers its cancel action on the row's button.
		assertTrue(((android.widget.Button) placed.findViewById(R.id.product_receive_commit)).getText().toString()
				.startsWith(orders.getString(R.string.cancel_order)));
	}
	/** The popup shown last (the count and price dialogs are popups). */
	static View popup() {
		// The count and price dialogs are PopupWindows, not Dialogs, so they are found through the
		// application's shadow rather than ShadowDialog.
		android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no popup", w != null && w.isShowing());
		return w.getContentView();
	}

	/** The same product picked again stays one line; the count keeps to at least 1 by -, the count
	 * dialog and its 0; the last line deleted leaves nothing to submit. */
	@Test
	public void orderLinesKeepTheirRules() throws Exception {
		MainActivity main = syncedMain();
		OrderInStorateActivity order = build(OrderInStorateActivity.class,
				new android.content.Intent(main, OrderInStorateActivity.class));
		scanAndPick(order, "6909876500014");
		// Typing a name that finds the same product and picking it again must not add a second
		// line.
		type(order, R.id.cet_search_barcode_in_reckoning, "Velvet");
		pick(order);
		assertEquals(1, ((ListView) order.findViewById(R.id.lv_order_request_list)).getAdapter().getCount());
		assertEquals("1", shown(order, R.id.tv_totalproducts_in_shoppingcart));

		// Pressing - at a count of 1 leaves the count at 1.
		orderRow(order, 0).findViewById(R.id.btn_subtract_in_shopcart_item).performClick();
		assertEquals("1", shown(order, R.id.tv_totalproducts_in_shoppingcart));

		orderRow(order, 0).findViewById(R.id.et_product_count).performClick();
		View dialog = popup();
		((android.widget.EditText) dialog.findViewById(R.id.et_buynumber_in_numberchange)).setText("7");
		// 7 at 150.00 each gives ¥ 1,050.00 in the totals and 7 in the line's own count field.
		dialog.findViewById(R.id.numberchange_ok).performClick();
		runFor(100);
		assertEquals("7", shown(order, R.id.tv_totalproducts_in_shoppingcart));
		assertEquals("¥ 1,050.00", shown(order, R.id.tv_totalprice_in_shoppingcart));
		assertEquals("7", HomeTestBase.text(orderRow(order, 0), R.id.et_product_count));

		orderRow(order, 0).findViewById(R.id.et_product_count).performClick();
		dialog = popup();
		((android.widget.EditText) dialog.findViewById(R.id.et_buynumber_in_numberchange)).setText("0");
		// 0 from the dialog is not kept: the count falls back to 1, at 150.00.
		dialog.findViewById(R.id.numberchange_ok).performClick();
		runFor(100);
		assertEquals("1", shown(order, R.id.tv_totalproducts_in_shoppingcart));
		assertEquals("¥ 150.00", shown(order, R.id.tv_totalprice_in_shoppingcart));

		// Deleting the only line empties the order, and the settle button turns disabled again.
		orderRow(order, 0).findViewById(R.id.btn_to_recyclebin_in_shopcart_item).performClick();
		runFor(100);
		assertEquals("0", shown(order, R.id.tv_totalproducts_in_shoppingcart));
		assertTrue(!order.findViewById(R.id.btn_settlement_in_shoppingcart).isEnabled());
	}
}
