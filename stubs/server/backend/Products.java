/*
 * Part of the shop's back-end replacement (stubs/server; the real back end cannot be had here):
 * the handlers of products (sync, lists, search, detail, new products, pictures), promotions,
 * product settings, effects, discounts and stocktaking.
 */
package backend;

import static backend.BackEnd.fields;
import static backend.BackEnd.ok;
import static backend.State.i;
import static backend.State.s;

import com.engine.param.CommonParam;
import com.engine.param.GetPromotionsParam;
import com.engine.param.GetPropertyListParam;
import com.engine.param.GetSuitDetailParam;
import com.engine.param.PromotionsParam;
import com.engine.param.UpdatePictureParam;
import com.engine.param.UploadBillParam;
import com.engine.res.CommonRes;
import com.engine.res.FindConfigRes;
import com.engine.res.FindDiscountInfoRes;
import com.engine.res.FindEffectProductRes;
import com.engine.res.FindProductListRes;
import com.engine.res.FindProductsRes;
import com.engine.res.FindPromotionProductRes;
import com.engine.res.FindPromotionsRes;
import com.engine.res.FindPropertyListRes;
import com.engine.res.GetProductSettingRes;
import com.engine.res.NewProductRes;
import com.engine.res.UpdatePictureRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class Products
{
	/** IsNewStar bits: 1 new, 2 star. */
	private static final int NEW = 1, STAR = 2;

	static void register(BackEnd b)
	{
		final State st = b.state;

		b.on("initDataBase_Products", CommonParam.class, FindProductsRes.class, 200, (p, staff) -> detailPage(st, staff, p,
				st.where("products", pr -> !disused(pr) && State.after(s(pr, "UpdateTime"), s(p, "SyncTime")))));
		b.on("initDataBase_DisUseProducts", CommonParam.class, FindProductsRes.class, 200, (p, staff) -> detailPage(st, staff, p,
				st.where("products", pr -> disused(pr) && State.after(s(pr, "UpdateTime"), s(p, "SyncTime")))));
		b.on("requestAllProducts", CommonParam.class, FindProductsRes.class, 200, (p, staff) -> detailPage(st, staff, p,
				st.where("products", pr -> !disused(pr) && State.after(s(pr, "UpdateTime"), s(p, "SyncTime"))
						&& (i(p, "ProductTypeID") == 0 || ofType(st, pr, s(p, "ProductTypeID"))))));
		b.on("requestProductDetail", GetSuitDetailParam.class, FindProductsRes.class, 200, (p, staff) -> {
			JsonObject pr = i(p, "PID") != 0 ? st.product(i(p, "PID")) : st.find("products", "BarCode", s(p, "BarCode"));
			// no product of that id or bar code: an empty list, which the app takes as "not found"
			JsonArray list = new JsonArray();
			if (pr != null && !disused(pr))
				list.add(detail(st, staff, pr));
			return fields("Products", list, "Suits", new JsonArray());
		});
		b.on("requestProducts", CommonParam.class, FindProductListRes.class, (p, staff) -> {
			int store = i(staff, "StoreID");
			String search = s(p, "SearchText").toLowerCase(Locale.ROOT);
			String key = s(p, "Key");
			List<JsonObject> list = st.where("products", pr -> !disused(pr)
					&& State.after(s(pr, "UpdateTime"), s(p, "SyncTime"))
					&& (!"New".equals(s(p, "Type")) || (i(pr, "IsNewStar") & NEW) != 0)
					&& (!"Star".equals(s(p, "Type")) || (i(pr, "IsNewStar") & STAR) != 0)
					&& (s(p, "Series").length() == 0 || s(p, "Series").equals(s(pr, "Series")))
					&& (s(p, "BrandID").length() == 0 || s(p, "BrandID").equals(s(pr, "BrandID")))
					&& (s(p, "ProductTypeID").length() == 0 || ofType(st, pr, s(p, "ProductTypeID")))
					&& (s(p, "EffectID").length() == 0 || effects(pr).contains(s(p, "EffectID")))
					&& (search.length() == 0 || s(pr, "ProductCNName").toLowerCase(Locale.ROOT).contains(search)
							|| s(pr, "BarCode").contains(search) || s(pr, "SelfCode").toLowerCase(Locale.ROOT).contains(search))
					&& (!"StockAlert".equals(key) || st.stock(store, i(pr, "ProductID")) <= State.i(p, "Value"))
					&& (!"ShelfLife".equals(key) || s(pr, "ExpireDate").length() > 0
							&& s(pr, "ExpireDate").compareTo(daysFromToday(State.i(p, "Value"))) <= 0));
			JsonArray out = new JsonArray();
			for (JsonObject pr : State.page(list, i(p, "PageIndex"), i(p, "PageSize")))
				out.add(simple(st, store, pr));
			return fields("SyncTime", State.now(), "Products", out);
		});
		b.on("requestAddProduct", CommonParam.class, NewProductRes.class, (p, staff) -> {
			JsonObject np = p.has("Product") && p.get("Product").isJsonObject() ? p.getAsJsonObject("Product") : null;
			if (np == null || s(np, "ProductCNName").trim().length() == 0 || s(np, "BarCode").length() == 0)
				throw new BackEnd.Fail(-210, "需要商品名称和条码");
			if (st.find("products", "BarCode", s(np, "BarCode")) != null)
				throw new BackEnd.Fail(-212, "该条码已被使用");
			JsonObject pr = fields("ProductID", st.nextId(), "ProductCNName", s(np, "ProductCNName"), "BarCode",
					s(np, "BarCode"), "SelfCode", s(np, "SelfCode"), "BrandID", i(np, "BrandID"), "TypeID",
					s(np, "ProductType"), "Price", State.d(np, "Price"), "SalePrice", State.d(np, "Price"), "Standard",
					s(np, "Standard"), "Factor", s(np, "Factor"), "EffectID", s(np, "EffectID"), "Desc", s(np, "Desc"),
					"IsNewStar", i(np, "IsNewStar"), "UpdateTime", State.now(), "PicUrl",
					b.picture(s(p, "Picture")));
			st.array("products").add(pr);
			return fields("ProductID", i(pr, "ProductID"));
		});
		// The picture is kept and served at the address answered.
		b.on("requestUpdatePicture", UpdatePictureParam.class, UpdatePictureRes.class, (p, staff) -> {
			JsonObject pr = st.product(i(p, "ProductID"));
			if (pr == null)
				throw new BackEnd.Fail(-211, "没有该商品");
			if (s(p, "Picture").length() == 0)
				throw new BackEnd.Fail(-302, "没有图片");
			pr.addProperty("PicUrl", b.picture(s(p, "Picture")));
			pr.addProperty("UpdateTime", State.now());
			return fields("PicUrl", s(pr, "PicUrl"));
		});

		// ---- promotions ----
		b.on("initPromotionList", GetPromotionsParam.class, FindPromotionsRes.class, (p, staff) -> {
			JsonArray list = new JsonArray();
			for (JsonObject pm : running(st, i(staff, "StoreID"))) {
				JsonObject o = pm.deepCopy();
				o.remove("Products");
				o.addProperty("BrandName", s(st.find("brands", "BrandID", s(pm, "BrandID")), "BrandName"));
				list.add(o);
			}
			return fields("Promotion", list);
		});
		b.on("requestPromotionProduct", CommonParam.class, FindPromotionProductRes.class, (p, staff) -> {
			List<String> ids = Arrays.asList(s(p, "PromotionIDs").split(","));
			JsonArray list = new JsonArray();
			for (JsonObject pm : running(st, i(staff, "StoreID"))) {
				if (s(p, "PromotionIDs").length() > 0 && !ids.contains(s(pm, "ID")))
					continue;
				for (JsonObject pp : State.objects(pm, "Products"))
					list.add(fields("ID", i(pm, "ID"), "ProductID", i(pp, "ProductID"), "Price",
							State.d(st.product(i(pp, "ProductID")), "Price"), "SalePrice", State.d(pp, "SalePrice")));
			}
			return fields("Products", list);
		});
		b.on("requestDiscountInfo", PromotionsParam.class, FindDiscountInfoRes.class, (p, staff) -> fields("DiscountInfo", st.array("discounts")));

		// ---- settings, effects, properties ----
		b.on("requestConfig", CommonParam.class, FindConfigRes.class, (p, staff) -> fields("AddProduct",
				i(st.obj("config"), "AddProduct"), "Brand", st.array("brands")));
		b.on("requestProductSetting", CommonParam.class, GetProductSettingRes.class, (p, staff) -> fields("List", st.array("productSetting")));
		b.on("requestPropertyList", GetPropertyListParam.class, FindPropertyListRes.class, (p, staff) -> fields("List", st.array("properties")));
		b.on("requestEffectProduct", CommonParam.class, FindEffectProductRes.class, (p, staff) -> {
			JsonArray list = new JsonArray();
			for (JsonObject e : State.objects(st.obj("dictionary"), "ProductEffect")) {
				JsonArray ids = new JsonArray();
				for (JsonObject pr : st.where("products", pr -> !disused(pr) && effects(pr).contains(s(e, "ID"))))
					ids.add(i(pr, "ProductID"));
				list.add(fields("EffectID", s(e, "ID"), "EffectName", s(e, "Name"), "ProductList", ids));
			}
			return fields("Effect", list);
		});

		// ---- stocktaking: the counted amounts become the store's stock ----
		b.on("requestCheckBill", UploadBillParam.class, CommonRes.class, (p, staff) -> {
			List<JsonObject> counted = State.objects(p, "Products");
			if (counted.isEmpty())
				throw new BackEnd.Fail(-210, "没有盘点数据");
			int store = i(staff, "StoreID");
			for (JsonObject c : counted) {
				if (st.product(i(c, "ProductID")) == null)
					throw new BackEnd.Fail(-211, "没有该商品：" + i(c, "ProductID"));
			}
			for (JsonObject c : counted)
				st.addStock(store, i(c, "ProductID"), i(c, "ActualNum") - st.stock(store, i(c, "ProductID")));
			st.array("stocktakes").add(fields("StoreID", store, "StaffID", s(staff, "StaffID"), "Time", State.now(),
					"Products", State.toArray(counted)));
			return ok();
		});
	}

	static boolean disused(JsonObject pr)
	{
		return pr.has("Disused") && pr.get("Disused").getAsBoolean();
	}

	private static List<String> effects(JsonObject pr)
	{
		return Arrays.asList(s(pr, "EffectID").split(","));
	}

	/** Whether the product is of the type, or of a sub-type of it. */
	private static boolean ofType(State st, JsonObject pr, String typeId)
	{
		if (s(pr, "TypeID").equals(typeId))
			return true;
		for (JsonObject t : State.objects(st.obj("dictionary"), "ProductType"))
			if (s(t, "ID").equals(s(pr, "TypeID")))
				return s(t, "ParentID").equals(typeId);
		return false;
	}

	private static String daysFromToday(int days)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return String.format("%tY-%<tm-%<td", c);
	}

	/** The running promotions (begun, not ended). */
	static List<JsonObject> running(State st)
	{
		String today = State.today();
		return st.where("promotions", pm -> s(pm, "ActivityBeginDate").compareTo(today) <= 0
				&& s(pm, "ActivityEndDate").substring(0, Math.min(10, s(pm, "ActivityEndDate").length())).compareTo(today) >= 0);
	}

	/** The running promotions of the store's type (ActivityStoreType 0: every store). */
	static List<JsonObject> running(State st, int store)
	{
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject pm : running(st))
			if (i(pm, "ActivityStoreType") == 0 || i(pm, "ActivityStoreType") == i(st.store(store), "StoreType"))
				list.add(pm);
		return list;
	}

	/** A product as FindProductInfo, with the names of its brand and type and the store's stock. */
	static JsonObject detail(State st, JsonObject staff, JsonObject pr)
	{
		JsonObject o = pr.deepCopy();
		o.addProperty("BrandName", s(st.find("brands", "BrandID", s(pr, "BrandID")), "BrandName"));
		for (JsonObject t : State.objects(st.obj("dictionary"), "ProductType"))
			if (s(t, "ID").equals(s(pr, "TypeID")))
				o.addProperty("TypeName", s(t, "Name"));
		o.addProperty("Amount", staff == null ? 0 : st.stock(i(staff, "StoreID"), i(pr, "ProductID")));
		return o;
	}

	/** A product as ProductInfo (the lists' form); on a running promotion, SalePrice is the promotion's price. */
	static JsonObject simple(State st, int store, JsonObject pr)
	{
		JsonObject o = fields("ProductID", i(pr, "ProductID"), "BrandID", i(pr, "BrandID"), "ProductCNName",
				s(pr, "ProductCNName"), "BarCode", s(pr, "BarCode"), "SelfCode", s(pr, "SelfCode"), "ThumbUrl",
				s(pr, "PicUrl"), "Price", State.d(pr, "Price"), "SalePrice", State.d(pr, "SalePrice"), "IsNewStar",
				i(pr, "IsNewStar"), "Amount", st.stock(store, i(pr, "ProductID")), "expiredDate", s(pr, "ExpireDate"));
		for (JsonObject pm : running(st, store))
			for (JsonObject pp : State.objects(pm, "Products"))
				if (i(pp, "ProductID") == i(pr, "ProductID")) {
					o.addProperty("IsPromotionProduct", true);
					o.addProperty("SalePrice", State.d(pp, "SalePrice"));
				}
		return o;
	}

	private static JsonObject detailPage(State st, JsonObject staff, JsonObject p, List<JsonObject> list)
	{
		JsonArray out = new JsonArray();
		for (JsonObject pr : State.page(new ArrayList<JsonObject>(list), i(p, "PageIndex"), i(p, "PageSize")))
			out.add(detail(st, staff, pr));
		return fields("Products", out);
	}
}
