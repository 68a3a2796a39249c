package com.arcsoft.baassistant.application.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.products.CashUpActivity;
import com.arcsoft.baassistant.application.products.ConfirmOrderActivity;
import com.arcsoft.baassistant.application.salescatalogue.SalesCatalogueActivity;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;

/** A price changed on a cart row, and the promotion prices of data.json at the checkout of store 101. */
public class PriceAndPromotionTest extends AppTestBase {

	/** The cart with the product in it, its total shown. */
	static ShoppingCartActivity cartWith(int productId, String total) throws Exception {
		SaleTest.addToCart(productId);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		SaleTest.waitText(cart, R.id.tv_totalprice_in_shoppingcart, total);
		return cart;
	}

	/** The first row of the cart, laid out as the screen shows it. */
	static View firstRow(ShoppingCartActivity cart) {
		ListView list = (ListView) cart.findViewById(R.id.lv_shoppingcart_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list.getChildAt(0);
	}

	/** Taps the row's price: the price dialog comes up. */
	static View priceDialog(ShoppingCartActivity cart) {
		firstRow(cart).findViewById(R.id.tv_product_member_price_in_shopcart_item).performClick();
		PopupWindow w = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("no price dialog", w != null && w.isShowing());
		return w.getContentView();
	}

	static void enter(View dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}


	/** A discount of 8 (of 10) on the toner's 180 makes the row 144.00 and the cart's total follows. */
	@Test
	public void discountEnteredOnARowSetsItsPriceAndTheCartTotal() throws Exception {
		loginToMain();
		ShoppingCartActivity cart = cartWith(2, "¥180.00");
		View dialog = priceDialog(cart);
		assertEquals("180.00", text(dialog, R.id.tv_price_in_discount_price));
		assertEquals("10.0", text(dialog, R.id.et_discount_in_discount_price));
		enter(dialog, R.id.et_discount_in_discount_price, "8");
		assertEquals("144.00", text(dialog, R.id.et_actualprice_in_discount_price));
		dialog.findViewById(R.id.numberchange_ok).performClick();
		SaleTest.waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥144.00");
		assertEquals("144.00", text(firstRow(cart), R.id.tv_product_member_price_in_shopcart_item));
	}

	/**
	 * A price typed gives its discount; what is no number is refused with the app's message; the
	 * dialog cancelled changes nothing; a changed price counts for every piece of the row.
	 */
	@Test
	public void priceDialogRulesAndTheTotalOfSeveralPieces() throws Exception {
		loginToMain();
		ShoppingCartActivity cart = cartWith(2, "¥180.00");
		View dialog = priceDialog(cart);
		enter(dialog, R.id.et_actualprice_in_discount_price, "153");
		assertEquals("8.5", text(dialog, R.id.et_discount_in_discount_price));
		enter(dialog, R.id.et_actualprice_in_discount_price, ".");
		assertEquals(cart.getString(R.string.input_err), lastToast());
		assertEquals("", text(dialog, R.id.et_actualprice_in_discount_price));
		dialog.findViewById(R.id.numberchange_cancel).performClick();
		runFor(200);
		assertEquals("¥180.00", SaleTest.text(cart, R.id.tv_totalprice_in_shoppingcart));

		dialog = priceDialog(cart);
		enter(dialog, R.id.et_actualprice_in_discount_price, "150");
		dialog.findViewById(R.id.numberchange_ok).performClick();
		SaleTest.waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥150.00");
		firstRow(cart).findViewById(R.id.btn_add_in_shopcart_item).performClick();
		SaleTest.waitText(cart, R.id.tv_totalprice_in_shoppingcart, "¥300.00");
	}

	static ListView confirmList(ConfirmOrderActivity confirm) {
		ListView list = ((PullToRefreshListView) confirm.findViewById(R.id.listview)).getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return list;
	}

	/**
	 * The Hydra cream (320) is in the running promotion 301 at 268; the lipstick's promotion 302
	 * (119) has ended, so it keeps its 150: the checkout prices and sells them so.
	 */
	@Test
	public void productInARunningPromotionIsSoldAtThePromotionPrice() throws Exception {
		loginToMain();
		SaleTest.addToCart(1);
		ConfirmOrderActivity confirm = SaleTest.cartToConfirm(4);
		SaleTest.waitText(confirm, R.id.total_price, "¥418.00");
		ListView rows = confirmList(confirm);
		View cream = rows.getChildAt(0);
		assertEquals("¥268.00", text(cream, R.id.second_2_value));
		assertEquals("¥320.00", text(cream, R.id.second_1_value));
		assertEquals(View.VISIBLE, cream.findViewById(R.id.second_2_label).getVisibility());
		View lipstick = rows.getChildAt(1);
		assertEquals("¥150.00", text(lipstick, R.id.first_old_price));
		assertEquals(View.INVISIBLE, lipstick.findViewById(R.id.second_2_label).getVisibility());

		click(confirm, R.id.jie_suan);
		final CashUpActivity cash = next(confirm, CashUpActivity.class);
		runFor(500);
		SaleTest.enter(cash, R.id.cash_pay, "500");
		click(cash, R.id.btn_top_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cash.isFinishing();
			}
		});
		SalesCatalogueActivity day = SaleTest.salesRecords();
		SaleTest.waitText(day, R.id.catalogue_saleaccount, SaleTest.todaysCount(1));
		assertEquals(SaleTest.todaysTotal(418), SaleTest.text(day, R.id.catalogue_saleprice));
	}
	/**
	 * In the supermarket store (102, Zhao Min) the settlement offers the running promotion 301 for the
	 * cream; going on with it prices the creams at 268 on the promotion's confirm screen, where an
	 * emptied total is refused, a new total is split over the pieces, and saves the bill.
	 */
	@Test
	public void supermarketSettlementGoesThroughThePromotionConfirmScreen() throws Exception {
		com.arcsoft.baassistant.login.SimpleLoginActivity login = Robolectric
				.buildActivity(com.arcsoft.baassistant.login.SimpleLoginActivity.class).setup().get();
		type(login, R.id.login_edit_storeID, "102");
		type(login, R.id.login_edit_starffcode, "2001");
		type(login, R.id.login_edit_pwd, "654321");
		click(login, R.id.login_ok);
		next(login, com.arcsoft.baassistant.application.MainActivity.class);
		SaleTest.addToCart(1);
		// two creams, as the row's count would make them
		((com.arcsoft.baassistant.AssistantApplication) login.getApplication()).getShoppingcartDateListModel()
				.getShoppingCartDateModelList().get(0).setProductAmount(2);
		ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		runFor(500);
		click(cart, R.id.btn_settlement_in_shoppingcart);
		android.content.Intent toSettle = Shadows.shadowOf(cart).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(cart).getNextStartedActivity(); // the same start, in the plain list
		final SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class, toSettle).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "下一步".equals(SaleTest.text(settle, R.id.settlement_ok));
			}
		});
		ListView offered = (ListView) settle.findViewById(R.id.promotions);
		assertEquals(1, offered.getAdapter().getCount());
		assertEquals("特价", text(offered.getAdapter().getView(0, null, offered), R.id.type_icon));
		click(settle, R.id.settlement_ok);
		final PromotionConfirmActivity confirm = next(settle, PromotionConfirmActivity.class);
		ListView lines = (ListView) confirm.findViewById(R.id.products);
		assertEquals("268.00", text(lines.getAdapter().getView(0, null, lines), R.id.price));
		click(confirm, R.id.modify);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// an emptied price is refused with a message, the dialog stays open
		((TextView) d.findViewById(R.id.price)).setText("");
		d.findViewById(R.id.confirm).performClick();
		assertEquals("请输入正确的价格", lastToast());
		assertTrue(d.isShowing());
		// a new total of 500 for the two: 250.00 a piece
		((TextView) d.findViewById(R.id.price)).setText("500");
		d.findViewById(R.id.confirm).performClick();
		assertEquals("250.00", text(lines.getAdapter().getView(0, null, lines), R.id.price));
		click(confirm, R.id.save);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return confirm.isFinishing();
			}
		});
		assertEquals(confirm.getString(R.string.guadanchengong2_supper), lastToast());
	}
}
