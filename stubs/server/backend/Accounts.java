/*
 * Part of the shop's back-end replacement (stubs/server; the real back end cannot be had here):
 * the handlers of login, mobile binding, validate codes, passwords, app settings, notices,
 * classes, exams, clock-in and member-extension requests.
 */
package backend;

import static backend.BackEnd.fields;
import static backend.BackEnd.ok;
import static backend.State.i;
import static backend.State.s;

import com.engine.param.CommonParam;
import com.engine.param.GetShareInfoAndSMSParam;
import com.engine.param.GetValidateCodeParam;
import com.engine.param.GetVersionParam;
import com.engine.param.IsBindParam;
import com.engine.param.MobileLoginParam;
import com.engine.param.ModifyPasswordParam;
import com.engine.param.ModifyPhotoParam;
import com.engine.param.PasswordResetParam;
import com.engine.param.SetMemberExtendTargetParam;
import com.engine.param.SimpleLoginParam;
import com.engine.param.StaffClockParam;
import com.engine.param.SubmitExamAnswerParam;
import com.engine.res.BindRes;
import com.engine.res.CheckValidateCodeRes;
import com.engine.res.ClockListRes;
import com.engine.res.ClockModifyRes;
import com.engine.res.CommonRes;
import com.engine.res.FeedbackRes;
import com.engine.res.FindAppModeRes;
import com.engine.res.FindCompetitionRes;
import com.engine.res.FindExamRecordRes;
import com.engine.res.FindExamRes;
import com.engine.res.FindNotificationRes;
import com.engine.res.FindOnlineClassRes;
import com.engine.res.FindVersionsRes;
import com.engine.res.GetBannerRes;
import com.engine.res.GetMemberExtendDataRes;
import com.engine.res.GetShareInfoAndSMSRes;
import com.engine.res.GetValidateCodeRes;
import com.engine.res.IsBindRes;
import com.engine.res.ModifyPhotoRes;
import com.engine.res.PasswordResetRes;
import com.engine.res.SimpleLoginRes;
import com.engine.res.StaffClockRes;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Registers the request handlers of accounts, settings, notices, classes, exams, clock-in and
 * member extension on a BackEnd; every handler reads and changes the one shared State. Login
 * stores a random token in st.sessions that maps to the account object. Validate codes are made by
 * getValidateCode, kept under "type:mobile" in st.codes, checked by checkCode, and removed only
 * after a successful bind (type 1) or password reset (type 2). List handlers fill empty Url fields
 * with addresses under b.address(), and the pages registered with b.page answer those addresses:
 * update packages, class pages, exam plists and the AMP page.
 */
