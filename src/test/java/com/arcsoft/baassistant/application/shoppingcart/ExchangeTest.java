/*
 * Follows one supermarket sale through an exchange promotion: the cart with the serum goes to
 * settlement, the promotion dialog opens the exchange screen, the lipstick is added at its
 * exchange price, and the result is handed back to settlement. Settlement then moves on to the
 * confirm screen, which prices both lines, and the saved order is found in the sales catalogue
 * with its total, count and second product. Each screen is started for a result and brought up
 * through the local startedForResult.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.shoppingcart.salescatalogue4super.SalesCatalogueforSuperActivity;

/**
 * The exchange of the supermarket store (102): with the serum (420) in the cart, the promotion 303
 * of data.json lets the lipstick (150) be had for 99; the settlement then prices and saves both.
 */
public class ExchangeTest extends AppTestBase {

	/** The activity started for a result, brought up; the same start is drained from the plain list. */
	static <A extends Activity> A startedForResult(final Activity from, Class<A> cls, Intent[] started) throws Exception {
		// The same one-slot array is passed on each call, and the handBack after the exchange
		// screen reads its slot, so it carries the intent used to return the child's result.
		A a = SaleTest.startedForResult(from, cls, started);
		// Robolectric records a start for a result in the plain started list too; taking it off
		// here keeps a later plain lookup from seeing a screen already handled.
		shadowOf(from).getNextStartedActivity();
		return a;
	}

	@Test
	public void lipstickTakenInExchangeIsPricedAndSavedWithTheSerum() throws Exception {
		SuperMarketTest.superLogin();
		ShoppingCartActivity cart = PriceAndPromotionTest.cartWith(3, "¥420.00");
		click(cart, R.id.btn_settlement_in_shoppingcart);
		Intent[] started = new Intent[1];
		final SettlementActivity settle = startedForResult(cart, SettlementActivity.class, started);
		// The settlement's line view becomes visible only once the settlement has loaded, so the
		// label check below waits for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return settle.findViewById(R.id.line).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("确定", SaleTest.text(settle, R.id.settlement_ok));

		click(settle, R.id.rl_promotion);
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView offered = (ListView) choose.findViewById(R.id.promotions);
		// Exactly one promotion is offered for this cart, so its row is built straight from the
		// adapter at position 0 rather than through the list's layout.
		assertEquals(1, offered.getAdapter().getCount());
		View row = offered.getAdapter().getView(0, null, offered);
		assertEquals("换购", text(row, R.id.type_icon));
		assertEquals("Serum and lipstick", text(row, R.id.detail));
		row.findViewById(R.id.right_change).performClick();

		final ExChangeActivity exchange = startedForResult(settle, ExChangeActivity.class, started);
		ListView products = (ListView) exchange.findViewById(R.id.products);
		View item = products.getAdapter().getView(0, null, products);
		assertEquals("Rouge Line Velvet Lipstick", text(item, R.id.product_name));
		assertEquals("99", text(item, R.id.price));
		assertEquals("150", text(item, R.id.original_price));
		// After one add, a freshly built row has its add button disabled, so the exchange stops at
		// a single lipstick.
		item.findViewById(R.id.add).performClick();
		assertEquals("已换购1件", SaleTest.text(exchange, R.id.total_num));
		assertFalse(products.getAdapter().getView(0, null, products).findViewById(R.id.add).isEnabled());
		click(exchange, R.id.confirm);
		// The exchange result goes back to settlement with the intent that started it; settlement
		// then lists the chosen promotion and its button label changes.
		SaleTest.handBack(settle, started[0], exchange);

		assertEquals("下一步", SaleTest.text(settle, R.id.settlement_ok));
		ListView chosen = (ListView) settle.findViewById(R.id.promotions);
		assertEquals(1, chosen.getAdapter().getCount());
		assertEquals("Serum and lipstick", text(chosen.getAdapter().getView(0, null, chosen), R.id.detail));
		click(settle, R.id.settlement_ok);
		final PromotionConfirmActivity confirm = startedForResult(settle, PromotionConfirmActivity.class, started);
		// the bill's price, beside the count (the rows have views of the same id)
		assertEquals("519.00", text((View) confirm.findViewById(R.id.count).getParent(), R.id.price));
		// The bill's 519.00 is the serum's 420 plus the lipstick's exchange price 99, not its
		// original 150, over 2 items.
		assertEquals("共计2件商品，总价：", SaleTest.text(confirm, R.id.count));
		ListView lines = (ListView) confirm.findViewById(R.id.products);
		// Row 1 is the exchanged lipstick, marked by a visible exchange_item and both prices; row
		// 0, the serum, has that mark hidden.
		View gift = lines.getAdapter().getView(1, null, lines);
		assertEquals("99.00", text(gift, R.id.price));
		assertEquals("150.00", text(gift, R.id.original_price));
		assertEquals(View.VISIBLE, gift.findViewById(R.id.exchange_item).getVisibility());
		assertEquals(View.GONE, lines.getAdapter().getView(0, null, lines).findViewById(R.id.exchange_item).getVisibility());
		click(confirm, R.id.save);
		// Saving finishes the confirm screen; waiting for that lets the order be stored before the
		// catalogue is built.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return confirm.isFinishing();
			}
		});

		SalesCatalogueforSuperActivity book = Robolectric.buildActivity(SalesCatalogueforSuperActivity.class).setup().get();
		// The saved order is found by its total, stored as 519.0, and its second product line
		// shows the exchange price.
		View saved = SuperMarketTest.waitRowPriced(SuperMarketTest.savedList(book), "519.0");
		assertEquals("2", text(saved, R.id.ordersfragment_item_account));
		assertEquals("99.00", text(saved, R.id.ordersfragment_item_product_price_value2));
		assertTrue(text(saved, R.id.ordersfragment_item_product_name2_in_productlist).contains("Lipstick"));
	}
}
