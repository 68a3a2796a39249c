/*
 * The state of the shop's back-end replacement (stubs/server). The shop's own back end cannot be
 * had here; this small working replacement keeps its data in memory, loaded at each start from the
 * one data file /data.json (stubs/server/data.json on the test class path), and the requests
 * change it. Records are kept as JSON objects whose field names are those of the app's wire classes.
 * Dates in data.json are written relative to the day the state loads (see dated()).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class State
{
	/** The whole data file; each top-level array is one kind of record. */
	final JsonObject data;
	/** OAuthToken -> the staff record that logged in with it. */
	final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
	/** "type:mobile" -> the validate code last made for that mobile. */
	final Map<String, String> codes = new HashMap<String, String>();
	/** When the data file was loaded: the sync time of the records it holds. */
	final String loadTime = now();
	private int mNextId = 100000;

	State(JsonObject data)
	{
		this.data = data;
	}

	static State load()
	{
		InputStream in = State.class.getResourceAsStream("/data.json");
		if (in == null)
			throw new IllegalStateException("data.json is not on the class path");
		try (InputStreamReader r = new InputStreamReader(in, "UTF-8")) {
			return new State(dated(JsonParser.parseReader(r), LocalDate.now()).getAsJsonObject());
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read data.json", e);
		}
	}

	private static final Pattern DATE = Pattern.compile("\\{((?:today|month)[^{}:]*)(?::([^{}]+))?\\}");
	private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dmy])");

	/**
	 * The data with each date token in its strings replaced by the day it names, counted from today:
	 * "{today}", "{today-6d}", "{today+45d-32y}" (steps of d days, m months, y years, in order);
	 * "{month...}" counts from the 1st of this month ("{month-1m+17d}": the 18th of last month);
	 * "{a,b}" is the later of the two ("{today-13d,month}": 13 days back, not before this month).
	 * Written yyyy-MM-dd, or in the pattern after a colon ("{today:yyyy}": this year).
	 */
	static JsonElement dated(JsonElement e, LocalDate today)
	{
		if (e.isJsonObject()) {
			for (String key : new ArrayList<String>(e.getAsJsonObject().keySet()))
				e.getAsJsonObject().add(key, dated(e.getAsJsonObject().get(key), today));
		} else if (e.isJsonArray()) {
			for (int k = 0; k < e.getAsJsonArray().size(); k++)
				e.getAsJsonArray().set(k, dated(e.getAsJsonArray().get(k), today));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{")) {
			Matcher m = DATE.matcher(e.getAsString());
			StringBuffer out = new StringBuffer();
			while (m.find()) {
				LocalDate day = null;
				for (String term : m.group(1).split(",")) {
					LocalDate d = term.startsWith("month") ? today.withDayOfMonth(1) : today;
					for (Matcher step = STEP.matcher(term); step.find();) {
						int n = Integer.parseInt(step.group(1));
						d = "d".equals(step.group(2)) ? d.plusDays(n) : "m".equals(step.group(2)) ? d.plusMonths(n) : d.plusYears(n);
					}
					day = day == null || d.isAfter(day) ? d : day;
				}
				m.appendReplacement(out, day.format(DateTimeFormatter.ofPattern(m.group(2) == null ? "yyyy-MM-dd" : m.group(2))));
			}
			m.appendTail(out);
			return new JsonPrimitive(out.toString());
		}
		return e;
	}

	synchronized int nextId()
	{
		return mNextId++;
	}

	JsonObject obj(String name)
	{
		if (!data.has(name))
			data.add(name, new JsonObject());
		return data.getAsJsonObject(name);
	}

	JsonArray array(String name)
	{
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	List<JsonObject> where(String name, Predicate<JsonObject> test)
	{
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array(name)) {
			if (test == null || test.test(e.getAsJsonObject()))
				list.add(e.getAsJsonObject());
		}
		return list;
	}

	JsonObject find(String name, String key, Object value)
	{
		String v = String.valueOf(value);
		for (JsonObject o : where(name, null)) {
			if (v.equals(s(o, key)))
				return o;
		}
		return null;
	}

	JsonObject product(int id)
	{
		return find("products", "ProductID", id);
	}

	JsonObject store(int id)
	{
		return find("stores", "StoreID", id);
	}

	JsonObject member(int id)
	{
		return find("members", "MemberID", id);
	}

	int stock(int storeId, int productId)
	{
		JsonObject store = store(storeId);
		if (store == null || !store.has("Stock"))
			return 0;
		return i(store.getAsJsonObject("Stock"), String.valueOf(productId));
	}

	void addStock(int storeId, int productId, int delta)
	{
		JsonObject store = store(storeId);
		if (store == null)
			return;
		if (!store.has("Stock"))
			store.add("Stock", new JsonObject());
		JsonObject stock = store.getAsJsonObject("Stock");
		stock.addProperty(String.valueOf(productId), i(stock, String.valueOf(productId)) + delta);
	}

	// ---- plain helpers ----

	static String s(JsonObject o, String key)
	{
		if (o == null || !o.has(key) || o.get(key).isJsonNull())
			return "";
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String key)
	{
		try {
			return (int) Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double d(JsonObject o, String key)
	{
		try {
			return Double.parseDouble(s(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<JsonObject> objects(JsonObject o, String key)
	{
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (o != null && o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key))
				list.add(e.getAsJsonObject());
		}
		return list;
	}

	static JsonArray toArray(List<? extends JsonElement> list)
	{
		JsonArray a = new JsonArray();
		for (JsonElement e : list)
			a.add(e);
		return a;
	}

	/** The page (1-based; an index below 1 is the first page) of the list; size 0 is all of it. */
	static <T> List<T> page(List<T> list, int pageIndex, int pageSize)
	{
		if (pageSize <= 0)
			return list;
		int from = (Math.max(pageIndex, 1) - 1) * pageSize;
		if (from >= list.size())
			return new ArrayList<T>();
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + pageSize)));
	}

	static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	static String today()
	{
		return now().substring(0, 10);
	}

	/** Whether time (yyyy-MM-dd HH:mm:ss) is after since; an empty since takes everything. */
	static boolean after(String time, String since)
	{
		return since == null || since.length() == 0 || time.compareTo(since) > 0;
	}

	/** Whether time (yyyy-MM-dd...) falls on the day as the app sends it, unpadded ("2026-12-9"); an empty day takes all. */
	static boolean onDay(String time, String day)
	{
		if (day == null || day.length() == 0)
			return true;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.US);
		try {
			return time.length() >= 10 && f.parse(time).equals(f.parse(day));
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	static String money(double v)
	{
		return String.format(Locale.US, "%.2f", v);
	}
}
