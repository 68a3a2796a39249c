package com.arcsoft.baassistant.application.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.BrandListActivity;
import com.arcsoft.baassistant.application.products.CashUpActivity;
import com.arcsoft.baassistant.application.products.ConfirmOrderActivity;
import com.arcsoft.baassistant.application.products.ProductDetailsActivity;
import com.arcsoft.baassistant.application.products.insertnewproduct.AddNewProductActivity;
import com.arcsoft.baassistant.application.salescatalogue.SalesCatalogueActivity;
import com.arcsoft.baassistant.application.salesrank.SalesRankTest;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;

/** The sale of a plain store (101): cart, member, settlement, and the day's orders. */
public class SaleTest extends AppTestBase {

	/** Opens the product's details as the product list does and adds it to the cart once the details are in. */
	static void addToCart(final int productId) throws Exception {
		Intent intent = new Intent().putExtra("ProductID", productId);
		final ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
		final List<ShoppingCartItemDateModel> cart = ((AssistantApplication) details.getApplication())
				.getShoppingcartDateListModel().getShoppingCartDateModelList();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				for (ShoppingCartItemDateModel item : cart)
					if (item.getProductID() == productId)
						return true;
				click(details, R.id.btn_addto_shoppingcart_in_prodetail);
				return false;
			}
		});
	}

	/** The day's orders, opened from the store cart's title bar as the user does. */
	static SalesCatalogueActivity salesRecords() throws Exception {
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		click(cart, R.id.btn_top_right);
		return next(cart, SalesCatalogueActivity.class);
	}

	/** Types into a field as a user does: it takes the focus first, and loses it on the next tap. */
	static void enter(Activity a, int id, String value) {
		a.findViewById(id).requestFocus();
		type(a, id, value);
	}



	@Test
	public void productSoldForCashIsAmongTheDaysOrders() throws Exception {
		MainActivity main = loginToMain();
		addToCart(1);
		addToCart(2);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		// the cream unchecked stays out of the sale
		PriceAndPromotionTest.firstRow(cart).findViewById(R.id.iv_checked_in_shoppingcart).performClick();
		waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥180.00");
		click(cart, R.id.btn_settlement_in_shoppingcart);
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		waitText(confirm, R.id.total_price, "¥180.00");
		assertEquals("Aqua Bloom Clear Toner 150ml",
				text(PriceAndPromotionTest.confirmList(confirm).getChildAt(0), R.id.product_name));
		click(confirm, R.id.jie_suan);
		final CashUpActivity cash = next(confirm, CashUpActivity.class);
		runFor(500);
		enter(cash, R.id.cash_pay, "200");
		click(cash, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cash.isFinishing();
			}
		});
		final SalesCatalogueActivity day = salesRecords();
		waitText(day, R.id.catalogue_saleaccount, todaysCount(1));
		assertEquals(todaysTotal(180), text(day, R.id.catalogue_saleprice));
		// 搜索 after today's rows were drawn: XS404's day lists it, a day without a sale none
		rowWith(day, R.id.log_revert);
		pickDay(day, daysBackThisMonth(13));
		waitText(day, R.id.catalogue_saleprice, XS404_TODAY ? todaysTotal(180) : "536.00");
		rowWith(day, R.id.log_revert); // lays the rows out
		ListView rows = ((PullToRefreshListView) day.findViewById(R.id.class_list)).getRefreshableView();
		String codes = "";
		for (int k = 0; k < rows.getChildCount(); k++) {
			View code = rows.getChildAt(k).findViewById(R.id.code);
			codes += code == null ? "" : ((TextView) code).getText() + "|";
		}
		assertTrue(codes, codes.contains("404|"));
		pickDay(day, java.time.LocalDate.now().minusYears(1));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return day.findViewById(R.id.no_catalogue).isShown();
			}
		});
		// back on the home tab the month's completion counts the sale: 536 + 180
		click(main, R.id.RadioButton_members);
		click(main, R.id.RadioButton_home);
		waitText(main, R.id.this_month_percent, SalesRankTest.progress(716));
	}

	/** XS404 (536.00, data.json "{today-13d,month}") lies on today on the 1st of a month, among today's orders. */
	static final boolean XS404_TODAY = daysBackThisMonth(13).equals(java.time.LocalDate.now());

	/** The count and total of today's orders with so many of the test's own: XS404's too when it lies today. */
	static String todaysCount(int orders) {
		return String.valueOf(orders + (XS404_TODAY ? 1 : 0));
	}

	static String todaysTotal(double total) {
		return String.format(java.util.Locale.ROOT, "%.2f", total + (XS404_TODAY ? 536 : 0));
	}

	/** 搜索 on the day's orders: the date picker turned to that day, then its 设置 button. */
	static void pickDay(Activity day, java.time.LocalDate d) throws Exception {
		click(day, R.id.btn_top_right);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) pick.findViewById(R.id.datepicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Waits for the activity to start that one for a result (the list also keeps earlier plain
	 * starts, such as the login's MainActivity, and some screens start it once an answer comes),
	 * brings it up, and hands its result back when it ends.
	 */
	static <A extends Activity> A startedForResult(final Activity from, final Class<A> cls, Intent[] started) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ShadowActivity.IntentForResult i = shadowOf(from).peekNextStartedActivityForResult();
				return i != null && cls.getName().equals(i.intent.getComponent().getClassName());
			}
		});
		ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
		started[0] = i.intent;
		return Robolectric.buildActivity(cls, i.intent).setup().get();
	}

	static void handBack(Activity from, Intent started, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Settlement of the cart, up to the confirm screen priced by the back end. */
	static ConfirmOrderActivity cartToConfirm(int productId) throws Exception {
		addToCart(productId);
		final ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(cart, R.id.tv_totalprice_in_shoppingcart).startsWith("¥");
			}
		});
		click(cart, R.id.btn_settlement_in_shoppingcart);
		return next(cart, ConfirmOrderActivity.class);
	}

	/** The row of the day's orders whose revert label reads so. */
	static View revertRow(Activity day, String label) {
		rowWith(day, R.id.log_revert);
		ListView list = ((PullToRefreshListView) day.findViewById(R.id.class_list)).getRefreshableView();
		for (int k = 0; k < list.getChildCount(); k++) {
			TextView t = (TextView) list.getChildAt(k).findViewById(R.id.log_revert);
			if (t != null && t.isShown() && label.equals(t.getText().toString()))
				return list.getChildAt(k);
		}
		return null;
	}

	/** The first row of the day's orders whose button of that id shows. */
	static View rowWith(Activity day, int buttonId) {
		ListView list = ((PullToRefreshListView) day.findViewById(R.id.class_list)).getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		for (int k = 0; k < list.getChildCount(); k++) {
			View b = list.getChildAt(k).findViewById(buttonId);
			if (b != null && b.isShown())
				return list.getChildAt(k);
		}
		return null;
	}

	/** Member 502 (Liu Yang, silver) picked at the checkout gets 0.95 on brand 1: two toners of 180 become 171 each. */
	@Test
	public void memberPickedAtCheckoutGetsTheMemberPrice() throws Exception {
		loginToMain();
		addToCart(2);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥180.00");
		PriceAndPromotionTest.firstRow(cart).findViewById(R.id.btn_add_in_shopcart_item).performClick();
		waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥360.00");
		click(cart, R.id.btn_settlement_in_shoppingcart);
		ConfirmOrderActivity confirm = next(cart, ConfirmOrderActivity.class);
		waitText(confirm, R.id.total_price, "¥360.00");
		click(confirm, R.id.memberid);
		Intent[] started = new Intent[1];
		final SearchMemberActivity search = startedForResult(confirm, SearchMemberActivity.class, started);
		type(search, R.id.searchmember_btn_input, "Liu");
		final ListView list = (ListView) search.findViewById(R.id.searchmember_resultlist);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(null, 0, 0);
		handBack(confirm, started[0], search);
		waitText(confirm, R.id.total_price, "¥342.00");
		assertTrue(text(confirm, R.id.memberid).startsWith("Liu Yang"));
		// the row: a piece's member price under the member-price label, against its price
		View row = PriceAndPromotionTest.confirmList(confirm).getChildAt(0);
		assertEquals("¥171.00|¥180.00", text(row, R.id.second_2_value) + "|" + text(row, R.id.second_1_value));
		assertEquals(View.VISIBLE, row.findViewById(R.id.second_2_label).getVisibility());
		// the member's points can pay
		click(confirm, R.id.jie_suan);
		final CashUpActivity cash = next(confirm, CashUpActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cash.findViewById(R.id.score_pay_layout).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** An order put on hold (pending) shows among the day's orders, and confirming it counts it in the day's sales. */
	@Test
	public void pendingOrderIsConfirmedAmongTheDaysOrders() throws Exception {
		loginToMain();
		ConfirmOrderActivity confirm = cartToConfirm(4);
		waitText(confirm, R.id.total_price, "¥150.00");
		click(confirm, R.id.gua_dan);
		Intent[] started = new Intent[1];
		final SettlementPopup popup = startedForResult(confirm, SettlementPopup.class, started);
		popup.certainBtnClick(null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return popup.isFinishing();
			}
		});
		assertEquals(popup.getString(R.string.guadanchengong), lastToast());
		handBack(confirm, started[0], popup);
		assertTrue(((AssistantApplication) popup.getApplication()).getShoppingcartDateListModel()
				.getShoppingCartDateModelList().isEmpty());

		final SalesCatalogueActivity day = salesRecords();
		final View[] pending = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				pending[0] = rowWith(day, R.id.log_ok);
				return pending[0] != null;
			}
		});
		assertEquals(todaysCount(0), text(day, R.id.catalogue_saleaccount));
		pending[0].findViewById(R.id.log_ok).performClick();
		waitText(day, R.id.catalogue_saleaccount, todaysCount(1));
		assertEquals(todaysTotal(150), text(day, R.id.catalogue_saleprice));
	}

	/** Puts the cart (product 4) on hold and opens the day's orders, where it waits. */
	static SalesCatalogueActivity holdOrder() throws Exception {
		ConfirmOrderActivity confirm = cartToConfirm(4);
		waitText(confirm, R.id.total_price, "¥150.00");
		click(confirm, R.id.gua_dan);
		Intent[] started = new Intent[1];
		final SettlementPopup popup = startedForResult(confirm, SettlementPopup.class, started);
		popup.certainBtnClick(null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return popup.isFinishing();
			}
		});
		return salesRecords();
	}

	static View waitRow(final SalesCatalogueActivity day, final int buttonId) throws Exception {
		final View[] row = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				row[0] = rowWith(day, buttonId);
				return row[0] != null;
			}
		});
		return row[0];
	}

	/** A pending order cancelled loses its confirm and cancel buttons; a confirmed one revoked leaves the day's sales and waits for approval. */
	@Test
	public void pendingOrderCancelledAndConfirmedOrderRevoked() throws Exception {
		loginToMain();
		SalesCatalogueActivity day = holdOrder();
		waitRow(day, R.id.log_cancel).findViewById(R.id.log_cancel).performClick();
		final SalesCatalogueActivity shown = day;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowWith(shown, R.id.log_cancel) == null;
			}
		});
		final SalesCatalogueActivity again = salesRecords();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return revertRow(again, again.getString(R.string.revered_order)) != null;
			}
		});
		assertNull(rowWith(again, R.id.log_ok));

		day = holdOrder();
		waitRow(day, R.id.log_ok).findViewById(R.id.log_ok).performClick();
		waitText(day, R.id.catalogue_saleaccount, todaysCount(1));
		Thread.sleep(600);
		revertRow(day, day.getString(R.string.revert_order)).findViewById(R.id.log_revert).performClick();
		waitText(day, R.id.catalogue_saleaccount, todaysCount(0));
		assertNotNull(revertRow(day, day.getString(R.string.reverting_order)));
	}

	/** The cart's total and the count on its settle button follow the + and - of a row. */
	@Test
	public void cartTotalsFollowCountAndPrice() throws Exception {
		loginToMain();
		addToCart(2);
		addToCart(4);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥330.00");
		ListView list = (ListView) cart.findViewById(R.id.lv_shoppingcart_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		View first = list.getChildAt(0);
		assertNotNull(first);
		first.findViewById(R.id.btn_add_in_shopcart_item).performClick();
		waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥510.00");
		assertEquals(cart.getString(R.string.submit_order) + "(3)", text(cart, R.id.btn_settlement_in_shoppingcart));
		first.findViewById(R.id.btn_subtract_in_shopcart_item).performClick();
		first.findViewById(R.id.btn_subtract_in_shopcart_item).performClick();
		waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥330.00");
	}

	/** A second pull of the confirm screen within three seconds of the first asks nothing, and ends. */
	@Test
	public void aSecondPullSoonAfterTheFirstEnds() throws Exception {
		loginToMain();
		ConfirmOrderActivity confirm = cartToConfirm(4);
		waitText(confirm, R.id.total_price, "¥150.00");
		final PullToRefreshListView list = (PullToRefreshListView) confirm.findViewById(R.id.listview);
		for (int k = 0; k < 2; k++) {
			pull(list);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "下拉刷新".equals(pullHeader(list));
				}
			});
		}
	}

	/** A finger drawn down the list far enough to refresh, then lifted. */
	private static void pull(View list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	/** The text of the list's pull header. */
	private static String pullHeader(View list) {
		return ((TextView) ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(1)).getText().toString();
	}

	/**
	 * A sale with 抹零: the stock products' prices are whole, so a product is added at 99.50 first;
	 * with 0.50 wiped off, 99 in cash pays it and the sale is among the day's orders at 99.00.
	 */
	@Test
	public void saleWithTheCentsWipedOffGoesThrough() throws Exception {
		final MainActivity main = loginToMain();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((AssistantApplication) main.getApplication()).getAssistantContext().getBrandList() != null;
			}
		});
		AddNewProductActivity add = Robolectric.buildActivity(AddNewProductActivity.class).setup().get();
		type(add, R.id.addproduct_btn_input, "6901111100025");
		type(add, R.id.addproduct_necessary_name, "Aqua Bloom Hand Cream");
		type(add, R.id.addproduct_necessary_price, "99.5");
		click(add, R.id.addproduct_necessary_brand);
		Intent[] started = new Intent[1];
		BrandListActivity brands = startedForResult(add, BrandListActivity.class, started);
		((ListView) brands.findViewById(R.id.brand_list)).performItemClick(null, 0, 0);
		handBack(add, started[0], brands);
		click(add, R.id.btn_top_right);
		startedForResult(add, ProductDetailsActivity.class, started);

		ConfirmOrderActivity confirm = cartToConfirm(started[0].getIntExtra("ProductID", 0));
		waitText(confirm, R.id.total_price, "¥99.50");
		click(confirm, R.id.jie_suan);
		final CashUpActivity cash = next(confirm, CashUpActivity.class);
		waitText(cash, R.id.should_pay, "¥99.50");
		enter(cash, R.id.moling, "0.5");
		enter(cash, R.id.cash_pay, "99");
		assertEquals("¥99.00", text(cash, R.id.should_pay));
		click(cash, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cash.isFinishing();
			}
		});
		SalesCatalogueActivity day = salesRecords();
		waitText(day, R.id.catalogue_saleprice, todaysTotal(99));
	}
}
