/*
 * Part of the shop's back-end replacement (stubs/server; the real back end cannot be had here):
 * the handlers of stock: stock orders and the bills to receive (stock in), goods picked up,
 * returns to the company and dispatches between the boss's stores. Each changes the stores' stock.
 */
package backend;

import static backend.BackEnd.fields;
import static backend.BackEnd.ok;
import static backend.State.d;
import static backend.State.i;
import static backend.State.s;

import com.engine.param.CommonParam;
import com.engine.param.DispatchSaveParam;
import com.engine.param.InstockParam;
import com.engine.param.NumReturnParam;
import com.engine.param.OperationOrderParam;
import com.engine.param.OutReturnParam;
import com.engine.param.ReturnParam;
import com.engine.param.StockOrderCancelParam;
import com.engine.param.StockOrderListParam;
import com.engine.param.SubmitStockInParam;
import com.engine.param.SubmitStockOrderParam;
import com.engine.res.CommonRes;
import com.engine.res.DispatchStoreRes;
import com.engine.res.FeedbackRes;
import com.engine.res.GetGoodsRes;
import com.engine.res.InstockListRes;
import com.engine.res.NumReturnRes;
import com.engine.res.ReturnRes;
import com.engine.res.StockOrderCancelRes;
import com.engine.res.StockOrderListRes;
import com.engine.res.SubmitStockInRes;
import com.engine.res.SubmitStockOrderRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class Stock
{
	private static final int BILL_PAGE = 10;

	static void register(BackEnd b)
	{
		final State st = b.state;

		// ---- stock orders (Status 0 open, -5 cancelled) and the bills shipped for them ----
		b.on("stockOrderList", StockOrderListParam.class, StockOrderListRes.class, 200, (p, staff) -> {
			List<JsonObject> list = Accounts.newestFirst(st.where("stockOrders", o -> i(o, "StoreID") == i(staff, "StoreID")
					&& State.after(s(o, "DateTime"), s(p, "SyncTime"))), "DateTime");
			JsonArray bills = new JsonArray();
			for (JsonObject o : State.page(list, i(p, "PageIndex"), i(p, "PageSize"))) {
				JsonObject bill = o.deepCopy();
				JsonArray outs = new JsonArray();
				int shipped = 0;
				for (JsonObject out : st.where("stockOuts", x -> i(x, "BeforeBillType") == 5 && i(x, "BeforeBillID") == i(o, "ID"))) {
					shipped += count(out, "Amount");
					if (i(out, "Status") == 0)
						outs.add(fields("ID", i(out, "StockOutID"), "DateTime", s(out, "DateTime"), "BillCode",
								s(out, "BillCode"), "Products", out.get("Products")));
				}
				bill.add("StockOut", outs);
				bill.addProperty("Amount", shipped);
				bill.addProperty("SrcAmount", count(o, "Amount"));
				bills.add(bill);
			}
			return fields("Bills", bills, "TotalCount", list.size());
		});
		b.on("submitStockOrder", SubmitStockOrderParam.class, SubmitStockOrderRes.class, 200, (p, staff) -> {
			JsonArray products = new JsonArray();
			for (JsonObject pr : checked(st, p))
				products.add(fields("ProductID", i(pr, "ProductID"), "Amount", i(pr, "ActualNum")));
			int id = st.nextId();
			st.array("stockOrders").add(fields("ID", id, "StoreID", i(staff, "StoreID"), "Status", 0, "BillCode", "DH" + id,
					"DateTime", State.now(), "Remark", s(p, "Remark"), "Products", products));
			return ok();
		});
		b.on("stockOrderCancel", StockOrderCancelParam.class, StockOrderCancelRes.class, 200, (p, staff) -> {
			JsonObject o = st.find("stockOrders", "ID", i(p, "StockOrderID"));
			if (o == null || i(o, "StoreID") != i(staff, "StoreID") || i(o, "Status") != 0)
				throw new BackEnd.Fail(-304, "该订单不能取消");
			o.addProperty("Status", -5);
			o.addProperty("CancelRemark", s(p, "Remark"));
			return ok();
		});
		b.on("getInstockList", InstockParam.class, InstockListRes.class, 200, (p, staff) -> {
			List<JsonObject> list = Accounts.newestFirst(st.where("stockOuts", o -> i(o, "StoreID") == i(staff, "StoreID")
					&& i(o, "Status") == 0 && State.after(s(o, "DateTime"), s(p, "SyncTime"))), "DateTime");
			return fields("Bills", State.toArray(State.page(list, i(p, "PageIndex"), i(p, "PageSize"))), "TotalCount", list.size());
		});
		// A bill received (StockOutID) or goods taken in without a bill (StockOutID 0).
		b.on("submitStockIn", SubmitStockInParam.class, SubmitStockInRes.class, 200, (p, staff) -> {
			int store = i(staff, "StoreID");
			JsonObject out = null;
			if (i(p, "StockOutID") != 0) {
				out = st.find("stockOuts", "StockOutID", i(p, "StockOutID"));
				if (out == null || i(out, "StoreID") != store || i(out, "Status") != 0)
					throw new BackEnd.Fail(-304, "该单据不是待处理状态");
			}
			List<JsonObject> products = checked(st, p, 0); // a line counted down to 0: a partial receipt
			for (JsonObject pr : products)
				st.addStock(store, i(pr, "ProductID"), i(pr, "ActualNum"));
			if (out != null) {
				for (JsonObject line : State.objects(out, "Products"))
					for (JsonObject pr : products)
						if (i(pr, "ProductID") == i(line, "ProductID"))
							line.addProperty("InNum", i(line, "InNum") + i(pr, "ActualNum"));
				out.addProperty("Status", 10);
			}
			st.array("stockIns").add(fields("StoreID", store, "StaffID", s(staff, "StaffID"), "StockOutID", i(p, "StockOutID"),
					"StockOrderID", i(p, "StockOrderID"), "StoreOrderType", i(p, "StoreOrderType"), "Time", State.now(),
					"Products", State.toArray(products)));
			return ok();
		});
		// Closes a bill to receive without taking more in.
		b.on("finishStockIn", CommonParam.class, FeedbackRes.class, 200, (p, staff) -> {
			JsonObject out = st.find("stockOuts", "StockOutID", i(p, "StockOutID"));
			if (out == null || i(out, "StoreID") != i(staff, "StoreID") || i(out, "Status") != 0)
				throw new BackEnd.Fail(-304, "该单据不是待处理状态");
			out.addProperty("Status", 10);
			out.addProperty("FinishRemark", s(p, "Remark"));
			return ok();
		});

		// ---- goods ordered online and picked up in the store (OrderProgress 2002 waiting, 4003 picked up) ----
		b.on("getGoodsList", CommonParam.class, GetGoodsRes.class, (p, staff) -> {
			List<JsonObject> list = Accounts.newestFirst(st.where("goodsOrders", o -> i(o, "StoreID") == i(staff, "StoreID")
					&& s(o, "Tel").contains(s(p, "Mobile"))), "ReserveDate");
			JsonArray orders = new JsonArray();
			for (JsonObject o : State.page(list, i(p, "PageIndex"), i(p, "PageSize"))) {
				JsonObject order = o.deepCopy();
				JsonArray lines = new JsonArray();
				for (JsonObject l : State.objects(o, "Products")) {
					JsonObject pr = st.product(i(l, "ProductID"));
					lines.add(fields("ProductName", s(pr, "ProductCNName"), "ProductImg", s(pr, "PicUrl")));
				}
				order.add("SaleOrderDetailList", lines);
				orders.add(order);
			}
			return fields("TotalCount", list.size(), "OrderList", orders);
		});
		b.on("getGood", OperationOrderParam.class, CommonRes.class, (p, staff) -> {
			JsonObject o = st.find("goodsOrders", "OrderID", i(p, "OrderID"));
			if (o == null || i(o, "StoreID") != i(staff, "StoreID") || i(o, "OrderProgress") != 2002)
				throw new BackEnd.Fail(-304, "该订单不是待提货状态");
			o.addProperty("OrderProgress", i(p, "OperationEvent"));
			o.addProperty("SendOperatorName", s(p, "OperatorName"));
			o.addProperty("SendTime", State.now());
			return ok();
		});

		// ---- returns to the company: 5 applied, 10 approved, 20 shipped, -5 cancelled ----
		b.on("getReturnList", ReturnParam.class, ReturnRes.class, 200, (p, staff) -> bills(st, Accounts.newestFirst(
				st.where("returns", r -> i(r, "StoreID") == i(staff, "StoreID")), "DateTime"), i(p, "Page")));
		b.on("commitReturn", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			JsonArray products = new JsonArray();
			for (JsonObject pr : checked(st, p))
				products.add(fields("ProductID", i(pr, "ProductID"), "ReturnNum", i(pr, "ActualNum")));
			int id = st.nextId();
			st.array("returns").add(fields("BillID", "TH" + id, "StoreID", i(staff, "StoreID"), "DateTime", State.now(),
					"BillStatus", 5, "Remark", s(p, "Remark"), "Products", products));
			return ok();
		});
		b.on("cancelReturn", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			mine(st, "returns", p, "StoreID", staff, 5).addProperty("BillStatus", -5);
			return ok();
		});
		b.on("outReturn", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			JsonObject r = mine(st, "returns", p, "StoreID", staff, 10);
			take(st, r, checked(st, p), i(staff, "StoreID"), "OutNum");
			r.addProperty("BillStatus", 20);
			r.addProperty("OutRemark", s(p, "Remark"));
			return ok();
		});
		b.on("storeNum", NumReturnParam.class, NumReturnRes.class, (p, staff) -> fields("StoreAmount",
				String.valueOf(st.stock(i(staff, "StoreID"), i(p, "ProductID"))), "OtherStoreAmount",
				String.valueOf(st.stock(i(p, "OtherStoreID"), i(p, "ProductID")))));

		// ---- dispatches: StoreID asks StoreIDOther; 5 asked, 10 confirmed, 20 sent, 30 received,
		// -5 cancelled, -10 refused ----
		b.on("dispatchStoreList", CommonParam.class, DispatchStoreRes.class, (p, staff) -> fields("Data",
				State.toArray(st.where("stores", o -> i(o, "StoreID") != i(staff, "StoreID")))));
		b.on("dispatchSave", DispatchSaveParam.class, CommonRes.class, (p, staff) -> {
			JsonObject other = st.store(i(p, "StoreIDOther"));
			if (other == null || i(other, "StoreID") == i(staff, "StoreID"))
				throw new BackEnd.Fail(-210, "没有该门店");
			JsonArray products = new JsonArray();
			for (JsonObject pr : checked(st, p))
				products.add(fields("ProductID", i(pr, "ProductID"), "AllocateNum", i(pr, "ActualNum")));
			int id = st.nextId();
			st.array("dispatches").add(fields("BillID", "DB" + id, "StoreID", i(staff, "StoreID"), "StoreIDOther",
					i(other, "StoreID"), "DateTime", State.now(), "BillStatus", 5, "Remark", s(p, "Remark"), "Products", products));
			return ok();
		});
		b.on("dispatchCancel", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			mine(st, "dispatches", p, "StoreID", staff, 5).addProperty("BillStatus", -5);
			return ok();
		});
		b.on("dispatchModify", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			JsonObject bill = mine(st, "dispatches", p, "StoreIDOther", staff, 5);
			for (JsonObject pr : checked(st, p))
				line(bill, i(pr, "ProductID")).addProperty("CheckAllocateNum", i(pr, "ActualNum"));
			return ok();
		});
		b.on("dispatchAgreeOrNo", CommonParam.class, CommonRes.class, (p, staff) -> {
			JsonObject bill = mine(st, "dispatches", p, "StoreIDOther", staff, 5);
			bill.addProperty("CheckRemark", s(p, "Remark"));
			if (i(p, "Status") < 0) {
				bill.addProperty("BillStatus", -10);
				return ok();
			}
			if (i(p, "Status") != 10 && i(p, "Status") != 15)
				throw new BackEnd.Fail(-210, "未知状态");
			for (JsonObject l : State.objects(bill, "Products"))
				if (!l.has("CheckAllocateNum"))
					l.addProperty("CheckAllocateNum", i(l, "AllocateNum"));
			if (i(p, "Status") == 15) {
				JsonArray all = new JsonArray();
				for (JsonObject l : State.objects(bill, "Products"))
					all.add(fields("ProductID", i(l, "ProductID"), "ActualNum", i(l, "CheckAllocateNum")));
				take(st, bill, State.objects(fields("Products", all), "Products"), i(staff, "StoreID"), "OutNum");
			}
			bill.addProperty("BillStatus", i(p, "Status") == 15 ? 20 : 10);
			return ok();
		});
		b.on("dispatchOut", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			JsonObject bill = mine(st, "dispatches", p, "StoreIDOther", staff, 10);
			take(st, bill, checked(st, p), i(staff, "StoreID"), "OutNum");
			bill.addProperty("BillStatus", 20);
			return ok();
		});
		b.on("dispatchIn", OutReturnParam.class, CommonRes.class, (p, staff) -> {
			JsonObject bill = mine(st, "dispatches", p, "StoreID", staff, 20);
			for (JsonObject l : State.objects(bill, "Products")) {
				l.addProperty("InNum", i(l, "OutNum"));
				st.addStock(i(staff, "StoreID"), i(l, "ProductID"), i(l, "OutNum"));
			}
			bill.addProperty("BillStatus", 30);
			return ok();
		});
		b.on("dispatchList", ReturnParam.class, ReturnRes.class, 200, (p, staff) -> {
			boolean received = i(p, "QueryType") == 1;
			String mySide = received ? "StoreIDOther" : "StoreID", otherSide = received ? "StoreID" : "StoreIDOther";
			return bills(st, Accounts.newestFirst(st.where("dispatches", x -> i(x, mySide) == i(staff, "StoreID")
					&& (i(p, "QueryStoreID") == 0 || i(x, otherSide) == i(p, "QueryStoreID"))
					&& State.onDay(s(x, "DateTime"), s(p, "QueryDate"))), "DateTime"), i(p, "Page"));
		});
	}

	private static int count(JsonObject bill, String key)
	{
		int n = 0;
		for (JsonObject l : State.objects(bill, "Products"))
			n += i(l, key);
		return n;
	}

	/** The param's products (ProductID, ActualNum), each known and with a positive amount. */
	private static List<JsonObject> checked(State st, JsonObject p) throws BackEnd.Fail
	{
		return checked(st, p, 1);
	}

	/** The param's products (ProductID, ActualNum), each known and with an amount of at least min. */
	private static List<JsonObject> checked(State st, JsonObject p, int min) throws BackEnd.Fail
	{
		List<JsonObject> list = State.objects(p, "Products");
		if (list.isEmpty())
			throw new BackEnd.Fail(-210, "没有商品");
		for (JsonObject pr : list)
			if (st.product(i(pr, "ProductID")) == null || i(pr, "ActualNum") < min)
				throw new BackEnd.Fail(-210, "商品不存在或数量有误：" + pr);
		return list;
	}

	/** The bill (BillID) whose side is the staff's store and whose status is the one expected. */
	private static JsonObject mine(State st, String list, JsonObject p, String side, JsonObject staff, int status)
			throws BackEnd.Fail
	{
		JsonObject bill = st.find(list, "BillID", s(p, "BillID"));
		if (bill == null || i(bill, side) != i(staff, "StoreID"))
			throw new BackEnd.Fail(-211, "没有该单据");
		if (i(bill, "BillStatus") != status)
			throw new BackEnd.Fail(-304, "该单据当前状态不能进行此操作");
		return bill;
	}

	private static JsonObject line(JsonObject bill, int productId) throws BackEnd.Fail
	{
		for (JsonObject l : State.objects(bill, "Products"))
			if (i(l, "ProductID") == productId)
				return l;
		throw new BackEnd.Fail(-210, "商品 " + productId + " 不在该单据上");
	}

	/** Takes the products out of the store's stock, noting the amounts on the bill's lines under key. */
	private static void take(State st, JsonObject bill, List<JsonObject> products, int store, String key) throws BackEnd.Fail
	{
		for (JsonObject pr : products) {
			line(bill, i(pr, "ProductID"));
			if (st.stock(store, i(pr, "ProductID")) < i(pr, "ActualNum"))
				throw new BackEnd.Fail(-210, "库存不足，商品：" + s(st.product(i(pr, "ProductID")), "ProductCNName"));
		}
		for (JsonObject pr : products) {
			line(bill, i(pr, "ProductID")).addProperty(key, i(pr, "ActualNum"));
			st.addStock(store, i(pr, "ProductID"), -i(pr, "ActualNum"));
		}
	}

	private static String statusText(int status)
	{
		switch (status) {
		case 5: return "已申请";
		case 10: return "已确认";
		case 20: return "已出库";
		case 30: return "已入库";
		case -5: return "已取消";
		case -10: return "已拒绝";
		default: return "";
		}
	}

	/** A page of return or dispatch bills as ReturnRes.Bill. */
	private static JsonObject bills(State st, List<JsonObject> list, int page)
	{
		JsonArray data = new JsonArray();
		for (JsonObject x : State.page(list, page, BILL_PAGE)) {
			JsonObject bill = fields("BillID", s(x, "BillID"), "DateTime", s(x, "DateTime"), "StoreName",
					s(st.store(i(x, "StoreID")), "StoreName"), "StoreNameOther", s(st.store(i(x, "StoreIDOther")), "StoreName"),
					"BillStatus", i(x, "BillStatus"), "BillStatusStr", statusText(i(x, "BillStatus")), "Remark", s(x, "Remark"),
					"CheckRemark", s(x, "CheckRemark"));
			int amount = 0;
			double total = 0;
			JsonArray log = new JsonArray();
			int supplier = x.has("StoreIDOther") ? i(x, "StoreIDOther") : i(x, "StoreID");
			for (JsonObject l : State.objects(x, "Products")) {
				JsonObject pr = st.product(i(l, "ProductID"));
				int n = x.has("ReturnNum") || l.has("ReturnNum") ? i(l, "ReturnNum") : i(l, "AllocateNum");
				amount += n;
				total += n * d(pr, "SalePrice");
				JsonObject o = fields("ProductID", s(l, "ProductID"), "ProductName", s(pr, "ProductCNName"), "BarCode",
						s(pr, "BarCode"), "Price", State.money(d(pr, "SalePrice")), "StoreOutNum",
						String.valueOf(st.stock(supplier, i(l, "ProductID"))));
				// an amount not confirmed yet is empty, which DispatchModifyActivity fills with the amount asked
				for (String k : new String[] { "AllocateNum", "CheckAllocateNum", "OutNum", "InNum", "ReturnNum" })
					o.addProperty(k, "CheckAllocateNum".equals(k) && !l.has(k) ? "" : String.valueOf(i(l, k)));
				log.add(o);
			}
			bill.addProperty("Amount", String.valueOf(amount));
			bill.addProperty("TotalPrice", State.money(total));
			bill.add("ProductLog", log);
			data.add(bill);
		}
		return fields("TotalRows", list.size(), "PageSize", BILL_PAGE, "Data", data);
	}
}
