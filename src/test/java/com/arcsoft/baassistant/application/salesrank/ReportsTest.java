package com.arcsoft.baassistant.application.salesrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.arcsoft.baassistant.AppTestBase;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.shoppingcart.SuperMarketTest;

/**
 * The report screens SalesRankActivity opens for Li Na (store 101, S1001), computed by the back end
 * from data.json's orders: XS401 567 (the 12th, three months back), XS403 283.1 (the 18th of last month),
 * XS404 536 (this month, 13 days back or the 1st); targets SalesRankTest.TARGETS, 84000 over the year.
 * Orders of last year are not in the year's figures.
 */
public class ReportsTest extends AppTestBase {

	/** The sales summary with its reports in (the third report answered draws it). */
	static SalesRankActivity salesRank() throws Exception {
		loginToMain();
		return summary(SalesRankTest.progress(536));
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

	/** An amount as the reports show it, rounded with thousands separators. */
	static String amount(double v) {
		return String.format(Locale.US, "%,d", Math.round(v));
	}

	/** Li Na's sales this year before today's: XS404, and XS403 and XS401 where their months lie in this year. */
	static double yearSales() {
		int m = LocalDate.now().getMonthValue();
		return 536 + (m > 1 ? 283.1 : 0) + (m > 3 ? 567 : 0);
	}

	@Test
	public void yearSalesListAndChartShowTheYearsOrders() throws Exception {
		SalesRankActivity rank = salesRank();
		click(rank, R.id.sale_number_layout);
		YearSalesActivity year = next(rank, YearSalesActivity.class);
		assertEquals(amount(yearSales()), SalesRankTest.text(year, R.id.total_complete));
		assertEquals(amount(84000 - yearSales()), SalesRankTest.text(year, R.id.target_left));
		assertEquals(year.getString(R.string.target_left), SalesRankTest.text(year, R.id.target_left_label));

		// a row for each month of the year so far, this month first
		int m = LocalDate.now().getMonthValue();
		ListView list = (ListView) year.findViewById(R.id.sale_list);
		assertEquals(m, list.getAdapter().getCount());
		View now = row(list, 0);
		assertEquals(month(year, m) + "|" + amount(SalesRankTest.target(m)) + "|536",
				text(now, R.id.month) + "|" + text(now, R.id.target) + "|" + text(now, R.id.actual));
		if (m > 1) {
			View last = row(list, 1);
			assertEquals(month(year, m - 1) + "|" + amount(SalesRankTest.target(m - 1)) + "|283",
					text(last, R.id.month) + "|" + text(last, R.id.target) + "|" + text(last, R.id.actual));
		}
		if (m > 3) {
			assertEquals("0", text(row(list, 2), R.id.actual));
			assertEquals("567", text(row(list, 3), R.id.actual));
		}

		click(year, R.id.zhexiantu);
		runFor(100);
		assertTrue(year.findViewById(R.id.line_chart).isShown());
		assertEquals(1, ((ViewGroup) year.findViewById(R.id.line_chart)).getChildCount());
		assertEquals(View.VISIBLE, year.findViewById(R.id.legend).getVisibility());
	}

	/**
	 * Last month, tapped in the year's list (in January, this month): its figures against its target
	 * and its days, the 18th holding XS403 (this month: its days so far, XS404's day holding it).
	 */
	@Test
	public void monthSalesShowTheDaysOfTheMonthTapped() throws Exception {
		SalesRankActivity rank = salesRank();
		click(rank, R.id.sale_number_layout);
		YearSalesActivity year = next(rank, YearSalesActivity.class);
		ListView months = (ListView) year.findViewById(R.id.sale_list);
		LocalDate today = LocalDate.now();
		final boolean january = today.getMonthValue() == 1;
		LocalDate sale = january ? daysBackThisMonth(13) : today.withDayOfMonth(1).minusMonths(1).withDayOfMonth(18);
		double sold = january ? 536 : 283.1;
		final int dayCount = january ? today.getDayOfMonth() : sale.lengthOfMonth();
		months.performItemClick(row(months, january ? 0 : 1), january ? 0 : 1, 0);
		final MonthSalesActivity month = next(year, MonthSalesActivity.class);
		assertEquals(amount(sold), SalesRankTest.text(month, R.id.total_complete));
		assertEquals(amount(SalesRankTest.target(sale.getMonthValue()) - sold), SalesRankTest.text(month, R.id.target_left));
		assertEquals(month.getString(R.string.month_target_left), SalesRankTest.text(month, R.id.target_left_label));
		final ListView days = (ListView) month.findViewById(R.id.sale_list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return days.getAdapter().getCount() == dayCount;
			}
		});
		// newest day first
		View saleDay = row(days, dayCount - sale.getDayOfMonth());
		assertEquals(sale.getDayOfMonth() + "|" + amount(sold), text(saleDay, R.id.date) + "|" + text(saleDay, R.id.actual));
		if (dayCount > sale.getDayOfMonth()) {
			assertEquals("0", text(row(days, 0), R.id.actual));
		}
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
	 * month's daily ones), and only in today's ranking, not yesterday's (XS404, 536, lies on the 1st
	 * from the 1st to the 14th: it is today's on the 1st and yesterday's on the 2nd).
	 */
	@Test
	public void todaysSaleCountsOnceInTheYearAndOnlyInTodaysRanking() throws Exception {
		loginToMain();
		SuperMarketTest.sellForCash(2, "¥180.00", "200");
		SalesRankActivity rank = summary(SalesRankTest.progress(716));
		click(rank, R.id.sale_number_layout);
		YearSalesActivity year = next(rank, YearSalesActivity.class);
		assertEquals(amount(yearSales() + 180), SalesRankTest.text(year, R.id.total_complete));
		assertEquals("716", text(row((ListView) year.findViewById(R.id.sale_list), 0), R.id.actual));

		click(rank, R.id.shop_rank_layout);
		MyShopRankActivity shop = next(rank, MyShopRankActivity.class);
		ListView list = (ListView) shop.findViewById(R.id.rank_list);
		assertEquals("716", text(row(list, 0), R.id.value));
		LocalDate xs404 = daysBackThisMonth(13);
		click(shop, R.id.today);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Li Na|" + (xs404.equals(LocalDate.now()) ? 716 : 180) + "|100%", text(row(list, 0), R.id.name) + "|"
				+ text(row(list, 0), R.id.value) + "|" + text(row(list, 0), R.id.percent));
		click(shop, R.id.yesterday);
		assertEquals(xs404.equals(LocalDate.now().minusDays(1)) ? 1 : 0, list.getAdapter().getCount());
	}
}
