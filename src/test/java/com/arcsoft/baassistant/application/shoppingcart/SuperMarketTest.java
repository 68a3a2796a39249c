/*
 * Drives the supermarket store's sale end to end under Robolectric: logging in as that store,
 * saving the cart as an order, confirming, cancelling and refunding saved orders, and changing the
 * cart's total. Screens fill their lists and show dialogs asynchronously, so the tests poll with
 * waitUntil until a row, dialog or toast appears. Rows are found by reading each row's price text
 * from the adapter under the pull-to-refresh wrapper. Dialogs are handled by walking the latest
 * dialog's view tree depth-first, to click a button by its label or to match its joined text. The
 * login, cash-sale and whole-refund paths are public or package-level so other areas' tests can
 * reuse them.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.CashUpActivity;
import com.arcsoft.baassistant.application.products.ConfirmOrderActivity;
import com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super.RefundActivity;
import com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super.SalesCatalogueforSuperActivity;
import com.arcsoft.baassistant.login.SimpleLoginActivity;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;

/** The sale of a supermarket store (102, Zhao Min): orders saved from the cart, confirmed with the market's receipt, refunded. */
public class SuperMarketTest extends AppTestBase {

	/** Store login of Zhao Min (store 102, a supermarket in data.json), up to the main screen. */
	public static MainActivity superLogin() throws Exception {
		// All three fields are filled before the OK click, and the result is the MainActivity that
		// the login screen goes on to.
		SimpleLoginActivity login = Robolectric.buildActivity(SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "102");
		type(login, R.id.login_edit_starffcode, "2001");
		type(login, R.id.login_edit_pwd, "654321");
		click(login, R.id.login_ok);
		return next(login, MainActivity.class);
	}

