/*
 * Drives three stock screens end to end under Robolectric: a dispatch request to another store, a
 * return request, and a stock-in without an order. Each test logs in, waits for the product sync,
 * opens a list screen and its request screen, scans codes and enters quantities, then opens the
 * submit screen. Dispatch and return bills go through the private submit helper, which hands the
 * results back child first and reads the new bill off the list screen. The stock-in test checks
 * the product details screen instead.
 */
package com.arcsoft.baassistant.application.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.home.GoodsDispatchActivity;
import com.arcsoft.baassistant.application.home.GoodsReturnActivity;
import com.arcsoft.baassistant.application.home.InstockListActivity;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.res.ReturnRes;

public class StockRequestTest extends ProductScreens {

	/**
	 * Reaches through the pull-to-refresh wrapper to the inner list's adapter, which can be null
	 * before the list screen has loaded its bills; the submit helper's wait checks for that before
	 * reading it.
	 */
	private static ListAdapter bills(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView().getAdapter();
	}

	@Test
	public void dispatchRequestedFromTheOtherStoreIsStored() throws Exception {
		MainActivity main = syncedMain();
		final GoodsDispatchActivity dispatches = build(GoodsDispatchActivity.class,
				new Intent(main, GoodsDispatchActivity.class));
		click(dispatches, R.id.btn_top_right);
		ShadowActivity.IntentForResult toRequest = startedForResult(dispatches);
		final DispatchRequestActivity request = build(DispatchRequestActivity.class, toRequest.intent);
		final ListView stores = (ListView) request.findViewById(R.id.store_layout);
		// The store list fills after the screen is built, so the wait lets the main looper's clock
		// run until exactly one store is offered; position 0 below is that store.
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return stores.getAdapter().getCount() == 1;
			}
		});
		stores.performItemClick(null, 0, 0);
		click(request, R.id.btn_top_right);
		scan(request, "6901234500028");
		enterEmpty(request); // refused: the product is not counted
		typeShown(request, R.id.et_ll_numbers_in_reckoning, "4");
		click(request, R.id.btn_certain_in_reckoning);
		// msg_2 holds the number of product lines and msg_4 the summed quantity, as the return
		// test shows when a second product of quantity 1 moves them from 1 and 2 to 2 and 3.
		assertEquals("1", text(request, R.id.msg_2));
		assertEquals("4", text(request, R.id.msg_4));
		// Each confirmed quantity reopens the scanner for a result; draining that start here keeps
		// the later startedForResult call from returning the scanner instead of the submit screen.
		startedForResult(request); // the scanner reopened for the next product
		// Clicking auto_next1 toggles the auto_next check box, which the assertion pins as
		// checked.
		click(request, R.id.auto_next1);
		assertTrue(((CheckBox) request.findViewById(R.id.auto_next)).isChecked());

		click(request, R.id.to_submit_reckoning);
		ShadowActivity.IntentForResult toSubmit = startedForResult(request);
		final DispatchSubmitActivity submit = build(DispatchSubmitActivity.class, toSubmit.intent);
		assertEquals(1, ((ListView) submit.findViewById(R.id.return_list)).getAdapter().getCount());
		// Submitting hands the results back to the request screen and then to the dispatch list;
		// the bill read back is the list's first row, matched by this remark.
		ReturnRes.Bill bill = submit(submit, "Need toner for the weekend", request, toSubmit, dispatches, toRequest);
		assertEquals("Meili East Store", bill.getStoreNameOther());
		assertEquals("4", bill.getAmount());
		assertEquals("Aqua Bloom Clear Toner 150ml", bill.getProductLog().get(0).getProductName());
	}

	@Test
	public void returnRequestIsStoredAsAnAppliedReturn() throws Exception {
		MainActivity main = syncedMain();
		final GoodsReturnActivity returns = build(GoodsReturnActivity.class, new Intent(main, GoodsReturnActivity.class));
		click(returns, R.id.btn_top_right);
		ShadowActivity.IntentForResult toRequest = startedForResult(returns);
		ReturnRequestActivity request = build(ReturnRequestActivity.class, toRequest.intent);
		click(request, R.id.btn_top_right);
		scan(request, "6909876500014");
		enterEmpty(request);
		typeShown(request, R.id.et_ll_numbers_in_reckoning, "2");
		click(request, R.id.btn_certain_in_reckoning);
		assertEquals("1", text(request, R.id.msg_2));
		assertEquals("2", text(request, R.id.msg_4));
		click(request, R.id.auto_next1);
		assertTrue(((CheckBox) request.findViewById(R.id.auto_next)).isChecked());
		scan(request, "6901234500028"); // 自动扫描下一个: 1 is filled in, saved a second later, and the scanner reopens
		assertEquals("1", text(request, R.id.et_ll_numbers_in_reckoning));
		// With auto-next on, the quantity 1 is saved only after a second of clock time, so the
		// counts read 2 lines and 3 units (2 + 1) only after this run.
		runFor(1000);
		assertEquals("2", text(request, R.id.msg_2));
		assertEquals("3", text(request, R.id.msg_4));
		startedForResult(request);

		click(request, R.id.to_submit_reckoning);
		ShadowActivity.IntentForResult toSubmit = startedForResult(request);
		final ReturnSubmitActivity submit = build(ReturnSubmitActivity.class, toSubmit.intent);
		ReturnRes.Bill bill = submit(submit, "Scratched cases", request, toSubmit, returns, toRequest);
		assertEquals(5, bill.getBillStatus());
		assertEquals("1", bill.getProductLog().get(0).getReturnNum()); // the newest first
		assertEquals("Rouge Line Velvet Lipstick", bill.getProductLog().get(1).getProductName());
		assertEquals("2", bill.getProductLog().get(1).getReturnNum());
	}

	@Test
	public void stockTakenInWithoutAnOrderRaisesTheStoresStock() throws Exception {
		MainActivity main = syncedMain();
		InstockListActivity instock = build(InstockListActivity.class, new Intent(main, InstockListActivity.class));
		click(instock, R.id.btn_top_right);
		// The no-order stock-in screen is started plainly, not for a result, so next takes it off
		// the plain started list.
		NewNoOrderInActivity in = next(instock, NewNoOrderInActivity.class);
		click(in, R.id.btn_top_right);
		scan(in, "6901234500028");
		enterEmpty(in);
		typeShown(in, R.id.et_ll_numbers_in_reckoning, "6");
		click(in, R.id.btn_certain_in_reckoning);
		assertEquals("1", text(in, R.id.msg_2));
		assertEquals("6", text(in, R.id.msg_4));
		startedForResult(in); // the scanner reopened for the next product

		click(in, R.id.to_submit_reckoning);
		ShadowActivity.IntentForResult toSubmit = startedForResult(in);
		final SubmitActivity submit = build(SubmitActivity.class, toSubmit.intent);
		assertEquals(1, ((ListView) submit.findViewById(R.id.saving_list)).getAdapter().getCount());
		// This submit screen is not answered through a confirm dialog as the dispatch and return
		// ones are, so the test only waits for it to finish.
		click(submit, R.id.submit);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return submit.isFinishing();
			}
		});
		returnResult(in, toSubmit, submit);
		// Once the submit screen's result comes back, the quantity total reads 0 again, so the
		// counted lines are cleared after saving.
		assertEquals("0", text(in, R.id.msg_4));

		final ProductDetailsActivity details = build(ProductDetailsActivity.class,
				new Intent(main, ProductDetailsActivity.class).putExtra("ProductID", 2));
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				// The details screen fills its amount later, so the wait polls with the clock
				// running until it reads 9 followed by the unit string.
				return ("9" + details.getString(R.string.jian)).equals(text(details, R.id.tv_amount_in_proDetail));
			}
		});
	}

	/**
	 * Sends the bill with a remark, hands the results back as the system would, and gives the
	 * first bill of the list screen once it shows the new one.
	 */
	private static ReturnRes.Bill submit(final android.app.Activity submit, final String remark,
			android.app.Activity request, ShadowActivity.IntentForResult toSubmit, final android.app.Activity list,
			ShadowActivity.IntentForResult toRequest) throws Exception {
		type(submit, R.id.remark, remark);
		click(submit, R.id.submit);
		// The confirm dialog must be answered before the submit screen finishes; its button is
		// found by the app's own confirm string.
		clickInDialog(submit.getString(R.string.confirm));
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return submit.isFinishing();
			}
		});
		// Order matters: returnResult asserts the child is finishing, and the request screen is
		// checked for that only after it has received the submit screen's result.
		returnResult(request, toSubmit, submit);
		returnResult(list, toRequest, request);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = bills(list);
				// The remark picks out the new bill among any older ones already listed; the type
				// check keeps the cast below from failing.
				return a != null && a.getCount() > 0 && a.getItem(0) instanceof ReturnRes.Bill
						&& remark.equals(((ReturnRes.Bill) a.getItem(0)).getRemark());
			}
		});
		return (ReturnRes.Bill) bills(list).getItem(0);
	}
}