class Accounts
{
	/**
	 * Source of the six-digit validate codes.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(BackEnd b)
	{
		// Captured by every handler below, so all of them share the same accounts, codes, sessions
		// and records.
		final State st = b.state;

		// ---- login and account ----
		b.open("SimpleLogin", SimpleLoginParam.class, SimpleLoginRes.class, 1, (p, none) -> {
			// The loop does not stop at the first match, so if several accounts share StoreID and
			// StaffCode the last one in the list is used; UserName is matched against StoreID.
			JsonObject staff = null;
			for (JsonObject o : st.where("staff", o -> s(o, "StoreID").equals(s(p, "UserName"))
					&& s(o, "StaffCode").equals(s(p, "StaffCode"))))
				staff = o;
			// An unknown account and a wrong password give the same code and text, so the answer
			// does not tell which part was wrong.
			if (staff == null || !s(staff, "Pwd").equals(s(p, "Pwd")))
				throw new BackEnd.Fail(-205, "门店编号、工号或密码错误");
			return login(st, staff);
		});
		b.open("MobileLogin", MobileLoginParam.class, SimpleLoginRes.class, 1, (p, none) -> {
			// Only an account with Bound set counts (see boundTo), so a mobile left on an account
			// that was unbound cannot log in.
			JsonObject staff = boundTo(st, s(p, "Mobile"));
			if (staff == null)
				throw new BackEnd.Fail(-1433, "该手机号未绑定任何帐号");
			if (!s(staff, "Pwd").equals(s(p, "MobilePwd")))
				throw new BackEnd.Fail(-1350, "手机号或密码错误");
			return login(st, staff);
		});
		b.on("isBind", IsBindParam.class, IsBindRes.class, (p, staff) -> {
			// A missing Bound property counts as unbound.
			if (!staff.has("Bound") || !staff.get("Bound").getAsBoolean())
				throw new BackEnd.Fail(-208, "未绑定手机号");
			return fields("Mobile", s(staff, "Mobile"));
		});
		// The code cannot be sent by SMS here: it is logged to stdout and kept for the mobile.
		// GetValidateCodeRes has no field for it, so the answer does not carry it.
		b.open("getValidateCode", GetValidateCodeParam.class, GetValidateCodeRes.class, 1, (p, none) -> {
			String mobile = s(p, "Mobile");
			// Accepts exactly eleven digits starting with 1; a leading "+" or country prefix
			// fails.
			if (!mobile.matches("1\\d{10}"))
				throw new BackEnd.Fail(-210, "手机号无效");
			// Type 2 codes are the ones passwordReset checks, so they need a mobile that is
			// already bound; type 1 codes (bind) need no binding, since binding is what they are
			// for.
			if (i(p, "ValidateType") == 2 && boundTo(st, mobile) == null)
				throw new BackEnd.Fail(-1433, "该手机号未绑定任何帐号");
			// nextInt(1000000) gives 0 to 999999 and %06d zero-pads it, so 4821 becomes "004821".
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			// A new request for the same type and mobile replaces the earlier code; codes of
			// different types are kept apart.
			st.codes.put(i(p, "ValidateType") + ":" + mobile, code);
			System.out.println("validate code for " + mobile + " (type " + i(p, "ValidateType") + "): " + code);
			return ok();
		});
		b.open("checkValidateCode", CommonParam.class, CheckValidateCodeRes.class, 1, (p, none) -> {
			// The code is not removed here, so it can still be used afterwards by bind or
			// passwordReset.
			checkCode(st, i(p, "ValidateType"), s(p, "Mobile"), s(p, "ValidateCode"));
			return ok();
		});
		b.on("bind", CommonParam.class, BindRes.class, (p, staff) -> {
			String mobile = s(p, "Mobile");
			// Binding uses type 1 codes; the code is checked before the password.
			checkCode(st, 1, mobile, s(p, "ValidateCode"));
			if (!s(staff, "Pwd").equals(s(p, "Pwd")))
				throw new BackEnd.Fail(-205, "密码错误");
			JsonObject other = boundTo(st, mobile);
			// When the mobile is bound to another account: Rebind "1" refuses with -1431, any
			// other value moves the binding to this account by clearing the other account's Bound.
			if (other != null && other != staff) {
				if ("1".equals(s(p, "Rebind")))
					throw new BackEnd.Fail(-1431, "该手机号已绑定其他帐号");
				// The other account keeps its Mobile value but boundTo now skips it.
				other.addProperty("Bound", false);
			}
			staff.addProperty("Mobile", mobile);
			staff.addProperty("Bound", true);
			// Removed only after the binding succeeded, so a failed attempt leaves the code
			// usable.
			st.codes.remove("1:" + mobile);
			return ok();
		});
		b.open("passwordReset", PasswordResetParam.class, PasswordResetRes.class, 200, (p, none) -> {
			String mobile = s(p, "Mobile");
			// The code is checked first, so a wrong code is reported before an unbound mobile or
			// an empty password.
			checkCode(st, 2, mobile, s(p, "ValidateCode"));
			JsonObject staff = boundTo(st, mobile);
			if (staff == null)
				throw new BackEnd.Fail(-1433, "该手机号未绑定任何帐号");
			if (s(p, "Pwd").length() == 0)
				throw new BackEnd.Fail(-210, "密码为空");
			staff.addProperty("Pwd", s(p, "Pwd"));
			// The used type 2 code is dropped so it cannot reset the password again.
			st.codes.remove("2:" + mobile);
			return ok();
		});
		b.on("ModifyPassword", ModifyPasswordParam.class, CommonRes.class, (p, staff) -> {
			// Unlike passwordReset, this needs the current password and no code.
			if (!s(staff, "Pwd").equals(s(p, "OldPwd")))
				throw new BackEnd.Fail(-215, "原密码错误");
			if (s(p, "NewPwd").length() == 0)
				throw new BackEnd.Fail(-210, "密码为空");
			staff.addProperty("Pwd", s(p, "NewPwd"));
			return ok();
		});
		// The picture is kept and served at the address answered. Code 200: AccountManageActivity
		// takes getCode() == 200 as success.
		b.on("requestModifyPhoto", ModifyPhotoParam.class, ModifyPhotoRes.class, 200, (p, staff) -> {
			if (s(p, "Photo").length() == 0)
				throw new BackEnd.Fail(-302, "没有图片");
			// b.picture keeps the sent picture and gives the address stored as the account's
			// PicUrl.
			staff.addProperty("PicUrl", b.picture(s(p, "Photo")));
			return fields("PicUrl", s(staff, "PicUrl"));
		});

		// ---- app settings ----
		b.on("requestVersion", GetVersionParam.class, FindVersionsRes.class, (p, staff) -> {
			// Keeps only versions strictly newer than the caller's, then sorts with the arguments
			// swapped so the newest comes first.
			List<JsonObject> newer = st.where("versions", v -> compareVersions(s(v, "Version"), s(p, "Version")) > 0);
			Collections.sort(newer, (x, y) -> compareVersions(s(y, "Version"), s(x, "Version")));
			JsonArray versions = new JsonArray();
			for (JsonObject v : newer) {
				// Filled on a copy so the stored version keeps its empty Url and always gets the
				// current address.
				JsonObject one = v.deepCopy();
				if (s(v, "Url").length() == 0)
					one.addProperty("Url", b.address() + "updates/" + s(v, "Version") + ".apk");
				versions.add(one);
			}
			return fields("Versions", versions);
		});
		// The update package that a version's Url names: a small stand-in file, not an installable app.
		b.page("updates/", rest -> {
			// rest is the path after "updates/"; for "2.1.apk" the last four characters are cut
			// and Version "2.1" is looked up; other names give null.
			JsonObject v = rest.endsWith(".apk") ? st.find("versions", "Version", rest.substring(0, rest.length() - 4)) : null;
			return v == null ? null : "BA Assistant " + s(v, "Version") + ": update package of the back end's replacement\n";
		});
		// A copy, so nothing done to the answer changes the stored app mode.
		b.on("requestGetAppMode", CommonParam.class, FindAppModeRes.class, (p, staff) -> st.obj("appMode").deepCopy());
		b.on("requestShareInfoAndSMS", GetShareInfoAndSMSParam.class, GetShareInfoAndSMSRes.class, (p, staff) -> {
			JsonObject share = st.obj("share").deepCopy();
			// Only an empty AMP Url is filled, and only on the copy.
			if (share.has("AMP") && s(share.getAsJsonObject("AMP"), "Url").length() == 0)
				share.getAsJsonObject("AMP").addProperty("Url", b.address() + "amp.html");
			return share;
		});
		// The AMP page that the member invite links to (its Url, with ?f=ba&s=<staff>).
		b.page("amp.html", rest -> rest.length() > 0 ? null : html(s(st.obj("share").getAsJsonObject("AMP"), "Title"),
				s(st.obj("share").getAsJsonObject("AMP"), "Des")));
		// One handler serves both initSaleHidden and requestCompetition; SalesReportDataHidden
		// comes from the caller's store.
		BackEnd.Handler competition = (p, staff) -> fields("SalesReportDataHidden",
				i(st.store(i(staff, "StoreID")), "SalesReportDataHidden"), "CompeteBrand", st.array("competeBrands"),
				"SetCallBackContentList", st.array("callBackContents"));
		b.on("initSaleHidden", CommonParam.class, FindCompetitionRes.class, competition);
		b.on("requestCompetition", CommonParam.class, FindCompetitionRes.class, competition);
		// trim() makes a content of only spaces count as empty.
		b.on("feedback", CommonParam.class, FeedbackRes.class, 200, (p, staff) -> {
			if (s(p, "Content").trim().length() == 0)
				throw new BackEnd.Fail(-210, "反馈内容为空");
			st.array("feedback").add(fields("StaffID", s(staff, "StaffID"), "Content", s(p, "Content"), "Time", State.now()));
			return ok();
		});
		b.on("requestBanner", CommonParam.class, GetBannerRes.class, (p, staff) -> fields("Banners", st.array("banners")));

		// ---- notices, classes, exams ----
		b.on("requestNotification", CommonParam.class, FindNotificationRes.class, (p, staff) -> {
			// Only notices that State.after puts after the caller's SyncTime, newest first; the
			// answer's SyncTime is now, for the caller's next request.
			List<JsonObject> list = newestFirst(st.where("notices", n -> State.after(s(n, "Time"), s(p, "SyncTime"))), "Time");
			return fields("SyncTime", State.now(), "Notification",
					State.toArray(State.page(list, i(p, "PageIndex"), i(p, "PageSize"))));
		});
		b.on("requestOnlineClass", CommonParam.class, FindOnlineClassRes.class, (p, staff) -> {
			// Classes sorted newest first by DateTime and then cut to the requested page.
			List<JsonObject> list = newestFirst(st.where("classes", null), "DateTime");
			JsonArray classes = new JsonArray();
			for (JsonObject c : State.page(list, i(p, "PageIndex"), i(p, "PageSize"))) {
				JsonObject one = c.deepCopy();
				if (s(c, "Url").length() == 0)
					one.addProperty("Url", b.address() + "classes/" + i(c, "ID") + ".html");
				// a class's test is an exam: its question sheet is at the exam's Url
				if (s(c, "BAQuestionBankUrl").length() == 0 && st.find("exams", "ID", i(c, "BAQuestionBankID")) != null)
					one.addProperty("BAQuestionBankUrl", b.address() + "exams/" + i(c, "BAQuestionBankID") + ".plist");
				classes.add(one);
			}
			return fields("OnlineClass", classes);
		});
		b.on("requestExam", CommonParam.class, FindExamRes.class, 200, (p, staff) -> {
			JsonArray exams = new JsonArray();
			for (JsonObject e : st.where("exams", null)) {
				// Status is 1 when this staff has at least one record for the exam, whatever its
				// score.
				boolean done = !st.where("examRecords", r -> s(r, "ID").equals(s(e, "ID"))
						&& s(r, "StaffID").equals(s(staff, "StaffID"))).isEmpty();
				String url = s(e, "Url").length() > 0 ? s(e, "Url") : b.address() + "exams/" + i(e, "ID") + ".plist";
				exams.add(fields("ID", i(e, "ID"), "Remark", s(e, "Remark"), "Url", url, "Status", done ? 1 : 0));
			}
			return fields("SyncTime", State.now(), "ExamList", exams);
		});
		// A class's page that the app opens from its Url: its title and summary.
		b.page("classes/", rest -> {
			// Cuts ".html" (five characters) to get the class ID.
			JsonObject c = rest.endsWith(".html") ? st.find("classes", "ID", rest.substring(0, rest.length() - 5)) : null;
			return c == null ? null : html(s(c, "Title"), s(c, "Summary"));
		});
		// The exam's question sheet that the app fetches from its Url: a plist made from the stored questions.
		b.page("exams/", rest -> {
			// Cuts ".plist" (six characters) to get the exam ID.
			JsonObject exam = rest.endsWith(".plist") ? st.find("exams", "ID", rest.substring(0, rest.length() - 6)) : null;
			return exam == null ? null : examPlist(exam);
		});
		b.on("requestSubmitExamAnswer", SubmitExamAnswerParam.class, CommonRes.class, (p, staff) -> {
			JsonObject exam = st.find("exams", "ID", i(p, "ID"));
			if (exam == null)
				throw new BackEnd.Fail(-211, "没有该试卷");
			// The score is worked out here from the stored questions; the Score sent is used only
			// for an exam without questions. Every submission adds a record, so an exam can be
			// answered more than once.
			st.array("examRecords").add(fields("ID", i(p, "ID"), "StaffID", s(staff, "StaffID"), "ExamAnswer",
					s(p, "ExamAnswer"), "Score", score(exam, s(p, "ExamAnswer"), i(p, "Score")), "AnswerTime", State.now()));
			return ok();
		});
		b.on("requestExamRecord", CommonParam.class, FindExamRecordRes.class, (p, staff) -> fields("AnswerList",
				State.toArray(newestFirst(st.where("examRecords", r -> i(r, "ID") == i(p, "ID")
						&& s(r, "StaffID").equals(s(staff, "StaffID"))), "AnswerTime"))));

		// ---- clock-in: Status 20 normal, 5 appealing (10 approved, -10 rejected, -5 cancelled) ----
		b.on("requestClockList", CommonParam.class, ClockListRes.class, (p, staff) -> {
			String from = s(p, "StartDate"), to = s(p, "EndDate");
			// Both bounds are cut to their first ten characters, so a bound with a time part
			// compares by its date only; an empty bound leaves that side open. Dates are compared
			// as strings.
			java.util.function.Predicate<String> within = d -> (from.length() == 0
					|| d.compareTo(from.substring(0, Math.min(10, from.length()))) >= 0)
					&& (to.length() == 0 || d.compareTo(to.substring(0, Math.min(10, to.length()))) <= 0);
			List<JsonObject> list = newestFirst(st.where("clocks", c -> s(c, "StaffID").equals(s(staff, "StaffID"))
					&& within.test(s(c, "Date"))), "Date");
			// today without a record is the placeholder that StaffClockActivity reads (times "1900-01-01
			// 00:00:00"): not clocked in, so its bar to clock in shows
			if (within.test(State.today()) && (list.isEmpty() || !s(list.get(0), "Date").equals(State.today())))
				list.add(0, fields("ID", 0, "Date", State.today(), "ClockIn", "1900-01-01 00:00:00", "ClockOut",
						"1900-01-01 00:00:00", "AddressIn", "", "AddressOut", "", "Status", 20));
			return fields("List", State.toArray(State.page(list, i(p, "PageIndex"), i(p, "PageSize"))));
		});
		b.on("requestStaffClockIn", StaffClockParam.class, StaffClockRes.class, (p, staff) -> {
			// todayClock stores a new record when today has none, so this also creates it.
			JsonObject c = todayClock(st, staff);
			// An empty ClockIn means not yet clocked in; a second clock-in the same day fails.
			if (s(c, "ClockIn").length() > 0)
				throw new BackEnd.Fail(-2020, "今天已经打过上班卡");
			c.addProperty("ClockIn", State.now());
			c.addProperty("AddressIn", s(p, "Address"));
			c.addProperty("ImgIn", b.picture(s(p, "Photo")));
			return fields("ClockIn", s(c, "ClockIn"), "ClockOut", s(c, "ClockOut"));
		});
		b.on("requestStaffClockOut", StaffClockParam.class, StaffClockRes.class, (p, staff) -> {
			JsonObject c = todayClock(st, staff);
			// There is no check here, so each clock-out overwrites the last one, and clocking out
			// without clocking in also works.
			c.addProperty("ClockOut", State.now());
			c.addProperty("AddressOut", s(p, "Address"));
			c.addProperty("ImgOut", b.picture(s(p, "Photo")));
			return fields("ClockIn", s(c, "ClockIn"), "ClockOut", s(c, "ClockOut"));
		});
		b.on("clockModify", CommonParam.class, ClockModifyRes.class, (p, staff) -> {
			JsonObject c = st.find("clocks", "ID", i(p, "ID"));
			// A record of another staff gives the same error as a missing one.
			if (c == null || !s(c, "StaffID").equals(s(staff, "StaffID")))
				throw new BackEnd.Fail(-211, "没有该考勤记录");
			if (s(p, "Reason").trim().length() == 0)
				throw new BackEnd.Fail(-210, "未填写申诉理由");
			c.addProperty("AppealIn", s(p, "ClockIn"));
			c.addProperty("AppealOut", s(p, "ClockOut"));
			c.addProperty("Reason", s(p, "Reason"));
			// The appealed times are kept in AppealIn and AppealOut; ClockIn and ClockOut stay
			// unchanged.
			c.addProperty("Status", 5);
			return ok();
		});

		// ---- member extension: members registered by the store against the store's plan ----
		b.on("getMemberExtendData", CommonParam.class, GetMemberExtendDataRes.class, (p, staff) -> {
			JsonObject store = st.store(i(staff, "StoreID"));
			List<JsonObject> members = st.where("members", m -> i(m, "RegistStoreID") == i(staff, "StoreID"));
			// The first seven characters of today, the year-month prefix that AddTime is matched
			// against for CurrentNum.
			String month = State.today().substring(0, 7);
			JsonArray months = new JsonArray();
			java.util.Calendar cal = java.util.Calendar.getInstance();
			// Starting five months back, the six steps of the loop end on the current month.
			cal.add(java.util.Calendar.MONTH, -5);
			for (int k = 0; k < 6; k++, cal.add(java.util.Calendar.MONTH, 1)) {
				// Year and two-digit month from the same calendar; each month's point carries the
				// store's current plan as pValue.
				String m = String.format("%tY-%<tm", cal);
				int n = 0;
				for (JsonObject o : members)
					if (s(o, "AddTime").startsWith(m))
						n++;
				months.add(fields("xName", m, "xValue", n, "pValue", i(store, "ExtendPlan")));
			}
			// Counted with the today-based prefix, apart from the six-month loop.
			int current = 0;
			for (JsonObject o : members)
				if (s(o, "AddTime").startsWith(month))
					current++;
			return fields("TotalNum", members.size(), "CurrentNum", current, "PlanNum", i(store, "ExtendPlan"),
					"LinkClickNum", i(store, "LinkClickNum"), "List", months);
		});
		b.on("setMemberextendTarget", SetMemberExtendTargetParam.class, CommonRes.class, (p, staff) -> {
			// Zero is allowed as a target.
			if (i(p, "Num") < 0)
				throw new BackEnd.Fail(-210, "目标不能为负数");
			st.store(i(staff, "StoreID")).addProperty("ExtendPlan", i(p, "Num"));
			return ok();
		});
	}

	/**
	 * Answers the login fields from the account, its store and the shared boss object.
	 */
	private static JsonObject login(State st, JsonObject staff)
	{
		JsonObject store = st.store(i(staff, "StoreID"));
		JsonObject boss = st.obj("boss");
		// A new random token for each login; earlier tokens of the same account stay in
		// st.sessions.
		String token = UUID.randomUUID().toString();
		// The session maps to the account object itself, so later changes to the account are seen
		// through the token.
		st.sessions.put(token, staff);
		// The Regist fields repeat the account's own store.
		JsonObject res = fields("StaffID", s(staff, "StaffID"), "StaffCode", s(staff, "StaffCode"), "Name", s(staff, "Name"),
				"PicUrl", s(staff, "PicUrl"), "AccountCategory", i(staff, "AccountCategory"), "BAFunctionType",
				s(staff, "BAFunctionType"), "StoreID", i(store, "StoreID"), "StoreName", s(store, "StoreName"),
				"StoreType", i(store, "StoreType"), "RegistStoreID", i(store, "StoreID"), "RegistStoreName",
				s(store, "StoreName"), "RegistStoreType", i(store, "StoreType"), "ParentStoreID", s(store, "ParentStoreID"),
				"ParentStoreName", s(store, "ParentStoreName"), "OAuthToken", token);
		// The same boss fields are copied into every login answer.
		for (String k : new String[] { "BossID", "BossUserName", "VipUserName", "VipUserID", "System" })
			res.addProperty(k, s(boss, k));
		return res;
	}

