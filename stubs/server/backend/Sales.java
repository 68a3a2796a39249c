/*
 * Part of the shop's back-end replacement (stubs/server; the real back end cannot be had here):
 * the handlers of the cart (prices, promotions, payment), sales orders (pending, saved, confirmed,
 * refunded) and the sales reports and ranks, which are computed from the stored orders.
 * Order Status: 0 saved, 5 pending, 10 confirmed, 118 revoking, -5 cancelled.
 */
package backend;

import static backend.BackEnd.fields;
import static backend.BackEnd.ok;
import static backend.State.d;
import static backend.State.i;
import static backend.State.s;

import com.engine.param.CommonParam;
import com.engine.param.DefaultPromotionsParam;
import com.engine.param.GetSaleTargetParam;
import com.engine.param.GetSalesDetailParam;
import com.engine.param.GetSalesRankParam;
import com.engine.param.PayOrderParam;
import com.engine.param.PendingOrdersParam;
import com.engine.param.ProductParam;
import com.engine.param.PromotionPriceParam;
import com.engine.param.QueryOrderListParam;
import com.engine.param.RevokeSalesOrderParam;
import com.engine.param.SalesOrderConfirmParam;
import com.engine.param.SuperMarketConfirmOrderParam;
import com.engine.param.SuperMarketOrderListInfoParam;
import com.engine.param.SuperMarketRefundOrderParam;
import com.engine.param.SuperMarketSaveOrderListInfoParam;
import com.engine.param.SuperMarketSaveOrderParam;
import com.engine.res.BuildCartRes;
import com.engine.res.CardPayInfoRes;
import com.engine.res.CommonRes;
import com.engine.res.DefaultPromotionsRes;
import com.engine.res.FindBASalesReportRes;
import com.engine.res.FindMaxSalesDetailRes;
import com.engine.res.FindOrderListRes;
import com.engine.res.FindSaleTargetRes;
import com.engine.res.PayOrderRes;
import com.engine.res.ProductRes;
import com.engine.res.PromotionPriceRes;
import com.engine.res.SalesOrderConfirmRes;
import com.engine.res.SuperMarketOrderListRes;
import com.engine.res.SuperMarketSaveOrderListRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Sales
{
	static void register(BackEnd b)
	{
		final State st = b.state;

		// ---- cart ----
		b.on("buildCart", CommonParam.class, BuildCartRes.class, (p, staff) -> {
			JsonObject priced = price(st, st.member(i(p, "MemberID")), State.objects(p, "RecordLog"), null);
			JsonArray acts = new JsonArray();
			for (Map.Entry<String, Double> e : benefits(st, priced).entrySet())
				acts.add(fields("ActivityName", e.getKey(), "BenefitPrice", e.getValue()));
			// the cart's Price is the line's, as ConfirmOrderActivity divides it by BuyNum
			for (JsonObject l : State.objects(priced, "Lines"))
				l.addProperty("Price", Math.round(d(l, "Price") * i(l, "BuyNum") * 100) / 100.0);
			return fields("RecordLog", priced.get("Lines"), "SaleBillActivity", acts, "TotalPrice", d(priced, "Total"));
		});
		b.on("getProductList", ProductParam.class, ProductRes.class, (p, staff) -> {
			JsonObject pm = st.find("promotions", "ID", i(p, "ActivitiesID"));
			if (pm == null)
				throw new BackEnd.Fail(-211, "没有该促销");
			JsonArray list = new JsonArray();
			for (JsonObject pp : State.objects(pm, "Products")) {
				JsonObject pr = st.product(i(pp, "ProductID"));
				list.add(fields("ID", i(pp, "ProductID"), "ActivityID", i(pm, "ID"), "ProductID", i(pp, "ProductID"), "BarCode",
						s(pr, "BarCode"), "SelfCode", s(pr, "SelfCode"), "ProductName", s(pr, "ProductCNName"), "ImageUrl",
						s(pr, "PicUrl"), "BrandID", s(pr, "BrandID"), "TypeID", s(pr, "TypeID"), "BrandName",
						s(st.find("brands", "BrandID", s(pr, "BrandID")), "BrandName"), "Price", s(pp, "SalePrice"),
						"SalesPrice", s(pr, "Price"), "Standard", s(pr, "Standard"), "Status", 1, "ProductActivityType",
						i(pm, "ActivityType"), "LimitNum", i(pp, "LimitNum")));
			}
			return fields("ProductPromotionList", list);
		});
		b.on("getDefaultPromotions", DefaultPromotionsParam.class, DefaultPromotionsRes.class, (p, staff) -> {
			JsonArray list = new JsonArray();
			for (JsonObject pm : Products.running(st, i(staff, "StoreID")))
				if (exchange(pm) ? bought(pm, State.objects(p, "CartProductList")) : covers(pm, State.objects(p, "CartProductList")) != null)
					list.add(fields("ActivityID", i(pm, "ID"), "ActivityName", s(pm, "ActivityName"), "ActivityType",
							i(pm, "ActivityType"), "IsChecked", exchange(pm) ? 2 : 1));
			return fields("ActivityList", list);
		});
		b.on("getPromotionPrice", PromotionPriceParam.class, PromotionPriceRes.class, (p, staff) -> {
			List<String> ids = Arrays.asList(s(p, "PromotionActivityIDStr").split(","));
			JsonObject priced = price(st, st.find("members", "MemberCode", i(p, "MemberCode")),
					State.objects(p, "CartProductList"), ids);
			JsonArray lines = new JsonArray();
			double sale = 0;
			for (JsonObject l : State.objects(priced, "Lines")) {
				sale += d(l, "Price") * i(l, "BuyNum");
				lines.add(fields("ActivityID", l.has("ActivityID") ? s(l, "ActivityID") : "0", "ActivityIDList",
						s(l, "ActivityID"), "ProductID", i(l, "ProductID"), "Price", State.money(d(l, "Price")),
						"DiscountPrice", State.money(d(l, "ActualPrice") / i(l, "BuyNum")), "BuyNum", s(l, "BuyNum"), "SaleType",
						String.valueOf(i(l, "SaleType")), "SuitID", "0"));
			}
			return fields("RealPrice", State.money(d(priced, "Total")), "TotalSalePrice", State.money(sale),
					"PromotionActivityIDStr", s(p, "PromotionActivityIDStr"), "JsonList", lines.toString(), "CartProductList", lines);
		});
		b.on("cardPayInfo", CommonParam.class, CardPayInfoRes.class, (p, staff) -> {
			JsonObject m = st.member(i(p, "MemberID"));
			double total = d(p, "TotalPrice");
			// RechangeScore as CashUpActivity reads it: "rule|points per yuan"
			return fields("TotalPrice", total, "Score", i(m, "Score"), "RechangeScore", s(st.obj("config"), "ScoreRule") + "|"
					+ s(st.obj("config"), "ScorePerYuan"),
					"Balance", d(m, "Balance"), "WipeMax", Math.round((total - Math.floor(total)) * 100) / 100.0, "WipeSetting", 1);
		});
		b.on("payOrder", PayOrderParam.class, PayOrderRes.class, (p, staff) -> {
			JsonObject bill = p.getAsJsonObject("SaleBill");
			JsonObject m = st.member(i(bill, "MemberID"));
			double actual = d(bill, "ActualPrice");
			double paid = d(bill, "ScorePay") + d(bill, "CardPay") + d(bill, "PosPay") + d(bill, "CashPay");
			if (Math.abs(paid - actual) > 0.005 || d(bill, "WipePay") < 0 || d(bill, "WipePay") >= 1)
				throw new BackEnd.Fail(-210, "支付金额与应付金额不符");
			int scoreUsed = (int) Math.round(d(bill, "ScorePay") * d(st.obj("config"), "ScorePerYuan"));
			if (d(bill, "CardPay") > 0 && (m == null || d(m, "Balance") + 0.005 < d(bill, "CardPay")))
				throw new BackEnd.Fail(-210, "会员卡余额不足");
			if (scoreUsed > 0 && (m == null || i(m, "Score") < scoreUsed))
				throw new BackEnd.Fail(-210, "积分不足");
			JsonObject priced = price(st, m, State.objects(p, "RecordLog"), null);
			JsonObject o = newOrder(st, staff, m, 10, State.objects(priced, "Lines"));
			for (String k : new String[] { "ScorePay", "CardPay", "PosPay", "CashPay", "WipePay", "MarketReceiptID",
					"ReceiptID", "Remark" })
				o.add(k, bill.get(k));
			o.addProperty("ShouldPrice", d(priced, "Total"));
			o.addProperty("ActualPrice", actual);
			if (m != null) {
				m.addProperty("Balance", d(m, "Balance") - d(bill, "CardPay"));
				m.addProperty("Score", i(m, "Score") - scoreUsed);
			}
			confirm(st, o);
			return fields("BillCode", s(o, "BillCode"));
		});

		// ---- pending orders, confirmed at the till later ----
		b.on("requestPendingOrders", PendingOrdersParam.class, CommonRes.class, (p, staff) -> {
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonObject pi : State.objects(p, "ProductInfo"))
				lines.add(fields("ProductID", i(pi, "ProductID"), "BuyNum", i(pi, "Amount")));
			JsonObject m = st.member(i(p, "MemberID"));
			JsonObject priced = price(st, m, lines, null);
			if (lines.isEmpty())
				throw new BackEnd.Fail(-210, "没有商品");
			JsonObject o = newOrder(st, staff, m, 5, State.objects(priced, "Lines"));
			o.addProperty("ShouldPrice", d(p, "ShouldPrice"));
			o.addProperty("ActualPrice", d(p, "ShouldPrice"));
			o.addProperty("Name", s(p, "PendingOrdersName"));
			return ok();
		});
		b.on("requestOrderList", QueryOrderListParam.class, FindOrderListRes.class, (p, staff) -> {
			JsonArray list = new JsonArray();
			for (JsonObject o : State.page(orders(st, staff, o -> i(o, "Status") != 0 && State.onDay(s(o, "AddTime"), s(p, "AddTime"))),
					i(p, "PageIndex"), i(p, "PageSize")))
				list.add(saleOrder(st, o));
			return fields("Orders", list);
		});
		b.on("requestSalesOrderConfirm", SalesOrderConfirmParam.class, SalesOrderConfirmRes.class, (p, staff) -> {
			JsonObject o = order(st, staff, i(p, "SaleBillJsonID"), 5, -304);
			confirm(st, o);
			return fields("BillCode", s(o, "BillCode"));
		});
		b.on("requestCancelSalesOrder", SalesOrderConfirmParam.class, CommonRes.class, (p, staff) -> {
			order(st, staff, i(p, "SaleBillJsonID"), 5, -304).addProperty("Status", -5);
			return ok();
		});
		// Revoking waits for the company's approval (Status 118), which is not given here.
		b.on("requestRevokeSalesOrder", RevokeSalesOrderParam.class, CommonRes.class, (p, staff) -> {
			JsonObject o = order(st, staff, i(p, "SaleBillJsonID"), 10, -304);
			o.addProperty("Status", 118);
			o.addProperty("RevokeRemark", s(p, "Remark"));
			return ok();
		});

		// ---- supermarket orders: saved, then confirmed with the market's receipt ----
		BackEnd.Handler save = (p, staff) -> {
			JsonObject bill = p.has("SaleBill") && p.get("SaleBill").isJsonObject() ? p.getAsJsonObject("SaleBill") : new JsonObject();
			List<JsonObject> lines = new ArrayList<JsonObject>();
			for (JsonObject r : State.objects(p, "RecordLog")) {
				if (st.product(i(r, "ProductID")) == null || i(r, "BuyNum") <= 0)
					throw new BackEnd.Fail(-210, "商品不存在或数量有误");
				lines.add(fields("ProductID", i(r, "ProductID"), "BuyNum", i(r, "BuyNum"), "Price",
						d(st.product(i(r, "ProductID")), "Price"), "ActualPrice", d(r, "ActualPrice"), "Discount", d(r, "Discount")));
			}
			if (lines.isEmpty())
				throw new BackEnd.Fail(-210, "没有商品");
			JsonObject o = i(p, "SaleBillJsonID") != 0 ? order(st, staff, i(p, "SaleBillJsonID"), 0, -1301)
					: newOrder(st, staff, null, 0, lines);
			o.add("Records", State.toArray(lines));
			o.addProperty("MemberID", i(bill, "MemberID"));
			o.addProperty("MarketReceiptID", s(bill, "MarketReceiptID"));
			o.addProperty("SaleTime", s(bill, "SaleTime"));
			o.addProperty("ActualPrice", d(bill, "ActualPrice"));
			o.addProperty("JsonList", s(p, "jsonList"));
			return ok();
		};
		b.on("requestSaveOrder_SuperMarket", SuperMarketSaveOrderParam.class, CommonRes.class, save);
		b.on("requestSaveOrder_SuperMarket_New", SuperMarketSaveOrderParam.class, CommonRes.class, save);
		b.on("requestConfirmOrder_SuperMarket", SuperMarketConfirmOrderParam.class, SalesOrderConfirmRes.class, (p, staff) -> {
			JsonObject o = order(st, staff, i(p, "SaleBillJsonID"), 0, -1301);
			String receipt = s(p, "MarketReceiptID");
			if (receipt.length() > 0 && !st.where("orders", x -> x != o && i(x, "Status") == 10
					&& receipt.equals(s(x, "MarketReceiptID"))).isEmpty())
				throw new BackEnd.Fail(-1302, "该小票号已用于其他订单");
			o.addProperty("MarketReceiptID", receipt);
			if (s(p, "SaleTime").length() > 0)
				o.addProperty("SaleTime", s(p, "SaleTime"));
			confirm(st, o);
			return fields("BillCode", s(o, "BillCode"));
		});
		b.on("requestCancelOrder_SuperMarket", SuperMarketConfirmOrderParam.class, CommonRes.class, (p, staff) -> {
			order(st, staff, i(p, "SaleBillJsonID"), 0, -1301).addProperty("Status", -5);
			return ok();
		});
		b.on("requestRefundOrder_SuperMarket", SuperMarketRefundOrderParam.class, CommonRes.class, (p, staff) -> {
			JsonObject o = null;
			for (JsonObject x : orders(st, staff, x -> i(x, "Status") == 10 && s(x, "BillCode").equals(s(p, "RefundBillCode"))))
				o = x;
			if (o == null)
				throw new BackEnd.Fail(-211, "没有该订单");
			List<JsonObject> refunds = State.objects(p, "RecordLog");
			for (JsonObject r : refunds) {
				JsonObject mine = null;
				for (JsonObject l : State.objects(o, "Records"))
					if (i(l, "ID") == i(r, "RefundID"))
						mine = l;
				if (mine == null || i(r, "BuyNum") <= 0 || i(r, "BuyNum") > i(mine, "BuyNum") - i(mine, "ReturnNum"))
					throw new BackEnd.Fail(-210, "退货明细有误：" + r);
			}
			double money = 0;
			boolean all = true;
			for (JsonObject l : State.objects(o, "Records")) {
				for (JsonObject r : refunds)
					if (i(l, "ID") == i(r, "RefundID")) {
						l.addProperty("ReturnNum", i(l, "ReturnNum") + i(r, "BuyNum"));
						st.addStock(i(o, "StoreID"), i(l, "ProductID"), i(r, "BuyNum"));
						money += d(r, "ActualPrice");
					}
				all &= i(l, "ReturnNum") >= i(l, "BuyNum");
			}
			if (!o.has("Refunds"))
				o.add("Refunds", new JsonArray());
			o.getAsJsonArray("Refunds").add(fields("Time", State.now(), "ActualPrice", money, "StaffID", s(staff, "StaffID")));
			o.addProperty("RefundStatus", all ? 1 : 0);
			return ok();
		});
		b.on("requestSaveOrderList_SuperMarket", SuperMarketSaveOrderListInfoParam.class, SuperMarketSaveOrderListRes.class,
				(p, staff) -> fields("Orders", marketOrders(st, State.page(orders(st, staff, o -> i(o, "Status") == 0),
						i(p, "PageIndex"), i(p, "PageSize")))));
		b.on("requestOrderList_SuperMarket", SuperMarketOrderListInfoParam.class, SuperMarketOrderListRes.class, (p, staff) -> {
			List<JsonObject> list = orders(st, staff, o -> (i(o, "Status") == 10 || i(o, "Status") == 118)
					&& s(o, "BillCode").contains(s(p, "BillCode")) && s(o, "MarketReceiptID").contains(s(p, "MarketReceiptID"))
					&& State.onDay(time(o), s(p, "DateTime")));
			return fields("Orders", marketOrders(st, State.page(list, i(p, "PageIndex"), i(p, "PageSize"))));
		});

		// ---- targets, reports and ranks ----
		b.on("requestSaleTarget", GetSaleTargetParam.class, FindSaleTargetRes.class, (p, staff) -> {
			String who = s(p, "StaffID").length() > 0 ? s(p, "StaffID") : s(staff, "StaffID");
			for (JsonObject t : st.where("targets", t -> s(t, "Year").equals(s(p, "Year")) && s(t, "StaffID").equals(who)))
				return fields("Target", t);
			// a year without a target is a year whose target is zero
			JsonObject none = fields("Year", s(p, "Year"), "Type", 1, "StaffID", who);
			for (int m = 1; m <= 12; m++)
				none.addProperty(String.format("M%02d", m), 0);
			return fields("Target", none);
		});
		b.on("requestAllBASalesReport", GetSalesRankParam.class, FindBASalesReportRes.class, (p, staff) -> {
			String date = s(p, "ReportDate");
			int keyLength = date.length() <= 4 ? 7 : 10;
			JsonArray reports = new JsonArray();
			for (JsonObject who : st.where("staff", x -> i(x, "StoreID") == i(staff, "StoreID"))) {
				Map<String, List<JsonObject>> byDate = new LinkedHashMap<String, List<JsonObject>>();
				for (JsonObject o : orders(st, staff, o -> sold(o) && s(o, "StaffID").equals(s(who, "StaffID")) && time(o).startsWith(date)))
					byDate.computeIfAbsent(time(o).substring(0, keyLength), k -> new ArrayList<JsonObject>()).add(o);
				for (Map.Entry<String, List<JsonObject>> e : byDate.entrySet())
					reports.add(fields("StaffID", s(who, "StaffID"), "Name", s(who, "Name"), "ReportDate", e.getKey(), "Data",
							figures(e.getValue())));
			}
			return fields("Report", reports);
		});
		b.on("requestCorporationSalesDetail", GetSalesDetailParam.class, FindMaxSalesDetailRes.class, (p, staff) -> {
			String month = s(p, "ReportDate");
			List<JsonObject> sold = st.where("orders", o -> sold(o) && time(o).startsWith(month));
			Map<String, Double> totals = new LinkedHashMap<String, Double>();
			Map<String, String> comments = new LinkedHashMap<String, String>();
			String mine;
			String title;
			// ID as TotalRankDetailActivity sends it: 1 stores by amount, 2 staff by amount, 3 staff by bills
			if (i(p, "ID") == 1) {
				title = "门店销售排行";
				mine = s(st.store(i(staff, "StoreID")), "StoreName");
				for (JsonObject o : sold)
					totals.merge(s(st.store(i(o, "StoreID")), "StoreName"), net(o), Double::sum);
			} else {
				title = i(p, "ID") == 3 ? "BA成交笔数排行" : "BA销售排行";
				mine = s(staff, "Name");
				for (JsonObject o : sold) {
					JsonObject who = st.find("staff", "StaffID", s(o, "StaffID"));
					totals.merge(s(who, "Name"), i(p, "ID") == 3 ? 1 : net(o), Double::sum);
					comments.put(s(who, "Name"), s(st.store(i(who, "StoreID")), "StoreName"));
				}
			}
			List<Map.Entry<String, Double>> ranked = new ArrayList<Map.Entry<String, Double>>(totals.entrySet());
			ranked.sort((x, y) -> Double.compare(y.getValue(), x.getValue()));
			JsonArray detail = new JsonArray();
			int current = 0;
			for (int k = 0; k < ranked.size(); k++) {
				String name = ranked.get(k).getKey();
				if (name.equals(mine))
					current = k + 1;
				detail.add(fields("KeyValue", name, "Comment", comments.containsKey(name) ? comments.get(name) : "", "Amount",
						i(p, "ID") == 3 ? String.valueOf(ranked.get(k).getValue().intValue()) : State.money(ranked.get(k).getValue()),
						"Sort", k + 1));
			}
			return fields("ID", i(p, "ID"), "Month", month.length() >= 7 ? Integer.parseInt(month.substring(5, 7)) : 0, "Title",
					title, "Report", fields("Title", title, "Detail", detail), "Current", fields("Sort", current));
		});
	}

	// ---- orders ----

	private static List<JsonObject> orders(State st, JsonObject staff, java.util.function.Predicate<JsonObject> test)
	{
		return Accounts.newestFirst(st.where("orders", o -> i(o, "StoreID") == i(staff, "StoreID") && test.test(o)), "AddTime");
	}

	private static JsonObject order(State st, JsonObject staff, int id, int status, int failCode) throws BackEnd.Fail
	{
		JsonObject o = st.find("orders", "SaleBillJsonID", id);
		if (o == null || i(o, "StoreID") != i(staff, "StoreID") || i(o, "Status") != status)
			throw new BackEnd.Fail(failCode, "没有处于该状态的订单");
		return o;
	}

	private static JsonObject newOrder(State st, JsonObject staff, JsonObject member, int status, List<JsonObject> lines)
	{
		for (JsonObject l : lines)
			l.addProperty("ID", st.nextId());
		JsonObject o = fields("SaleBillJsonID", st.nextId(), "StoreID", i(staff, "StoreID"), "StaffID", s(staff, "StaffID"),
				"MemberID", i(member, "MemberID"), "Status", status, "RefundStatus", 0, "AddTime", State.now(), "Records",
				State.toArray(lines));
		st.array("orders").add(o);
		return o;
	}

	/** Confirms the order: a bill code, the goods out of stock, the member's score up. */
	private static void confirm(State st, JsonObject o)
	{
		o.addProperty("Status", 10);
		o.addProperty("BillCode", "XS" + i(o, "SaleBillJsonID"));
		o.addProperty("ConfirmTime", State.now());
		for (JsonObject l : State.objects(o, "Records")) {
			if (!l.has("ID"))
				l.addProperty("ID", st.nextId());
			st.addStock(i(o, "StoreID"), i(l, "ProductID"), -i(l, "BuyNum"));
		}
		JsonObject m = st.member(i(o, "MemberID"));
		if (m != null)
			m.addProperty("Score", i(m, "Score") + (int) d(o, "ActualPrice"));
	}

	static double refunded(JsonObject o)
	{
		double r = 0;
		for (JsonObject x : State.objects(o, "Refunds"))
			r += d(x, "ActualPrice");
		return r;
	}

	private static double net(JsonObject o)
	{
		return d(o, "ActualPrice") - refunded(o);
	}

	private static boolean sold(JsonObject o)
	{
		return i(o, "Status") == 10 || i(o, "Status") == 118;
	}

	/** When the sale took place. */
	private static String time(JsonObject o)
	{
		for (String k : new String[] { "SaleTime", "ConfirmTime", "AddTime" })
			if (s(o, k).length() >= 10)
				return s(o, k);
		return "";
	}

	/** The report figures of some orders: amount, bills, member share (%) and items per bill. */
	private static JsonObject figures(List<JsonObject> orders)
	{
		double total = 0, member = 0;
		int items = 0;
		for (JsonObject o : orders) {
			total += net(o);
			if (i(o, "MemberID") != 0)
				member += net(o);
			for (JsonObject l : State.objects(o, "Records"))
				items += i(l, "BuyNum") - i(l, "ReturnNum");
		}
		return fields("TotalPrice", State.money(total), "TotalBill", String.valueOf(orders.size()), "MemberSalesRate",
				State.money(total == 0 ? 0 : member * 100 / total), "SaleRate", State.money(orders.isEmpty() ? 0 : (double) items / orders.size()));
	}

	private static JsonObject saleOrder(State st, JsonObject o)
	{
		JsonObject m = st.member(i(o, "MemberID"));
		JsonObject bill = fields("MemberID", i(o, "MemberID"), "MemberCode", i(m, "MemberCode"), "CardCode", s(m, "CardCode"),
				"MemberName", s(m, "Name"), "MemberCategory", i(m, "Category"), "ShouldPrice", d(o, "ShouldPrice"), "CashPay",
				d(o, "CashPay"), "PosPay", d(o, "PosPay"), "FreePay", d(o, "WipePay"), "MemberCardPay", d(o, "CardPay"),
				"ScorePay", d(o, "ScorePay"), "ActualPrice", d(o, "ActualPrice"), "ReceiptID", s(o, "ReceiptID"));
		JsonArray lines = new JsonArray();
		for (JsonObject l : State.objects(o, "Records")) {
			JsonObject pr = st.product(i(l, "ProductID"));
			lines.add(fields("ProductID", i(l, "ProductID"), "ProductCNName", s(pr, "ProductCNName"), "BuyNum", i(l, "BuyNum"),
					"Discount", d(l, "Discount"), "ActualPrice", d(l, "ActualPrice"), "thumbnailUrl", s(pr, "PicUrl"), "BarCode",
					s(pr, "BarCode")));
		}
		return fields("SaleBillJsonID", i(o, "SaleBillJsonID"), "Status", i(o, "Status"), "BillCode", s(o, "BillCode"),
				"ConfirmTime", s(o, "ConfirmTime"), "AddTime", s(o, "AddTime"), "Detail", fields("SaleBill", bill,
						"SaleRecordLog", lines, "StaffID", s(o, "StaffID"), "StoreID", i(o, "StoreID")));
	}

	/** Orders in the supermarket lists' form (saved or confirmed). */
	private static JsonArray marketOrders(State st, List<JsonObject> orders)
	{
		JsonArray list = new JsonArray();
		for (JsonObject o : orders) {
			JsonObject m = st.member(i(o, "MemberID"));
			JsonArray lines = new JsonArray();
			for (JsonObject l : State.objects(o, "Records")) {
				JsonObject line = l.deepCopy();
				line.add("ProductInfo", Products.detail(st, null, st.product(i(l, "ProductID"))));
				line.addProperty("productName", s(st.product(i(l, "ProductID")), "ProductCNName"));
				lines.add(line);
			}
			JsonObject x = fields("BillCode", s(o, "BillCode"), "Status", i(o, "Status"), "RefundStatus", i(o, "RefundStatus"),
					"DateTime", time(o), "AddTime", s(o, "AddTime"), "SaleTime", s(o, "SaleTime"), "StaffID", s(o, "StaffID"),
					"SaleBillJsonID", i(o, "SaleBillJsonID"), "MarketReceiptID", s(o, "MarketReceiptID"), "ActualPrice",
					d(o, "ActualPrice"), "MemberID", i(o, "MemberID"), "MemberName", s(m, "Name"), "MemberMobile",
					s(m, "Mobile"), "RecordLog", lines);
			list.add(x);
		}
		return list;
	}

	// ---- prices: a running promotion's price for its products, else the member's discount for the brand ----

	/** Sale type of a line taken in exchange (SettlementActivity's EXCHANGE). */
	private static final int EXCHANGE = 10;

	/** Exchange promotions (换购): their products are had at their price by who buys their BuyProducts. */
	private static boolean exchange(JsonObject pm)
	{
		return Arrays.asList(60, 61, 65, 66, 85, 86, 105, 2501, 2502, 2655).contains(i(pm, "ActivityType"));
	}

	/** Whether the lines buy (not in exchange) one of the exchange promotion's BuyProducts. */
	private static boolean bought(JsonObject pm, List<JsonObject> lines)
	{
		for (JsonObject b : State.objects(pm, "BuyProducts"))
			for (JsonObject l : lines)
				if (i(b, "ProductID") == i(l, "ProductID") && i(l, "SaleType") != EXCHANGE)
					return true;
		return false;
	}

	/** The first of the promotions that holds one of the lines' products (its entry), or null. */
	private static JsonObject covers(JsonObject pm, List<JsonObject> lines)
	{
		for (JsonObject pp : State.objects(pm, "Products"))
			for (JsonObject l : lines)
				if (i(pp, "ProductID") == i(l, "ProductID"))
					return pp;
		return null;
	}

	/**
	 * Prices the lines (ProductID, BuyNum) for the member, with the promotions named in ids (all
	 * running ones when ids is null); a line of SaleType 10 is priced by the exchange promotion its
	 * ActivityID names. Gives {Lines: [ProductID, BuyNum, Price, ActualPrice, Discount, ActivityTag
	 * (1 a promotion's price, 10 the member's), ActivityID, ActivityName, SaleType], Total}.
	 */
	private static JsonObject price(State st, JsonObject member, List<JsonObject> in, List<String> ids) throws BackEnd.Fail
	{
		JsonArray lines = new JsonArray();
		double total = 0;
		for (JsonObject l : in) {
			JsonObject pr = st.product(i(l, "ProductID"));
			if (pr == null || Products.disused(pr) || i(l, "BuyNum") <= 0)
				throw new BackEnd.Fail(-210, "商品不存在或数量有误：" + l);
			double unit = d(pr, "Price");
			JsonObject line = fields("ProductID", i(l, "ProductID"), "BuyNum", i(l, "BuyNum"), "Price", unit, "ActivityTag", 0,
					"SaleType", i(l, "SaleType"));
			double actual = unit;
			if (i(l, "SaleType") == EXCHANGE) {
				// taken at the price of the exchange promotion named, which must be chosen and bought for
				JsonObject pm = null;
				for (JsonObject x : Products.running(st))
					if (i(x, "ID") == i(l, "ActivityID"))
						pm = x;
				JsonObject pp = pm == null ? null : covers(pm, java.util.Collections.singletonList(l));
				if (pp == null || !exchange(pm) || ids == null || !ids.contains(s(pm, "ID")) || !bought(pm, in)
						|| (i(pp, "LimitNum") > 0 && i(l, "BuyNum") > i(pp, "LimitNum")))
					throw new BackEnd.Fail(-210, "该商品不可换购：" + l);
				actual = d(pp, "SalePrice");
				line.addProperty("ActivityTag", 1);
				line.addProperty("ActivityID", i(pm, "ID"));
				line.addProperty("ActivityName", s(pm, "ActivityName"));
			}
			else for (JsonObject pm : Products.running(st)) {
				JsonObject pp = exchange(pm) ? null : covers(pm, java.util.Collections.singletonList(l));
				if (pp != null && (ids == null || ids.contains(s(pm, "ID"))) && d(pp, "SalePrice") < actual) {
					actual = d(pp, "SalePrice");
					line.addProperty("ActivityTag", 1);
					line.addProperty("ActivityID", i(pm, "ID"));
					line.addProperty("ActivityName", s(pm, "ActivityName"));
				}
			}
			if (i(line, "ActivityTag") == 0 && member != null) {
				for (JsonObject dc : st.where("discounts", x -> s(x, "ID").equals(s(member, "Category"))
						&& i(x, "BrandID") == i(pr, "BrandID"))) {
					actual = unit * d(dc, "DefaultDiscount");
					line.addProperty("ActivityTag", 10); // a member price, as the confirm screen marks it
				}
			}
			actual = Math.round(actual * i(l, "BuyNum") * 100) / 100.0;
			line.addProperty("ActualPrice", actual);
			line.addProperty("Discount", unit == 0 ? 1 : Math.round(actual / (unit * i(l, "BuyNum")) * 100) / 100.0);
			total += actual;
			lines.add(line);
		}
		return fields("Lines", lines, "Total", Math.round(total * 100) / 100.0);
	}

	/** What each promotion takes off the lines' price. */
	private static Map<String, Double> benefits(State st, JsonObject priced)
	{
		Map<String, Double> map = new LinkedHashMap<String, Double>();
		for (JsonObject l : State.objects(priced, "Lines"))
			if (i(l, "ActivityTag") == 1)
				map.merge(s(l, "ActivityName"), d(l, "Price") * i(l, "BuyNum") - d(l, "ActualPrice"), Double::sum);
		return map;
	}
}