	/** A plain store's cash sale of the product, through the cart, the confirm screen and the cash screen (for other areas' tests). */
	public static void sellForCash(int productId, String total, String cash) throws Exception {
		// The confirm screen's total must read exactly the expected text before checkout is
		// pressed, so a pricing change fails here rather than at payment.
		ConfirmOrderActivity confirm = SaleTest.cartToConfirm(productId);
		SaleTest.waitText(confirm, R.id.total_price, total);
		click(confirm, R.id.jie_suan);
		final CashUpActivity pay = next(confirm, CashUpActivity.class);
		// Gives the cash screen time to set up before the amount is typed into it.
		runFor(500);
		SaleTest.enter(pay, R.id.cash_pay, cash);
		click(pay, R.id.btn_top_right);
		// The cash screen finishing is the only sign of a completed payment that this helper waits
		// for.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pay.isFinishing();
			}
		});
	}

	/** The list's own adapter (without the pull-to-refresh header and footer). */
	static Adapter items(ListView list) {
		Adapter a = list.getAdapter();
		// A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter,
		// whose positions count the headers. For example, with one header, position 0 of the
		// wrapper is the header rather than the first data row, so the wrapped adapter is returned
		// instead.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * The fragment's getView() is null until its view is created, so the activity holding it must
	 * already be set up.
	 */
	static ListView list(Fragment f, int id) {
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	/** The row the list shows at that position, or null while it has none. */
	static View row(ListView list, int position) {
		Adapter a = items(list);
		// A null adapter or a position at or past getCount() gives null, and waitRow keeps polling
		// on that. Otherwise the adapter is asked for a new row, with no view to recycle.
		return a == null || position >= a.getCount() ? null : a.getView(position, null, list);
	}

	static View waitRow(final ListView list, final int position) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, position) != null;
			}
		});
		// The row is built again after the wait, so the returned view comes from a second getView
		// call, not from the one that ended the wait.
		return row(list, position);
	}


	/** Clicks the button of that label in the dialog shown last, once it shows. */
	static void clickDialogButton(final String label) throws Exception {
		// The click happens inside the poll, so the wait ends only once a button with exactly that
		// label has been clicked. Only the most recent dialog is searched, so buttons on an
		// earlier dialog are never reached.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && clickText(d.getWindow().getDecorView(), label);
			}
		});
	}

	/**
	 * Depth-first, and it stops at the first hit. A matching button whose performClick returns
	 * false (no click listener) counts as a miss, so the search goes on to its siblings.
	 */
	static boolean clickText(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				if (clickText(((ViewGroup) v).getChildAt(k), label))
					return true;
		return false;
	}

	/**
	 * Every TextView adds its text followed by '|', in depth-first order, and that includes
	 * Buttons and EditTexts. A title "A" over a button "OK" gives "A|OK|".
	 */
	static String allText(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
				b.append(allText(((ViewGroup) v).getChildAt(k)));
		return b.toString();
	}

	/** Waits for a dialog showing the message. */
	static void waitDialog(final String message) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// contains() means the message only has to appear somewhere in the dialog's joined
				// text, not make up all of it.
				return d != null && d.isShowing() && allText(d.getWindow().getDecorView()).contains(message);
			}
		});
	}

	@Test
	public void cartSavedAsAnOrderIsConfirmedAmongTheOrders() throws Exception {
		// Logging in as the supermarket store comes first, so the cart and catalogue built
		// afterwards act for that store.
		superLogin();
		SaleTest.addToCart(2);
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		// The cart's tab content must hold the supermarket variant of the cart fragment for this
		// store.
		assertTrue(cart.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof ShoppingCartFragment4Super);
		click(cart, R.id.btn_settlement_in_shoppingcart);
		Intent[] started = new Intent[1];
		final SettlementActivity settle = SaleTest.startedForResult(cart, SettlementActivity.class, started);
		runFor(500);
		// The settlement screen shows the price with two decimals, while the order lists show it
		// as "180.0", and rowPriced compares that text exactly.
		SaleTest.waitText(settle, R.id.settlement_productprice, "180.00");
		click(settle, R.id.settlement_ok);
		// Saving runs asynchronously, so the toast is checked only after the settlement screen has
		// finished.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return settle.isFinishing();
			}
		});
		assertEquals(settle.getString(R.string.guadanchengong2_supper), lastToast());

		// The cart's top-right button opens the supermarket's order book.
		click(cart, R.id.btn_top_right);
		SalesCatalogueforSuperActivity book = next(cart, SalesCatalogueforSuperActivity.class);
		ListView saved = savedList(book);
		// The price-matched row is freshly built by the adapter, and clicking its confirm view
		// goes through whatever listener getView attached.
		waitRowPriced(saved, "180.0").findViewById(R.id.ordersfragment_item_ok).performClick();
		clickDialogButton(book.getString(R.string.submitorder));
		waitDialog(book.getString(R.string.success_submitorders));
		// Once submission succeeds, no row priced "180.0" may be left among the saved orders.
		assertNull(rowPriced(saved, "180.0"));

		// Switching tabs to the confirmed orders, where the same order must now show up with its
		// refund button visible.
		click(book, R.id.SalesCatalogueforSuper_RB_orders);
		View order = waitRowPriced(ordersList(book), "180.0");
		assertEquals("1", text(order, R.id.ordersfragment_item_account));
		assertTrue(order.findViewById(R.id.ordersfragment_item_revert).getVisibility() == View.VISIBLE);
	}

	static ListView savedList(SalesCatalogueforSuperActivity book) {
		// Each list sits in the fragment of its container, so the book activity must be set up
		// before these lookups work.
		return list(book.getSupportFragmentManager().findFragmentById(R.id.SalesCatalogueforSuper_saveorders),
				R.id.saveorders_fragment_list);
	}

	static ListView ordersList(SalesCatalogueforSuperActivity book) {
		return list(book.getSupportFragmentManager().findFragmentById(R.id.SalesCatalogueforSuper_orders),
				R.id.orders_fragment_list);
	}

	/** The row of the list whose price reads so, or null. */
	static View rowPriced(ListView list, String price) {
		// Every row is rebuilt on every call, and the first row whose price text equals the string
		// wins. Two rows with the same price therefore can't be told apart.
		Adapter a = items(list);
		for (int k = 0; a != null && k < a.getCount(); k++) {
			View r = a.getView(k, null, list);
			if (price.equals(text(r, R.id.ordersfragment_item_price)))
				return r;
		}
		return null;
	}

	static View waitRowPriced(final ListView list, final String price) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowPriced(list, price) != null;
			}
		});
		return rowPriced(list, price);
	}

	/** Order 407 (399, saved in data.json) cancelled from the saved orders is gone from them for good. */
	@Test
	public void savedOrderCancelledLeavesTheSavedOrders() throws Exception {
		superLogin();
		// A fresh book loads the saved orders from the back end.
		SalesCatalogueforSuperActivity book = Robolectric.buildActivity(SalesCatalogueforSuperActivity.class).setup().get();
		waitRowPriced(savedList(book), "399.0").findViewById(R.id.ordersfragment_item_cancel).performClick();
		clickDialogButton(book.getString(R.string.delete));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return book.getString(R.string.cancelsuccess).equals(lastToast());
			}
		});
		// A second book reloads both lists. Waiting for the known "168.0" confirmed order, then
		// settling, makes sure the lists have loaded, so the two null checks below mean the
		// cancelled order is gone rather than not yet fetched.
		SalesCatalogueforSuperActivity again = Robolectric.buildActivity(SalesCatalogueforSuperActivity.class).setup().get();
		waitRowPriced(ordersList(again), "168.0");
		settle();
		assertNull(rowPriced(savedList(again), "399.0"));
		assertNull(rowPriced(ordersList(again), "399.0"));
	}

	/** Order XS405 (168) refunded whole: the refund screen shows it refunded and the orders list marks it. */
	@Test
	public void confirmedOrderRefundedIsMarkedInTheOrders() throws Exception {
		superLogin();
		SalesCatalogueforSuperActivity book = refundWhole("168.0", "1");
		// Gives the book time to react to the refund screen's result before polling its orders
		// list.
		runFor(300);
		final ListView shown = ordersList(book);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				View r = rowPriced(shown, "168.0");
				// The refund-checking mark becoming visible is the sign that the list has
				// refreshed after the refund.
				return r != null && r.findViewById(R.id.ordersfragment_item_refundchecking).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, rowPriced(shown, "168.0").findViewById(R.id.ordersfragment_item_revert).getVisibility());
	}

	/**
	 * Opens the supermarket's orders, refunds the whole order of that price on the refund screen
	 * (which shows the order's total and count) and goes back to the orders (for other areas' tests too).
	 */
	public static SalesCatalogueforSuperActivity refundWhole(String price, String count) throws Exception {
		// The order must already be on the confirmed orders tab, since the refund button is looked
		// up on that list's row.
		SalesCatalogueforSuperActivity book = Robolectric.buildActivity(SalesCatalogueforSuperActivity.class).setup().get();
		click(book, R.id.SalesCatalogueforSuper_RB_orders);
		waitRowPriced(ordersList(book), price).findViewById(R.id.ordersfragment_item_revert).performClick();
		Intent[] started = new Intent[1];
		final RefundActivity refund = SaleTest.startedForResult(book, RefundActivity.class, started);
		// Price and count are compared as displayed text. For the order used here they are "168.0"
		// and "1".
		assertEquals(price, SaleTest.text(refund, R.id.refund_totalprice));
		assertEquals(count, SaleTest.text(refund, R.id.refund_totalcount));
		click(refund, R.id.refund_btnrefund);
		clickDialogButton(refund.getString(R.string.ok));
		// The refund is done when the has-refund mark shows; the refund button is then hidden, so
		// it can't be pressed twice.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return refund.findViewById(R.id.refund_hasrefund).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, refund.findViewById(R.id.refund_btnrefund).getVisibility());
		click(refund, R.id.btn_top_left);
		// started[0] holds the intent that opened the refund screen and goes to SaleTest.handBack
		// together with both screens, so the book gets the refund screen's result.
		SaleTest.handBack(book, started[0], refund);
		return book;
	}

	/** Confirming a saved order is refused with the app's message when its receipt is on another order, or when it is no longer saved. */
	@Test
	public void confirmRefusedForAReceiptInUseAndForAnOrderNoLongerSaved() throws Exception {
		superLogin();
		SalesCatalogueforSuperActivity book = Robolectric.buildActivity(SalesCatalogueforSuperActivity.class).setup().get();
		ListView saved = savedList(book);
		// Tapping the row's receipt code opens an alert dialog holding an EditText. The EditText
		// is found by its type, through find, and given the receipt code.
		waitRowPriced(saved, "399.0").findViewById(R.id.ordersfragment_item_code).performClick();
		AlertDialog receipt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(receipt.getWindow().getDecorView(), EditText.class)).setText("M0001");
		receipt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A short run lets the row take the new code before its text is checked.
		runFor(10);
		assertEquals("M0001", text(rowPriced(saved, "399.0"), R.id.ordersfragment_item_code));
		rowPriced(saved, "399.0").findViewById(R.id.ordersfragment_item_ok).performClick();
		clickDialogButton(book.getString(R.string.submitorder));
		waitDialog(book.getString(R.string.error_hassubmitallorders));

		// A second book cancels the same order, while the first book's list is not refreshed and
		// still shows its row.
		SalesCatalogueforSuperActivity other = Robolectric.buildActivity(SalesCatalogueforSuperActivity.class).setup().get();
		waitRowPriced(savedList(other), "399.0").findViewById(R.id.ordersfragment_item_cancel).performClick();
		clickDialogButton(other.getString(R.string.delete));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return other.getString(R.string.cancelsuccess).equals(lastToast());
			}
		});
		// Sleeps the test thread in real time instead of advancing the main looper, before the
		// stale row is confirmed again.
		Thread.sleep(600);
		rowPriced(saved, "399.0").findViewById(R.id.ordersfragment_item_ok).performClick();
		clickDialogButton(book.getString(R.string.submitorder));
		// The back end now refuses the confirmation with a different message than the receipt case
		// above.
		waitDialog(book.getString(R.string.error_hassubmitorders));
	}

	/** 改价 of the cart: an emptied price leaves the total of two toners (360) as it was; 300 makes it 300. */
	@Test
	public void cartTotalChangedOrLeftByAnEmptiedPrice() throws Exception {
		superLogin();
		// The cart starts with one unit at 180.00, and the edit popup's add-then-OK doubles it to
		// 360.00.
		ShoppingCartActivity cart = PriceAndPromotionTest.cartWith(2, "¥180.00");
		// the row's 编辑: one more
		PriceAndPromotionTest.firstRow(cart).findViewById(R.id.btn_edit).performClick();
		View edit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		edit.findViewById(R.id.btn_add_in_shopcart_item).performClick();
		edit.findViewById(R.id.numberchange_ok).performClick();
		SaleTest.waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥360.00");
		// Each pair is the typed price and the expected total. The passes depend on their order:
		// the empty entry must leave 360, which only holds while no earlier pass has changed the
		// total.
		for (String[] typed : new String[][] { { "", "360" }, { "300", "300" } }) {
			click(cart, R.id.btn_changeprice_in_shoppingcart);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.shoppingcart_changeprice_totalprice_edit)).setText(typed[0]);
			clickDialogButton(cart.getString(R.string.ok));
			// The leading currency sign is cut off before parsing, so "¥300.00" becomes "300.00",
			// which parses to 300.0 and is compared within 0.001.
			assertEquals(Float.parseFloat(typed[1]), Float.parseFloat(text(cart, R.id.tv_totalprice_in_shoppingcart).substring(1)), 0.001f);
		}
	}

	/**
	 * Depth-first, with the view itself checked first; it returns the first view that is an
	 * instance of the type, or null. It finds a dialog's field without knowing its id.
	 */
	static View find(View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View f = find(((ViewGroup) v).getChildAt(k), type);
				if (f != null)
					return f;
			}
		return null;
	}
}
