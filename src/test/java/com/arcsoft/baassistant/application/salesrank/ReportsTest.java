package com.arcsoft.baassistant.application.salesrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.shoppingcart.SuperMarketTest;

/**
 * The report screens SalesRankActivity opens for Li Na (store 101, S1001), computed by the back end
 * from data.json's orders: XS401 567 (Sep), XS403 283.1 (Nov 18), XS404 536 (Dec 3); targets M09 8000,
 * M11 9000, M12 10000, 84000 over the year.
 */
public class ReportsTest extends AppTestBase {

	/** The sales summary with its reports in (the third report answered draws it). */
	static SalesRankActivity salesRank() throws Exception {
		loginToMain();
		return summary("5%");
	}

	static SalesRankActivity summary(String progress) throws Exception {
		SalesRankActivity rank = Robolectric.buildActivity(SalesRankActivity.class).setup().get();
		SalesRankTest.waitText(rank, R.id.sale_progress_tv, progress);
		return rank;
	}

	/** The row view the list's adapter makes for the position. */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}


	static String month(Activity a, int n) {
		return n + a.getString(R.string.month_unit);
	}

	@Test
	public void yearSalesListAndChartShowTheYearsOrders() throws Exception {
		SalesRankActivity rank = salesRank();
		click(rank, R.id.sale_number_layout);
		YearSalesActivity year = next(rank, YearSalesActivity.class);
		assertEquals("1,386", SalesRankTest.text(year, R.id.total_complete));
		assertEquals("82,614", SalesRankTest.text(year, R.id.target_left));
		assertEquals(year.getString(R.string.target_left), SalesRankTest.text(year, R.id.target_left_label));

		ListView list = (ListView) year.findViewById(R.id.sale_list);
		assertEquals(12, list.getAdapter().getCount());
		View dec = row(list, 0), nov = row(list, 1), oct = row(list, 2), sep = row(list, 3);
		assertEquals(month(year, 12) + "|10,000|536", text(dec, R.id.month) + "|" + text(dec, R.id.target) + "|" + text(dec, R.id.actual));
		assertEquals(month(year, 11) + "|9,000|283", text(nov, R.id.month) + "|" + text(nov, R.id.target) + "|" + text(nov, R.id.actual));
		assertEquals("0", text(oct, R.id.actual));
		assertEquals("567", text(sep, R.id.actual));

		click(year, R.id.zhexiantu);
		runFor(100);
		assertTrue(year.findViewById(R.id.line_chart).isShown());
		assertEquals(1, ((ViewGroup) year.findViewById(R.id.line_chart)).getChildCount());
		assertEquals(View.VISIBLE, year.findViewById(R.id.legend).getVisibility());
	}

	/** November, tapped in the year's list: its figures against its target and its days, the 18th holding XS403. */
	@Test
	public void monthSalesShowTheDaysOfTheMonthTapped() throws Exception {
		SalesRankActivity rank = salesRank();
		click(rank, R.id.sale_number_layout);
		YearSalesActivity year = next(rank, YearSalesActivity.class);
		ListView months = (ListView) year.findViewById(R.id.sale_list);
		months.performItemClick(row(months, 1), 1, 0);
		final MonthSalesActivity month = next(year, MonthSalesActivity.class);
		assertEquals("283", SalesRankTest.text(month, R.id.total_complete));
		assertEquals("8,717", SalesRankTest.text(month, R.id.target_left));
		assertEquals(month.getString(R.string.month_target_left), SalesRankTest.text(month, R.id.target_left_label));
		final ListView days = (ListView) month.findViewById(R.id.sale_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return days.getAdapter().getCount() == 30;
			}
		});
		// newest day first: position 12 is the 18th
		View the18th = row(days, 12);
		assertEquals("18|283", text(the18th, R.id.date) + "|" + text(the18th, R.id.actual));
		assertEquals("0", text(row(days, 0), R.id.actual));
	}

	/** The store's ranking of the month: Li Na alone, 536, all of it; the pie chart names her. */
	@Test
	public void shopRankListsAndChartsTheMonthsSalesByStaff() throws Exception {
		SalesRankActivity rank = salesRank();
		click(rank, R.id.shop_rank_layout);
		MyShopRankActivity shop = next(rank, MyShopRankActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.rank_list);
		assertEquals(1, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("1|Li Na|536|100%|——", text(first, R.id.rank) + "|" + text(first, R.id.name) + "|"
				+ text(first, R.id.value) + "|" + text(first, R.id.percent) + "|" + text(first, R.id.updown));

		click(shop, R.id.bingtu);
		runFor(100);
		assertTrue(shop.findViewById(R.id.pie_chart).isShown());
		assertEquals(1, ((ViewGroup) shop.findViewById(R.id.pie_chart)).getChildCount());
		AdapterView<?> names = (AdapterView<?>) shop.findViewById(R.id.name_grid);
		assertEquals("Li Na", text(row(names, 0), R.id.name));
	}

	/**
	 * A sale of today (180) counts once in the year (its month's yearly figure gives way to the
	 * month's daily ones), and only in today's ranking, not yesterday's.
	 */
	@Test
	public void todaysSaleCountsOnceInTheYearAndOnlyInTodaysRanking() throws Exception {
		loginToMain();
		SuperMarketTest.sellForCash(2, "¥180.00", "200");
		SalesRankActivity rank = summary("7%");
		click(rank, R.id.sale_number_layout);
		YearSalesActivity year = next(rank, YearSalesActivity.class);
		assertEquals("1,566", SalesRankTest.text(year, R.id.total_complete));
		assertEquals("716", text(row((ListView) year.findViewById(R.id.sale_list), 0), R.id.actual));

		click(rank, R.id.shop_rank_layout);
		MyShopRankActivity shop = next(rank, MyShopRankActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.rank_list);
		assertEquals("716", text(row(list, 0), R.id.value));
		click(shop, R.id.today);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Li Na|180|100%", text(row(list, 0), R.id.name) + "|" + text(row(list, 0), R.id.value) + "|"
				+ text(row(list, 0), R.id.percent));
		click(shop, R.id.yesterday);
		assertEquals(0, list.getAdapter().getCount());
	}
}