	/** The account that the mobile is bound to, or null. */
	private static JsonObject boundTo(State st, String mobile)
	{
		// Returns the first account with this mobile that is bound; unbound accounts with the same
		// mobile are skipped.
		for (JsonObject o : st.where("staff", o -> s(o, "Mobile").equals(mobile)))
			if (o.has("Bound") && o.get("Bound").getAsBoolean())
				return o;
		return null;
	}

	private static void checkCode(State st, int type, String mobile, String code) throws BackEnd.Fail
	{
		// A missing code and a wrong one give the same error; the comparison is exact, so leading
		// zeros count.
		String kept = st.codes.get(type + ":" + mobile);
		if (kept == null || !kept.equals(code))
			throw new BackEnd.Fail(-310, "验证码错误");
	}

	/**
	 * Compares dotted versions part by part as numbers, answering -1, 0 or 1; a missing or
	 * non-numeric part counts as 0, so "1.10" is newer than "1.9" and "1.0" equals "1".
	 */
	static int compareVersions(String a, String b)
	{
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int u = k < x.length && x[k].matches("\\d+") ? Integer.parseInt(x[k]) : 0;
			int v = k < y.length && y[k].matches("\\d+") ? Integer.parseInt(y[k]) : 0;
			if (u != v)
				return u < v ? -1 : 1;
		}
		return 0;
	}

	/**
	 * Sorts a copy, so the given list keeps its order; string order on key, largest first.
	 */
	static List<JsonObject> newestFirst(List<JsonObject> list, String key)
	{
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		Collections.sort(sorted, (x, y) -> s(y, key).compareTo(s(x, key)));
		return sorted;
	}

	/**
	 * The exam's score: each question whose chosen options ("$"-joined, questions ","-joined) are
	 * its Answer earns its Score. An exam without stored questions keeps the score sent.
	 */
	private static int score(JsonObject exam, String answer, int sent)
	{
		// Questions are matched to answers by position.
		List<JsonObject> questions = State.objects(exam, "Questions");
		if (questions.isEmpty())
			return sent;
		// The limit -1 keeps trailing empty parts, so a skipped last question keeps its place;
		// with Answers "1" and "0$2", the answer "1,0$2" earns both scores but "1,2$0" only the
		// first, since option order counts.
		String[] given = answer.split(",", -1);
		int score = 0;
		// Answers beyond the questions are ignored, and questions beyond the answers earn nothing.
		for (int k = 0; k < questions.size() && k < given.length; k++) {
			if (s(questions.get(k), "Answer").equals(given[k]))
				score += i(questions.get(k), "Score");
		}
		return score;
	}

	/**
	 * The exam as the app's plist: one group titled with the exam's Remark whose items are the
	 * questions, each with its options, the texts of its answer options, SingleSelect when it has
	 * one answer, and its score.
	 */
	private static String examPlist(JsonObject exam)
	{
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><array><dict>");
		x.append("<key>Title</key><string>").append(xml(s(exam, "Remark"))).append("</string><key>Items</key><array>");
		for (JsonObject q : State.objects(exam, "Questions")) {
			List<String> options = new ArrayList<String>();
			for (com.google.gson.JsonElement o : q.getAsJsonArray("Options"))
				options.add(o.getAsString());
			x.append("<dict><key>Question</key><string>").append(xml(s(q, "Question"))).append("</string><key>Options</key><array>");
			for (String o : options)
				x.append("<string>").append(xml(o)).append("</string>");
			x.append("</array><key>Answers</key><array>");
			// Answer holds option indexes joined by "$"; with options a, b, c, "0$2" gives the
			// texts a and c and SingleSelect false.
			String[] answers = s(q, "Answer").split("\\$");
			for (String k : answers)
				x.append("<string>").append(xml(options.get(Integer.parseInt(k)))).append("</string>");
			x.append("</array><key>SingleSelect</key>").append(answers.length == 1 ? "<true/>" : "<false/>");
			x.append("<key>Scores</key><integer>").append(i(q, "Score")).append("</integer></dict>");
		}
		return x.append("</array></dict></array></plist>\n").toString();
	}

	private static String xml(String text)
	{
		// "&" is replaced first so the "&" of the entities added after it is not escaped again.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static JsonObject todayClock(State st, JsonObject staff)
	{
		// The first record of this staff dated today.
		for (JsonObject c : st.where("clocks", c -> s(c, "StaffID").equals(s(staff, "StaffID"))))
			if (s(c, "Date").equals(State.today()))
				return c;
		// The new record gets an ID from st.nextId() and is stored at once; empty ClockIn and
		// ClockOut mean not yet clocked.
		JsonObject c = fields("ID", st.nextId(), "StaffID", s(staff, "StaffID"), "Date", State.today(), "ClockIn", "",
				"ClockOut", "", "AddressIn", "", "AddressOut", "", "Status", 20);
		st.array("clocks").add(c);
		return c;
	}

	/** A small page of a title and a text. */
	private static String html(String title, String text)
	{
		// The title is escaped for both the title element and the heading.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + xml(title) + "</title></head><body><h1>"
				+ xml(title) + "</h1><p>" + xml(text) + "</p></body></html>\n";
	}
}
