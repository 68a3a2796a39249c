/*
 * Part of the shop's back-end replacement (stubs/server; the real back end cannot be had here):
 * the handlers of members, their tags, call-backs (visits), messages, skin checks, appointments
 * and the dictionary.
 */
package backend;

import static backend.BackEnd.fields;
import static backend.BackEnd.ok;
import static backend.State.d;
import static backend.State.i;
import static backend.State.s;

import com.arcsoft.baassistant.application.members.CharacterParser;
import com.engine.param.CommonParam;
import com.engine.param.SetCallBackParam;
import com.engine.param.SetConsumerTagParam;
import com.engine.param.SubmitMessageParam;
import com.engine.res.CheckSkinResultRes;
import com.engine.res.CommonRes;
import com.engine.res.FindCallBackListRes;
import com.engine.res.FindConsumerTagsRes;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.FindConsumersRes;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindInteractiveOrdersRes;
import com.engine.res.FindMemberTagRes;
import com.engine.res.FindMessageRecordRes;
import com.engine.res.GetCallBackTermsRes;
import com.engine.res.NewConsumerRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

class Members
{
	static void register(BackEnd b)
	{
		final State st = b.state;

		b.on("requestConsumers", CommonParam.class, FindConsumersRes.class, (p, staff) -> {
			int store = i(p, "StoreID") != 0 ? i(p, "StoreID") : i(staff, "StoreID");
			String search = s(p, "SearchText").toLowerCase(Locale.ROOT);
			String callBack = s(p, "CallBackTime");
			// a member changed in the second of the last sync is sent again rather than missed
			List<JsonObject> list = st.where("members", m -> i(m, "RegistStoreID") == store
					&& s(m, "UpdateTime").compareTo(s(p, "UpdateTime")) >= 0
					&& (search.length() == 0 || s(m, "Name").toLowerCase(Locale.ROOT).contains(search)
							|| s(m, "Mobile").contains(search) || s(m, "CardCode").toLowerCase(Locale.ROOT).contains(search))
					&& (callBack.length() == 0 || s(m, "SetCallBackTime").length() > 0
							&& s(m, "SetCallBackTime").substring(0, 10).compareTo(callBack.substring(0, Math.min(10, callBack.length()))) <= 0));
			return fields("SyncTime", State.now(), "Consumers", State.toArray(State.page(list, i(p, "PageIndex"), i(p, "PageSize"))));
		});
		b.on("requestConsumersDetail", CommonParam.class, FindConsumersDetailRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			JsonObject res = m.deepCopy();
			res.remove("Tags");
			res.addProperty("CategoryName", s(named(st, "ConsumerType", s(m, "Category")), "Name"));
			res.addProperty("SkinTypes", s(named(st, "SkinType", s(m, "SkinType")), "Name"));
			res.addProperty("RegistStoreName", s(st.store(i(m, "RegistStoreID")), "StoreName"));
			res.addProperty("Score", s(m, "Score"));
			List<JsonObject> orders = Accounts.newestFirst(st.where("orders", o -> i(o, "MemberID") == i(m, "MemberID")
					&& i(o, "Status") == 10), "AddTime");
			double total = 0;
			JsonArray last = new JsonArray();
			for (JsonObject o : orders) {
				total += d(o, "ActualPrice") - Sales.refunded(o);
				if (last.size() < 5) {
					JsonArray names = new JsonArray();
					for (JsonObject r : State.objects(o, "Records"))
						names.add(fields("ProductName", s(st.product(i(r, "ProductID")), "ProductCNName")));
					last.add(fields("OrderDate", s(o, "AddTime"), "BillCode", s(o, "BillCode"), "TotalPrice",
							d(o, "ActualPrice"), "Records", names));
				}
			}
			res.addProperty("TotalSpending", total);
			res.addProperty("LastBuyTime", orders.isEmpty() ? "" : s(orders.get(0), "AddTime"));
			res.add("Orders", last);
			List<JsonObject> calls = callBacks(st, i(m, "MemberID"));
			JsonArray done = new JsonArray();
			for (JsonObject c : calls)
				if (i(c, "Status") != 0)
					done.add(c);
			res.add("CallBack", done);
			res.add("CallBackList", State.toArray(calls));
			res.addProperty("CallBackListSyncTime", State.now());
			List<JsonObject> checks = Accounts.newestFirst(st.where("skinChecks", c -> i(c, "MemberID") == i(m, "MemberID")), "CheckDate");
			res.addProperty("LastCheckSkin", checks.isEmpty() ? "" : s(checks.get(0), "CheckDate"));
			// the recommended product types: those of the products the last skin check recommended
			java.util.Set<String> types = new java.util.LinkedHashSet<String>();
			if (!checks.isEmpty() && checks.get(0).has("ProductIDs"))
				for (JsonElement id : checks.get(0).getAsJsonArray("ProductIDs"))
					types.add(s(named(st, "ProductType", s(st.product(id.getAsInt()), "TypeID")), "Name"));
			res.addProperty("RecommendProductType", String.join(",", types));
			return res;
		});
		b.on("requestConsumerTag", CommonParam.class, FindMemberTagRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			JsonArray tags = new JsonArray();
			if (m.has("Tags"))
				for (JsonElement id : m.getAsJsonArray("Tags"))
					tags.add(st.find("tags", "ID", id.getAsInt()));
			return fields("MemberID", i(m, "MemberID"), "Tags", tags);
		});
		b.on("requestAllConsumerTags", CommonParam.class, FindConsumerTagsRes.class, (p, staff) -> fields("Tags", st.array("tags")));
		b.on("requestSetConsumerTag", SetConsumerTagParam.class, CommonRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			JsonArray tags = new JsonArray();
			for (String id : s(p, "TagID").split("[,;| ]")) {
				if (id.length() == 0)
					continue;
				if (!id.matches("\\d+") || st.find("tags", "ID", id) == null)
					throw new BackEnd.Fail(-210, "没有该印象：" + id);
				tags.add(Integer.parseInt(id));
			}
			m.add("Tags", tags);
			m.addProperty("UpdateTime", State.now());
			return ok();
		});

		// ---- call-backs: Status 0 is a planned call-back, -10 a dropped plan, other values the results the app sends (10 done, 5 call again) ----
		b.on("requestCallBackList", CommonParam.class, FindCallBackListRes.class, (p, staff) -> fields("SyncTime",
				State.now(), "CallBack", State.toArray(callBacks(st, i(member(st, p), "MemberID")))));
		b.on("requestSetCallBack", SetCallBackParam.class, CommonRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			// the app sends the day as it builds it from its date picker, unpadded ("2027-1-5")
			String time;
			try {
				time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(
						new java.text.SimpleDateFormat("yyyy-M-d", Locale.US).parse(s(p, "SetCallBackTime")));
			} catch (java.text.ParseException e) {
				throw new BackEnd.Fail(-210, "未填写回访时间");
			}
			m.addProperty("SetCallBackTime", time);
			m.addProperty("SetCallBackContent", s(p, "SetCallBackContent"));
			addCallBack(st, staff, m, 0, time, s(p, "SetCallBackContent"));
			return ok();
		});
		b.on("requestGetCallBack", CommonParam.class, CommonRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			addCallBack(st, staff, m, i(p, "Result"), State.now(), s(p, "Remark"));
			if (i(p, "Result") == 10) { // a finished visit ends the plan; "call again later" (5) keeps it
				m.addProperty("SetCallBackTime", "");
				m.addProperty("SetCallBackContent", "");
			}
			return ok();
		});
		b.on("requestDeleteCallBack", CommonParam.class, CommonRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			if (s(m, "SetCallBackTime").length() == 0)
				throw new BackEnd.Fail(-211, "没有待回访的计划");
			addCallBack(st, staff, m, -10, State.now(), s(p, "Remark"));
			m.addProperty("SetCallBackTime", "");
			m.addProperty("SetCallBackContent", "");
			return ok();
		});
		b.on("getCallBackTerms", CommonParam.class, GetCallBackTermsRes.class, (p, staff) -> fields("CallBackTerms", st.array("callBackTerms")));

		// ---- member records ----
		b.on("requestIsRegisterAmp", CommonParam.class, CommonRes.class, 200, (p, staff) -> {
			JsonObject m = st.find("members", "Mobile", s(p, "Mobile"));
			if (m == null || !m.has("IsAmp") || !m.get("IsAmp").getAsBoolean())
				throw new BackEnd.Fail(-213, "该会员未开通会员主页");
			return ok();
		});
		b.on("requestModifyConsumerInfo", CommonParam.class, CommonRes.class, (p, staff) -> {
			JsonObject m = member(st, p);
			JsonObject same = st.find("members", "Mobile", s(p, "Mobile"));
			if (same != null && same != m)
				throw new BackEnd.Fail(-1402, "此手机号码已注册");
			if (s(p, "Name").trim().length() == 0)
				throw new BackEnd.Fail(-210, "姓名为空");
			for (String k : new String[] { "Mobile", "Name", "Birthday", "WX", "QQ" })
				m.addProperty(k, s(p, k));
			m.addProperty("Sex", i(p, "Sex"));
			if (i(p, "SkinType") != -1) // -1: the skin type was left as it is
				m.addProperty("SkinType", i(p, "SkinType"));
			m.addProperty("PY", sortLetter(s(p, "Name")));
			m.addProperty("UpdateTime", State.now());
			return ok();
		});
		b.on("requestRegisterMember", CommonParam.class, NewConsumerRes.class, (p, staff) -> {
			if (s(p, "Name").trim().length() == 0 || !s(p, "Mobile").matches("1\\d{10}"))
				throw new BackEnd.Fail(-210, "需要姓名和手机号");
			if (s(p, "CardCode").length() > 0 && st.find("members", "CardCode", s(p, "CardCode")) != null)
				throw new BackEnd.Fail(-1401, "此会员卡号已登记");
			if (st.find("members", "Mobile", s(p, "Mobile")) != null)
				throw new BackEnd.Fail(-1402, "此手机号码已注册");
			int id = st.nextId();
			JsonObject m = fields("MemberID", id, "MemberCode", id, "CardCode", s(p, "CardCode"), "Category",
					i(p, "CardCategory"), "Name", s(p, "Name"), "Mobile", s(p, "Mobile"), "Sex", i(p, "Sex"), "Birthday",
					s(p, "Birthday"), "SkinType", i(p, "SkinType"), "Email", s(p, "Email"), "WX", s(p, "WX"), "QQ",
					s(p, "QQ"), "RegistStoreID", i(staff, "StoreID"), "Score", 0, "Balance", 0, "AddTime", State.now(),
					"UpdateTime", State.now());
			m.addProperty("PY", sortLetter(s(p, "Name")));
			st.array("members").add(m);
			return fields("MemberID", id);
		});

		// ---- messages: no SMS can be sent here, so each is logged and kept ----
		b.on("requestMessageRecord", CommonParam.class, FindMessageRecordRes.class, (p, staff) -> {
			List<JsonObject> list = Accounts.newestFirst(st.where("messages", m -> s(m, "StaffID").equals(s(staff, "StaffID"))
					&& s(m, "SendDate").compareTo(s(p, "Date")) >= 0), "SendDate");
			return fields("MessageList", State.toArray(State.page(list, 1, i(p, "Count"))));
		});
		b.on("requestSubmitMessage", SubmitMessageParam.class, CommonRes.class, (p, staff) -> {
			// the birthday and call-back screens report an SMS sent by the phone's SMS app, without its content
			if (s(p, "ReceiveMobile").length() == 0)
				throw new BackEnd.Fail(-210, "缺少接收人");
			System.out.println("message to " + s(p, "ReceiveMobile") + ": " + s(p, "SendContent"));
			st.array("messages").add(fields("StaffID", s(staff, "StaffID"), "MemberID", i(p, "MemberID"), "SendType",
					i(p, "SendType"), "SendDate", State.now(), "ReceiveMobile", s(p, "ReceiveMobile"), "SendContent",
					s(p, "SendContent")));
			return ok();
		});
		b.on("requestSendPrivateLetter", CommonParam.class, CommonRes.class, (p, staff) -> {
			JsonObject m = st.find("members", "Mobile", s(p, "Mobile"));
			if (m == null || !m.has("IsAmp") || !m.get("IsAmp").getAsBoolean())
				throw new BackEnd.Fail(-213, "该会员未开通会员主页");
			p.addProperty("StaffID", s(staff, "StaffID"));
			p.addProperty("SendDate", State.now());
			st.array("letters").add(p);
			return ok();
		});
		b.on("requestCheckSkinResult", CommonParam.class, CheckSkinResultRes.class, (p, staff) -> {
			JsonArray results = new JsonArray();
			for (JsonObject c : Accounts.newestFirst(st.where("skinChecks", c -> i(c, "MemberID") == i(p, "MemberID")
					&& State.after(s(c, "CheckDate"), s(p, "SyncTime"))), "CheckDate")) {
				JsonObject r = c.deepCopy();
				JsonArray products = new JsonArray();
				if (c.has("ProductIDs"))
					for (JsonElement id : c.getAsJsonArray("ProductIDs")) {
						JsonObject pr = st.product(id.getAsInt()).deepCopy();
						pr.addProperty("ThumbUrl", s(pr, "PicUrl"));
						pr.addProperty("Amount", st.stock(i(staff, "StoreID"), id.getAsInt()));
						products.add(pr);
					}
				r.add("Products", products);
				results.add(r);
			}
			return fields("SyncTime", State.now(), "CheckSkinResult", results);
		});
		b.on("requestInteractiveOrders", CommonParam.class, FindInteractiveOrdersRes.class, (p, staff) -> {
			List<JsonObject> list = Accounts.newestFirst(st.where("appointments", a -> i(a, "StoreID") == i(staff, "StoreID")
					&& State.after(s(a, "AddTime"), s(p, "UpdateTime"))), "AddTime");
			return fields("LastRequestDate", State.now(), "OrderList",
					State.toArray(State.page(list, i(p, "PageIndex"), i(p, "PageSize"))));
		});
		b.on("requestDictionary", CommonParam.class, FindDictionaryRes.class, (p, staff) -> st.obj("dictionary").deepCopy());
	}

	private static JsonObject member(State st, JsonObject p) throws BackEnd.Fail
	{
		JsonObject m = st.member(i(p, "MemberID"));
		if (m == null)
			throw new BackEnd.Fail(-211, "没有该会员");
		return m;
	}

	/** PY, the sort letter of the members list: the first letter of the name's pinyin, else "#". */
	private static String sortLetter(String name)
	{
		String py = CharacterParser.getInstance().getSelling(name.trim());
		String first = py.length() == 0 ? "" : py.substring(0, 1).toUpperCase(Locale.ROOT);
		return first.matches("[A-Z]") ? first : "#";
	}

	private static JsonObject named(State st, String list, String id)
	{
		for (JsonObject o : State.objects(st.obj("dictionary"), list))
			if (s(o, "ID").equals(id))
				return o;
		return null;
	}

	/** The member's call-back records, the latest first. */
	private static List<JsonObject> callBacks(State st, int memberId)
	{
		List<JsonObject> list = st.where("callbacks", c -> i(c, "MemberID") == memberId);
		list.sort((x, y) -> i(y, "CallBackID") - i(x, "CallBackID"));
		return list;
	}

	private static void addCallBack(State st, JsonObject staff, JsonObject m, int status, String date, String remark)
	{
		int last = 0;
		for (JsonObject c : callBacks(st, i(m, "MemberID")))
			if (i(c, "Status") == 0 && last == 0)
				last = i(c, "CallBackID");
		st.array("callbacks").add(fields("CallBackID", st.nextId(), "LastCallBackID", last, "MemberID", i(m, "MemberID"),
				"StaffID", s(staff, "StaffID"), "StaffName", s(staff, "Name"), "Status", status, "CallBackDate", date,
				"Remark", remark));
		m.addProperty("UpdateTime", State.now());
	}
}
