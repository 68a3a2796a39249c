/*
 * The shop's back end cannot be had here, so this is its small working replacement: an HTTP server
 * on 127.0.0.1 (the JDK's com.sun.net.httpserver and Gson) that answers every request the app's
 * engine (com.engine.SNSAssistantContext) sends, and no other, in the engine's wire format:
 * POST /<name> with the param as JSON; the answer is Constant.HTTP_HEADER + res JSON + HTTP_TAIL.
 * Bodies are read through the app's param classes and answers written through its res classes, so
 * the wire is what the engine reads. The handlers are grouped by area in Accounts, Members,
 * Products, Stock and Sales; the data live in State. By GET it serves the files that its answers
 * point at (pictures, pages, the update package) and the app's short-link service.
 */
package backend;

import com.arcsoft.baassistant.application.config.Constant;
import com.engine.GsonUtil;
import com.engine.param.CommonParam;
import com.engine.res.CommonRes;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class BackEnd
{
	/** A failed request: the answer carries this Code (and msg). */
	static class Fail extends Exception
	{
		private static final long serialVersionUID = 1L;
		final int code;

		Fail(int code, String msg)
		{
			super(msg);
			this.code = code;
		}
	}

	/** One request: reads the param (p) of the logged-in staff (null for the open ones), gives the answer's fields. */
	interface Handler
	{
		JsonObject handle(JsonObject p, JsonObject staff) throws Fail;
	}

	private static class Route
	{
		Class<? extends CommonParam> param;
		Class<? extends CommonRes> res;
		boolean open;
		int okCode;
		Handler handler;
	}

	static final Gson GSON = GsonUtil.createGson();
	final State state;
	private final HttpServer mServer;
	private final Map<String, Route> mRoutes = new HashMap<String, Route>();

	private BackEnd(int port) throws java.io.IOException
	{
		state = State.load();
		Accounts.register(this);
		Members.register(this);
		Products.register(this);
		Stock.register(this);
		Sales.register(this);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		mServer.start();
	}

	/** Starts a back end on 127.0.0.1:port with fresh state from data.json. */
	public static BackEnd start(int port)
	{
		try {
			return new BackEnd(port);
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public void stop()
	{
		mServer.stop(0);
		((java.util.concurrent.ExecutorService) mServer.getExecutor()).shutdownNow();
	}

	public int getPort()
	{
		return mServer.getAddress().getPort();
	}

	/** The validate code last made for the mobile (type 1 bind, 2 reset): what its SMS would carry. */
	public String validateCode(int type, String mobile)
	{
		synchronized (state) {
			return state.codes.get(type + ":" + mobile);
		}
	}

	/** Publishes a notice as the shop's back office does (isPublic 1 for all shops, 0 for the company's staff); gives its ID. */
	public int addNotice(String title, String content, int isPublic)
	{
		synchronized (state) {
			int id = state.nextId();
			state.array("notices").add(fields("ID", id, "Title", title, "Content", content, "Remark", State.today(),
					"IsPublic", isPublic, "Time", State.now()));
			return id;
		}
	}

	public static void main(String[] args)
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("back end listening on http://127.0.0.1:" + port + "/");
	}

	/** A request that needs a login (its OAuthToken); okCode is the Code of success (1, or 200). */
	void on(String name, Class<? extends CommonParam> param, Class<? extends CommonRes> res, int okCode, Handler h)
	{
		Route r = new Route();
		r.param = param;
		r.res = res;
		r.okCode = okCode;
		r.handler = h;
		mRoutes.put(name, r);
	}

	void on(String name, Class<? extends CommonParam> param, Class<? extends CommonRes> res, Handler h)
	{
		on(name, param, res, CommonRes.ERROR_NONE, h);
	}

	/** A request sent before any login (login, validate codes, password reset). */
	void open(String name, Class<? extends CommonParam> param, Class<? extends CommonRes> res, int okCode, Handler h)
	{
		on(name, param, res, okCode, h);
		mRoutes.get(name).open = true;
	}

	private void serve(HttpExchange ex) throws java.io.IOException
	{
		try {
			String name = ex.getRequestURI().getPath().substring(1);
			if ("GET".equals(ex.getRequestMethod()) && (serveShortLink(ex, name) || servePage(ex, name)))
				return;
			Route r = mRoutes.get(name);
			if (r == null || !"POST".equals(ex.getRequestMethod())) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			String body = new String(readAll(ex.getRequestBody()), "UTF-8");
			JsonObject answer;
			try {
				answer = call(r, body.trim().length() == 0 ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
			} catch (Fail f) {
				answer = new JsonObject();
				answer.addProperty("Code", f.code);
				answer.addProperty("msg", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer = new JsonObject();
				answer.addProperty("Code", -202);
				answer.addProperty("msg", String.valueOf(e));
			}
			CommonRes res = GSON.fromJson(answer, r.res);
			byte[] out = (Constant.HTTP_HEADER + GSON.toJson(encode(res)) + Constant.HTTP_TAIL).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			ex.close();
		}
	}

	/** A document served by GET under a path prefix (exam sheets, class pages...); null: there is none. */
	interface Page
	{
		String get(String rest);
	}

	private final Map<String, Page> mPages = new HashMap<String, Page>();
	/** The uploaded pictures by path (pictures/<n>.jpg), served by GET as they came. */
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	/** The short-link service's long addresses; short address s/<n> is the n-th. */
	private final List<String> mLinks = new ArrayList<String>();

	void page(String prefix, Page p)
	{
		mPages.put(prefix, p);
	}

	/** This back end's own address, for the URLs it hands out. */
	String address()
	{
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Keeps an uploaded picture (base64 JPEG) and gives the address it is served at; "" for none. */
	String picture(String base64)
	{
		if (base64.length() == 0)
			return "";
		String path = "pictures/" + state.nextId() + ".jpg";
		mFiles.put(path, Base64.getMimeDecoder().decode(base64));
		return address() + path;
	}

	private boolean servePage(HttpExchange ex, String path) throws java.io.IOException
	{
		byte[] out = null;
		synchronized (state) {
			out = mFiles.get(path);
			for (Entry<String, Page> e : mPages.entrySet()) {
				if (out == null && path.startsWith(e.getKey())) {
					String text = e.getValue().get(path.substring(e.getKey().length()));
					out = text == null ? null : text.getBytes("UTF-8");
				}
			}
		}
		if (out == null)
			return false;
		send(ex, path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".html") ? "text/html; charset=utf-8"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/xml; charset=utf-8", out);
		return true;
	}

	/**
	 * The short-link service, an outside server for the app (its setting baassistant.shorturl):
	 * GET shorturl?url=<long address> answers {"shorturl":"<short address>"}, and the short
	 * address, GET s/<n>, redirects to the long one.
	 */
	private boolean serveShortLink(HttpExchange ex, String path) throws java.io.IOException
	{
		String query = ex.getRequestURI().getRawQuery();
		if ("shorturl".equals(path) && query != null) {
			for (String pair : query.split("&")) {
				if (!pair.startsWith("url=") || pair.length() == 4)
					continue;
				String url = URLDecoder.decode(pair.substring(4), "UTF-8");
				int n;
				synchronized (state) {
					n = mLinks.indexOf(url);
					if (n < 0) {
						mLinks.add(url);
						n = mLinks.size() - 1;
					}
				}
				send(ex, "application/json; charset=utf-8", GSON.toJson(fields("shorturl", address() + "s/" + n)).getBytes("UTF-8"));
				return true;
			}
		}
		if (!path.matches("s/\\d{1,9}"))
			return false;
		int n = Integer.parseInt(path.substring(2));
		String url;
		synchronized (state) {
			url = n < mLinks.size() ? mLinks.get(n) : null;
		}
		if (url == null)
			return false;
		ex.getResponseHeaders().set("Location", url);
		ex.sendResponseHeaders(302, -1);
		return true;
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws java.io.IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject call(Route r, JsonObject body) throws Fail
	{
		JsonObject p = decode(body, r.param);
		JsonObject staff = null;
		if (!r.open) {
			synchronized (state) {
				staff = state.sessions.get(State.s(p, "OAuthToken"));
			}
			if (staff == null)
				throw new Fail(-308, "登录已过期");
		}
		JsonObject answer;
		synchronized (state) {
			answer = r.handler.handle(p, staff);
		}
		if (answer == null)
			answer = new JsonObject();
		if (!answer.has("Code"))
			answer.addProperty("Code", r.okCode);
		return answer;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	// ---- URL coding: the fields that the param class's URLEncode() encodes are decoded, and those
	// that the res class's URLDecode() decodes are sent encoded. Which fields those are is found by
	// running the class's own method over a copy whose strings are all markers. ----

	private static final String PLAIN = "~";
	private static final String ONCE = "%7E";
	private static final String TWICE = "%257E";

	/** The body read through the param class (its fields URL-decoded), with the extra fields beside it. */
	private static JsonObject decode(JsonObject body, Class<? extends CommonParam> cls)
	{
		if (cls == CommonParam.class)
			return body;
		JsonObject p = body.deepCopy();
		try {
			CommonParam probe = GSON.fromJson(mark(body.deepCopy(), PLAIN), cls);
			probe.URLEncode();
			applyCoding(p, GSON.toJsonTree(probe), false);
		} catch (RuntimeException e) {
			// a param whose URLEncode() cannot run on the probe sends its fields as they are
		}
		JsonObject typed = GSON.toJsonTree(GSON.fromJson(p, cls)).getAsJsonObject();
		for (Entry<String, JsonElement> e : typed.entrySet())
			p.add(e.getKey(), e.getValue());
		return p;
	}

	private static JsonElement encode(CommonRes res)
	{
		JsonElement tree = GSON.toJsonTree(res);
		try {
			CommonRes probe = GSON.fromJson(mark(tree.deepCopy(), TWICE), res.getClass());
			probe.URLDecode();
			applyCoding(tree, GSON.toJsonTree(probe), true);
		} catch (RuntimeException e) {
			// a res whose URLDecode() cannot run on the probe gets its strings as they are
		}
		return tree;
	}

	private static JsonElement mark(JsonElement e, String marker)
	{
		if (e.isJsonObject()) {
			for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				f.setValue(mark(f.getValue(), marker));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++)
				a.set(i, mark(a.get(i), marker));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			return new JsonPrimitive(marker);
		}
		return e;
	}

	/** Codes the strings of tree where the probe (same shape) shows the class's method coded them. */
	private static JsonElement applyCoding(JsonElement tree, JsonElement probe, boolean encode)
	{
		if (probe == null)
			return tree;
		if (tree.isJsonObject() && probe.isJsonObject()) {
			for (Entry<String, JsonElement> f : tree.getAsJsonObject().entrySet())
				f.setValue(applyCoding(f.getValue(), probe.getAsJsonObject().get(f.getKey()), encode));
		} else if (tree.isJsonArray() && probe.isJsonArray()) {
			JsonArray a = tree.getAsJsonArray();
			JsonArray b = probe.getAsJsonArray();
			for (int i = 0; i < a.size() && i < b.size(); i++)
				a.set(i, applyCoding(a.get(i), b.get(i), encode));
		} else if (tree.isJsonPrimitive() && tree.getAsJsonPrimitive().isString() && probe.isJsonPrimitive()) {
			String p = probe.getAsString();
			String v = tree.getAsString();
			try {
				if (encode) {
					int times = ONCE.equals(p) ? 1 : PLAIN.equals(p) ? 2 : 0;
					for (int i = 0; i < times; i++)
						v = URLEncoder.encode(v, "UTF-8");
				} else if (ONCE.equals(p)) {
					v = URLDecoder.decode(v, "UTF-8");
				}
			} catch (Exception e) {
				return tree;
			}
			return new JsonPrimitive(v);
		}
		return tree;
	}

	// ---- answer building ----

	static JsonObject ok()
	{
		return new JsonObject();
	}

	/** An object of name/value pairs: fields("Name", "x", "Count", 2). */
	static JsonObject fields(Object... kv)
	{
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}
}
