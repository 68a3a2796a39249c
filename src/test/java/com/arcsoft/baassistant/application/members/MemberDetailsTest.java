/*
 * Opens a member's details and checks each field taken from the stored data. These include a
 * birthday set relative to today and the newest purchase of the month. It then opens the purchase
 * list and checks that its first entry matches that newest order.
 */
package com.arcsoft.baassistant.application.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.members.purchasedetail.PurchaseByDateModel;
import com.arcsoft.baassistant.application.members.purchasedetail.PurchaseDetailsActivity;

public class MemberDetailsTest extends MembersTestBase {

	@Test
	public void detailsShowTheMembersDataAndLastPurchases() throws Exception {
		MainActivity main = openMembersTab();
		MemberDetailsActivity details = openDetails(main, "Chen Jing");
		// This member-level text appears once the details have loaded, so the assertions below
		// read filled fields.
		waitForText(details.getWindow().getDecorView(), "Gold会员(1200积分)");
		assertEquals("Chen Jing", text(details, R.id.tv_username_in_memberdetail));
		assertEquals("VIP0501", text(details, R.id.tv_cart_number_in_memberdetail));
		assertEquals("13900000001", text(details, R.id.tv_usertelphone_in_memberdetail));
		// The stored birthday lies 36 years before today, so the expected text is computed at run
		// time.
		assertEquals(java.time.LocalDate.now().minusYears(36).toString(), text(details, R.id.tv_userbirthday_in_memberdetail));
		assertEquals("Dry", text(details, R.id.tv_skin_in_memberdetail));
		assertEquals("Cream,Toner", text(details, R.id.tv_recommend_in_memberdetail));
		// the newest order: its day, its rounded total and its products
		assertEquals(daysBackThisMonth(13).toString(), text(details, R.id.tv_lastbuytime_in_memberdetail));
		assertEquals("536", text(details, R.id.tv_consumptionvalue_in_memberdetail));
		assertTrue(texts(details).contains("Aqua Bloom Hydra Cream 50ml"));

		click(details, R.id.rl_shopp_detail_in_members_detail);
		PurchaseDetailsActivity purchases = next(details, PurchaseDetailsActivity.class);
		ListAdapter orders = ((ListView) purchases.findViewById(R.id.lv_purchase_list)).getAdapter();
		// More than one order is required, so that item 0 being the newest shows the list is
		// ordered newest first.
		assertTrue(orders.getCount() > 1);
		PurchaseByDateModel newest = (PurchaseByDateModel) orders.getItem(0);
		assertEquals(daysBackThisMonth(13).toString(), newest.getPurchaseDate());
		assertTrue(newest.getProductList().contains("Aqua Bloom Hydra Cream 50ml"));
	}
}
