package com.arcsoft.baassistant.application.salesrank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;

/** The sales reports of Li Na (store 101, S1001), computed by the back end from the stored orders. */
public class SalesRankTest extends AppTestBase {

	/** Li Na's monthly targets in data.json (this year), January first. */
	static final int[] TARGETS = { 5000, 5000, 6000, 6000, 6000, 7000, 7000, 7000, 8000, 8000, 9000, 10000 };

	public static int target(int month) {
		return TARGETS[month - 1];
	}

	/** The summary's progress for the month's sales: the rounded per cent of this month's target. */
	public static String progress(double sales) {
		return (int) (sales / target(LocalDate.now().getMonthValue()) * 100 + 0.5) + "%";
	}

	/** This month: order XS404 (536) against the month's target. */
	@Test
	public void thisMonthsSalesAgainstTheTarget() throws Exception {
		loginToMain();
		SalesRankActivity rank = Robolectric.buildActivity(SalesRankActivity.class).setup().get();
		waitText(rank, R.id.sale_progress_tv, progress(536));
		assertEquals("536", text(rank, R.id.actual_value));
		assertEquals(String.valueOf((double) target(LocalDate.now().getMonthValue())), text(rank, R.id.target_value));
		assertEquals("1", text(rank, R.id.chengjiaobishu));
	}

	/** The title's right button opens the company ranking; this month store 101 (536) leads 102 (168). */
	@Test
	public void companyRankingPutsTheStoreFirst() throws Exception {
		loginToMain();
		SalesRankActivity rank = Robolectric.buildActivity(SalesRankActivity.class).setup().get();
		click(rank, R.id.btn_top_right);
		TotalRankDetailActivity total = next(rank, TotalRankDetailActivity.class);
		waitText(total, R.id.my_rank, total.getString(R.string.my_shop_rank_number, 1));
	}
}
