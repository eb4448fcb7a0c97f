/*
 * Stand-in for the app's backend server (the ".../ios/N/s1" endpoints that tools/Server.java lists),
 * a server that keeps parents' accounts and commands children's watches. It runs on the JDK's
 * com.sun.net.httpserver at 127.0.0.1 on a free port; setAsProxy() points the JVM's http.proxyHost/
 * http.proxyPort at it, so the app's requests to its fixed addresses arrive here and are answered by
 * path (any ".../N/s1"), whatever the host. Replies take the app's shape {"r":"1","msg":...} plus the
 * fields its beans and root.get(...) calls read, computed from what was sent and what is kept in
 * memory. The watches that exist, and the institutions, teachers and videos of the education screens,
 * come from stubs/server/seed.json. The watches are devices: reportPosition, reportHealth,
 * sendVoiceFromWatch and sendAlarmMessage let a test or a run act as one. A recharge stays unpaid
 * until test code calls markPaid. It also serves the web pages that the app opens (stubs/server/pages):
 * the help page and the operator's real-name page that each account's auth_link points at.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * serve splits the query and body (urlencoded, or multipart into text fields and file bytes) into
 * maps. Then, holding the Backend monitor that the watch-side methods also take, it logs the
 * query, serves /files/ and PAGES paths directly, and passes any .../N/s1 path to answer. answer
 * runs in three stages: endpoints needing no login, then ones needing a known account_id, then
 * ones needing a device_id bound to that account, each failure giving r "0". All state lives in
 * memory, and one counter, nextId, supplies account, order, fence, clock, voice and message ids.
 * Every reply, error or not, goes out as HTTP 200.
 */
public class Backend {
	static final String ISO = "ISO-8859-1";
	static final Pattern ENDPOINT = Pattern.compile(".*/(\\d+)/s1/?$");
	static final int PAGE = 10;

	/** One parent account. info has the AccountBean fields. */
	static class Acc {
		JsonObject info = new JsonObject();
		String pwd, wx = "";
		double income;
		long msgSeen, voiceSeen;
		List<String> devs = new ArrayList<String>();
	}

	/** One watch. info has the DeviceBean fields (status, location). */
	static class Dev {
		JsonObject info;
		String pwd, sos = "", nextDate;
		double balance;
		JsonArray family = new JsonArray();
		JsonObject healthSet = new JsonObject();
		TreeMap<String, JsonObject> health = new TreeMap<String, JsonObject>(Collections.reverseOrder());
		List<JsonObject> fences = new ArrayList<JsonObject>(), clocks = new ArrayList<JsonObject>(),
				track = new ArrayList<JsonObject>(), voices = new ArrayList<JsonObject>();
		List<String> commands = new ArrayList<String>();
	}

	final JsonObject seed;
	final Map<String, Acc> accounts = new LinkedHashMap<String, Acc>();
	final Map<String, Dev> devices = new LinkedHashMap<String, Dev>();
	final List<JsonObject> messages = new ArrayList<JsonObject>();
	final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	final List<JsonObject> trials = new ArrayList<JsonObject>();
	final Map<String, String> mails = new HashMap<String, String>();
	final List<byte[]> files = new ArrayList<byte[]>();
	final List<String> queries = new ArrayList<String>();
	long nextId = 100000;
	HttpServer server;

	/** Reads stubs/server/seed.json (relative to the project directory). */
	public Backend() throws IOException {
		this(new File("stubs/server/seed.json"));
	}

	public Backend(File seedFile) throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8);
		try {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : seed.getAsJsonArray("watches")) {
			JsonObject w = e.getAsJsonObject();
			Dev d = new Dev();
			d.pwd = s(w, "password");
			d.balance = Double.parseDouble(s(w, "balance").isEmpty() ? "0" : s(w, "balance"));
			d.nextDate = s(w, "next_date");
			d.info = obj("r", "1", "device_id", s(w, "device_id"), "online", s(w, "online"), "device_type", "1",
					"model", s(w, "model"), "nick_name", s(w, "nick_name"), "head_icon", "", "sim_mobile",
					s(w, "sim_mobile"), "imei", s(w, "imei"), "height", s(w, "height"), "weight", s(w, "weight"),
					"sex", s(w, "sex"), "msg", "");
			d.info.add("status", obj("step_onoff", "1", "time_zone", "8", "power", s(w, "power"), "work_mode", "0",
					"has_auth", s(w, "has_auth")));
			d.info.add("location", new JsonObject());
			d.healthSet = obj("kg", s(w, "weight"), "cm", "50", "times", "08:00-20:00");
			devices.put(s(w, "device_id"), d);
			position(d, s(w, "lonlat"), s(w, "bd_lonlat"), s(w, "address"), now);
		}
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			Acc acc = newAccount(s(a, "account"), s(a, "password"), s(a, "email"));
			acc.info.addProperty("nick_name", s(a, "nick_name"));
			acc.info.addProperty("mobile", s(a, "mobile"));
			acc.income = Double.parseDouble(s(a, "income").isEmpty() ? "0" : s(a, "income"));
			for (JsonElement id : a.getAsJsonArray("devices"))
				bind(acc, id.getAsString());
		}
	}

	// ---- life cycle ----

	public Backend start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Sends the JVM's plain HTTP traffic (the app's fixed addresses) here. */
	public Backend setAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	public void stop() {
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		server.stop(0);
	}

	// ---- a test or a run acting as a watch (or as the payment service) ----

	/** The watch reports where it is: lonlat in GPS (WGS-84) and bdLonlat in BD-09, both "lon,lat". */
	public synchronized void reportPosition(String imei, String lonlat, String bdLonlat, String address, long time) {
		position(watch(imei), lonlat, bdLonlat, address, time);
	}

	/** The watch reports a day's steps and calories; date is yyyy-MM-dd. */
	public synchronized void reportHealth(String imei, String date, String step, String calorie) {
		watch(imei).health.put(date, obj("date", date, "step", step, "calorie", calorie));
	}

	/** The watch sends a voice message (AMR bytes) of sec seconds to its parents. */
	public synchronized void sendVoiceFromWatch(String imei, byte[] amr, int sec) {
		Dev d = watch(imei);
		voice(d, id(d), s(d.info, "head_icon"), amr, sec);
	}

	/** The watch raises a notification; c is its kind: 1 fence, 2 power, 3 watch. */
	public synchronized void sendAlarmMessage(String imei, String c, String msg) {
		Dev d = watch(imei);
		JsonObject loc = d.info.getAsJsonObject("location");
		messages.add(obj("id", id(d), "nick_name", s(d.info, "nick_name"), "head_icon", s(d.info, "head_icon"),
				"t", String.valueOf(System.currentTimeMillis()), "addr", s(loc, "address"), "speed", s(loc, "speed"),
				"lonlat", s(loc, "lonlat"), "c", c, "msg", msg, "msg_id", String.valueOf(nextId++)));
	}

	/** The watch has reported no position yet, as a new one does: its location is empty. */
	public synchronized void forgetPosition(String imei) {
		watch(imei).info.add("location", new JsonObject());
	}

	/** Commands the watch received through 8/s1, oldest first, as "object_id related". */
	public synchronized List<String> commands(String imei) {
		return new ArrayList<String>(watch(imei).commands);
	}

	/** Referral earnings settled for an account (by login name). */
	public synchronized void addEarnings(String account, double amount) {
		byName(account).income += amount;
	}

	/** The prepay id of the last recharge order (38/s1), or null. */
	public synchronized String lastOrderId() {
		String last = null;
		for (String k : orders.keySet())
			last = k;
		return last;
	}

	/** The payment service confirms an order: for tests only. The order's money goes to the watch's credit. */
	public synchronized void markPaid(String orderId) {
		JsonObject o = orders.get(orderId);
		if (o != null && !"1".equals(s(o, "paid"))) {
			o.addProperty("paid", "1");
			devices.get(s(o, "device_id")).balance += Double.parseDouble(s(o, "money"));
		}
	}

	/** A newer app build is released: 15/s1 offers it with this log, and its app_url serves apk. */
	public synchronized void release(String build, byte[] apk, String log) {
		JsonObject app = seed.getAsJsonObject("app");
		app.addProperty("build", build);
		app.addProperty("url", file(apk));
		app.addProperty("log", log);
	}

	/** The query strings of the requests received, oldest first (what shows in the address and the logs). */
	public synchronized List<String> queries() {
		return new ArrayList<String>(queries);
	}

	/** The last mail sent to this address (password reset, 26/s1), or null. */
	public synchronized String mail(String email) {
		return mails.get(email);
	}

	// ---- HTTP ----

	/** Web pages that the app opens, by path: the help page and the operator's real-name page. */
	static final Map<String, String> PAGES = new HashMap<String, String>();
	static {
		PAGES.put("/watch/qaq.jsp", "help.html");
		PAGES.put("/realname/form.html", "realname.html");
	}

	void serve(HttpExchange ex) throws IOException {
		byte[] out = null;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> f = new HashMap<String, byte[]>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = read(ex.getRequestBody());
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/form-data"))
				multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, f);
			else
				form(new String(body, ISO), p);
			Matcher m = ENDPOINT.matcher(path);
			JsonObject reply;
			synchronized (this) {
				queries.add(path + "?" + ex.getRequestURI().getRawQuery());
				if (path.startsWith("/files/")) {
					out = files.get(Integer.parseInt(path.substring(7)));
					type = "application/octet-stream";
					reply = null;
				} else if (PAGES.containsKey(path)) {
					out = Files.readAllBytes(new File("stubs/server/pages", PAGES.get(path)).toPath());
					type = "text/html; charset=utf-8";
					reply = null;
				} else {
					reply = m.matches() ? answer(Integer.parseInt(m.group(1)), p, f, "GET".equals(ex.getRequestMethod()))
							: err("no such endpoint: " + path);
				}
			}
			if (reply != null)
				out = reply.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			out = err("bad request: " + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close"); // no pooled connection outlives a test's server
		ex.sendResponseHeaders(200, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> f)
			throws IOException {
		String all = new String(body, ISO);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n"))
				data = data.substring(0, data.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find())
				continue;
			if (head.contains("filename="))
				f.put(name.group(1), data.getBytes(ISO));
			else
				p.put(name.group(1), new String(data.getBytes(ISO), StandardCharsets.UTF_8));
		}
	}

	// ---- endpoints ----

	JsonObject answer(int n, Map<String, String> p, Map<String, byte[]> f, boolean get) {
		switch (n) {
		case 1: {
			if (g(p, "account").isEmpty() || g(p, "password").isEmpty())
				return err("账号和密码不能为空");
			if (byName(g(p, "account")) != null)
				return err("账号已存在");
			JsonObject r = ok("注册成功");
			r.add("account", newAccount(g(p, "account"), g(p, "password"), g(p, "email")).info);
			return r;
		}
		case 2: {
			Acc a = byName(g(p, "account"));
			if (a == null)
				return err("账号不存在");
			if (!a.pwd.equals(g(p, "password")))
				return err("密码错误");
			JsonObject r = version(g(p, "app_build"));
			r.add("account", a.info);
			return r;
		}
		case 15:
			return version(g(p, "app_build"));
		case 34: {
			JsonObject r = version(g(p, "app_build"));
			for (Acc a : accounts.values())
				if (!a.wx.isEmpty() && a.wx.equals(g(p, "wx_id"))) {
					r.add("account", a.info);
					return r;
				}
			r.addProperty("r", "0");
			r.addProperty("msg", "该微信未绑定账号");
			return r;
		}
		case 26: {
			for (Acc a : accounts.values())
				if (!g(p, "email").isEmpty() && g(p, "email").equals(s(a.info, "email"))) {
					a.pwd = String.valueOf(100000 + (nextId++ * 7919) % 900000);
					mails.put(g(p, "email"), "账号 " + s(a.info, "user_name") + " 的新密码: " + a.pwd);
					return ok("新密码已发送至 " + g(p, "email"));
				}
			return err("该邮箱未注册");
		}
		}
		if (n < 1 || n > 41 || n == 37)
			return err("不支持的接口 " + n + "/s1");
		Acc a = accounts.get(g(p, "account_id"));
		if (a == null)
			return err("账号不存在");
		Dev d = a.devs.contains(g(p, "device_id")) ? devices.get(g(p, "device_id")) : null;
		String obj = g(p, "object_id");
		switch (n) {
		case 4: {
			JsonObject r = ok("成功");
			JsonArray dt = new JsonArray();
			for (String id : a.devs)
				dt.add(devices.get(id).info);
			r.add("dt", dt);
			return r;
		}
		case 5: {
			Dev w = find(g(p, "device_id"));
			if (w == null)
				return err("手表不存在");
			if (!w.pwd.equals(g(p, "password")))
				return err("手表密码错误");
			bind(a, id(w));
			JsonObject r = ok("添加成功");
			JsonArray dt = new JsonArray();
			dt.add(w.info);
			r.add("dt", dt);
			return r;
		}
		case 40: {
			Dev w = find(g(p, "imei"));
			if (w == null)
				return err("手表不存在");
			if (a.devs.contains(id(w)))
				return err("该手表已绑定");
			return auth(ok("成功"), w);
		}
		case 41: {
			Dev w = find(g(p, "imei"));
			if (w == null)
				return err("手表不存在");
			if (!g(p, "pid_no").isEmpty() && !g(p, "name").isEmpty())
				w.info.getAsJsonObject("status").addProperty("has_auth", "1");
			else if (!w.pwd.equals(g(p, "password")))
				return err("手表密码错误");
			bind(a, id(w));
			return auth(ok("绑定成功"), w);
		}
		case 22: {
			String[] keys = {"", "", "nick_name", "mobile", "email"};
			int i = num(obj);
			if (i < 2 || i > 4)
				return err("object_id 无效");
			a.info.addProperty(keys[i], g(p, "content"));
			return ok("修改成功");
		}
		case 21:
			if (!a.pwd.equals(g(p, "password")))
				return err("原密码错误");
			if (g(p, "password_new").isEmpty())
				return err("新密码不能为空");
			a.pwd = g(p, "password_new");
			return ok("修改成功");
		case 25: {
			if (!f.containsKey("head_icon"))
				return err("没有图片");
			a.info.addProperty("head_icon", file(f.get("head_icon")));
			JsonObject r = ok("上传成功");
			r.addProperty("head_icon", s(a.info, "head_icon"));
			return r;
		}
		case 9: {
			JsonObject r = ok("成功");
			JsonArray dt = new JsonArray();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JsonObject m = messages.get(i);
				if (a.devs.contains(s(m, "id")) && ("0".equals(g(p, "cate_id")) || s(m, "c").equals(g(p, "cate_id"))))
					dt.add(m);
			}
			a.msgSeen = System.currentTimeMillis();
			r.add("dt", dt);
			return r;
		}
		case 39: {
			int msg = 0, voice = 0;
			for (JsonObject m : messages)
				if (a.devs.contains(s(m, "id")) && Long.parseLong(s(m, "t")) > a.msgSeen)
					msg++;
			for (String id : a.devs)
				for (JsonObject v : devices.get(id).voices)
					if (!s(v, "sender_id").equals(s(a.info, "account_id")) && Long.parseLong(s(v, "time")) > a.voiceSeen)
						voice++;
			JsonObject r = ok("成功");
			r.addProperty("msg_num", String.valueOf(msg));
			r.addProperty("voice_num", String.valueOf(voice));
			return r;
		}
		case 35: {
			JsonObject r = ok("成功");
			r.addProperty("amount_income", money(a.income));
			return r;
		}
		case 27:
		case 28: {
			JsonObject r = ok("成功");
			JsonArray dt = new JsonArray();
			int from = n == 28 ? num(g(p, "cur_page")) * PAGE : 0, i = 0;
			String cate = g(p, "cate_id"), type = g(p, "org_type");
			for (JsonElement e : seed.getAsJsonArray("institutions")) {
				JsonObject o = e.getAsJsonObject();
				boolean in = ("".equals(type) || "0".equals(type) || type.equals(s(o, "org_type")))
						&& ("".equals(cate) || "0".equals(cate) || "1".equals(cate) && "1".equals(s(o, "recommend"))
						|| "2".equals(cate) && "1".equals(s(o, "free")));
				if (in && i++ >= from && dt.size() < PAGE)
					dt.add(org(o, g(p, "lonlat")));
			}
			r.add("dt", dt);
			return r;
		}
		case 29: {
			JsonObject o = byOrg("institutions", g(p, "org_id"), false);
			if (o == null)
				return err("机构不存在");
			JsonObject r = ok("成功");
			String from = a.devs.isEmpty() ? "" : s(devices.get(a.devs.get(0)).info.getAsJsonObject("location"), "lonlat");
			r.add("org", org(o, from));
			return r;
		}
		case 30: {
			JsonObject r = ok("成功");
			r.add("dt", seed.getAsJsonArray("org_types"));
			return r;
		}
		case 31:
		case 32: {
			JsonObject r = ok("成功");
			r.add("dt", byOrg(n == 31 ? "teachers" : "videos", g(p, "org_id"), true).getAsJsonArray("dt"));
			return r;
		}
		case 33: {
			JsonObject o = byOrg("institutions", g(p, "org_id"), false);
			if (o == null)
				return err("机构不存在");
			if (!g(p, "mobile").matches("1\\d{10}"))
				return err("手机号码不正确");
			trials.add(obj("account_id", g(p, "account_id"), "org_id", g(p, "org_id"), "mobile", g(p, "mobile")));
			return ok("已预约" + s(o, "org_name") + "的免费体验，机构将致电 " + g(p, "mobile"));
		}
		}
		if (d == null)
			return err("该账号没有绑定此手表");
		JsonObject st = d.info.getAsJsonObject("status");
		switch (n) {
		case 6:
			a.devs.remove(id(d));
			if (id(d).equals(s(a.info, "device_id")))
				a.info.addProperty("device_id", a.devs.isEmpty() ? "" : a.devs.get(0));
			return ok("解除绑定成功");
		case 3: {
			JsonObject r = d.info.deepCopy();
			r.addProperty("msg", "成功");
			r.addProperty("balance", money(d.balance));
			r.addProperty("next_date", d.nextDate);
			return r;
		}
		case 7:
			if ("1".equals(obj) || "2".equals(obj))
				st.addProperty("1".equals(obj) ? "step_onoff" : "work_mode", g(p, "onoff"));
			else if ("3".equals(obj))
				a.info.addProperty("device_id", id(d));
			else
				return err("object_id 无效");
			return ok("设置成功");
		case 8:
			if (!"1".equals(s(d.info, "online")))
				return err("手表不在线");
			if (!obj.matches("[1-6]"))
				return err("object_id 无效");
			d.commands.add(obj + " " + g(p, "related"));
			if ("1".equals(obj))
				d.info.addProperty("online", "0");
			return ok("指令已下达");
		case 10: {
			String cate = g(p, "cate_id");
			JsonObject r = ok("成功");
			if ("1".equals(cate))
				d.family = JsonParser.parseString(g(p, "family_num")).getAsJsonArray();
			else if ("2".equals(cate))
				d.sos = g(p, "family_num");
			else if (!"0".equals(cate))
				return err("cate_id 无效");
			if (get)
				r.addProperty("family_num", d.sos);
			else
				r.add("family_num", d.family);
			return r;
		}
		case 11: {
			JsonObject r = ok("成功");
			r.add("fence", list(d.fences));
			return r;
		}
		case 12: {
			String fid = g(p, "fence_id");
			JsonObject fe = fid.isEmpty() ? null : byKey(d.fences, "fence_id", fid);
			if (!fid.isEmpty() && fe == null)
				return err("围栏不存在");
			if (fe == null) {
				fid = String.valueOf(nextId++);
				d.fences.add(fe = new JsonObject());
			}
			fe.addProperty("fence_id", fid);
			fe.addProperty("device_id", id(d));
			fe.addProperty("name", g(p, "name"));
			fe.addProperty("map_type", g(p, "map_type"));
			fe.addProperty("fence_type", g(p, "fence_type"));
			fe.addProperty("status", g(p, "status").isEmpty() ? "1" : g(p, "status"));
			fe.add("alarm", obj("rate", g(p, "alarm_rate"), "limit", g(p, "alarm_limit"), "alarm_type",
					g(p, "alarm_type"), "by_sms", g(p, "alarm_by_sms"), "by_email", g(p, "alarm_by_email"),
					"by_call", g(p, "alarm_by_call")));
			fe.add("circle", obj("radius", g(p, "circle_radius"), "lonlat", g(p, "circle_lonlat")));
			JsonObject r = ok("保存成功");
			r.addProperty("fence_id", fid);
			return r;
		}
		case 13: {
			JsonObject fe = byKey(d.fences, "fence_id", g(p, "fence_id"));
			if (fe == null)
				return err("围栏不存在");
			if ("-1".equals(g(p, "status")))
				d.fences.remove(fe);
			else if (g(p, "status").matches("[01]"))
				fe.addProperty("status", g(p, "status"));
			else
				return err("status 无效");
			return ok("操作成功");
		}
		case 14: {
			long from = Long.parseLong(g(p, "begin_time")), to = Long.parseLong(g(p, "end_time"));
			JsonArray dt = new JsonArray();
			JsonObject last = null;
			for (JsonObject t : d.track) {
				long time = Long.parseLong(s(t, "time"));
				if (time < from || time > to)
					continue;
				if (last != null && s(last, "lonlat").equals(s(t, "lonlat"))) {
					last.addProperty("times", s(last, "times").split(",")[0] + "," + time);
					continue;
				}
				last = obj("loc_way", s(t, "loc_way"), "times", time + "," + time, "direct", s(t, "direct"), "speed",
						s(t, "speed"), "lonlat", s(t, "lonlat"), "bd_lonlat", s(t, "bd_lonlat"), "sort",
						String.valueOf(dt.size()), "o_lonlat", s(t, "o_lonlat"));
				dt.add(last);
			}
			JsonObject r = ok("成功");
			r.add("dt", dt);
			return r;
		}
		case 16: {
			JsonObject r = ok("成功");
			r.add("dt", list(new ArrayList<JsonObject>(d.health.values())));
			JsonObject h = d.healthSet.deepCopy();
			h.addProperty("setp_onoff", s(st, "step_onoff"));
			r.add("health", h);
			return r;
		}
		case 17: {
			boolean older = !"0".equals(g(p, "sign"));
			long t = Long.parseLong(g(p, "time").isEmpty() ? "0" : g(p, "time"));
			JsonArray dt = new JsonArray();
			for (int i = d.voices.size() - 1; i >= 0 && dt.size() < PAGE; i--) {
				long vt = Long.parseLong(s(d.voices.get(i), "time"));
				if (older ? t == 0 || vt < t : vt > t)
					dt.add(d.voices.get(i));
			}
			a.voiceSeen = System.currentTimeMillis();
			JsonObject r = ok("成功");
			r.add("dt", dt);
			return r;
		}
		case 18: {
			if (!f.containsKey("voice_file"))
				return err("没有语音文件");
			JsonArray dt = new JsonArray();
			dt.add(voice(d, g(p, "account_id"), s(a.info, "head_icon"), f.get("voice_file"), num(g(p, "sec"))));
			JsonObject r = ok("发送成功");
			r.add("dt", dt);
			return r;
		}
		case 19: {
			JsonObject r = ok("成功");
			r.add("clock", list(d.clocks));
			return r;
		}
		case 20: {
			JsonObject rel = JsonParser.parseString(g(p, "related")).getAsJsonObject();
			if (!obj.matches("[123]"))
				return err("object_id 无效");
			JsonObject c = "1".equals(obj) ? new JsonObject() : byKey(d.clocks, "clock_id", s(rel, "clock_id"));
			if (c == null)
				return err("闹钟不存在");
			if ("3".equals(obj))
				d.clocks.remove(c);
			else {
				if ("1".equals(obj)) {
					c.addProperty("clock_id", String.valueOf(nextId++));
					d.clocks.add(c);
				}
				c.addProperty("onoff", s(rel, "onoff"));
				c.addProperty("clock_time", s(rel, "time"));
				c.addProperty("clock_type", s(rel, "clock_type"));
				c.addProperty("name", s(rel, "name"));
			}
			JsonObject r = ok("操作成功");
			r.add("clock", list(Collections.singletonList(c)));
			return r;
		}
		case 23: {
			if (!g(p, "related").isEmpty()) {
				JsonObject rel = JsonParser.parseString(g(p, "related")).getAsJsonObject();
				for (String k : new String[] {"kg", "cm", "times"})
					if (rel.has(k))
						d.healthSet.addProperty(k, s(rel, k));
				return ok("指令已发送");
			}
			String[] keys = {"", "nick_name", "sex", "sim_mobile", "height", "weight"};
			int i = num(obj);
			if (i < 1 || i > 5)
				return err("object_id 无效");
			d.info.addProperty(keys[i], g(p, "content"));
			return ok("修改成功");
		}
		case 24: {
			if (!f.containsKey("head_icon"))
				return err("没有图片");
			d.info.addProperty("head_icon", file(f.get("head_icon")));
			JsonObject r = ok("上传成功");
			r.addProperty("head_icon", s(d.info, "head_icon"));
			return r;
		}
		case 36: {
			double m = Double.parseDouble(g(p, "money").isEmpty() ? "0" : g(p, "money"));
			if (m <= 0)
				return err("请输入金额");
			if (m > a.income)
				return err("收益余额不足");
			a.income -= m;
			d.balance += m;
			return ok("已转入话费 " + money(m) + " 元");
		}
		case 38: {
			double m = Double.parseDouble(g(p, "money").isEmpty() ? "0" : g(p, "money"));
			if (m <= 0)
				return err("充值金额无效");
			String order = "wx" + (nextId++);
			orders.put(order, obj("account_id", g(p, "account_id"), "device_id", id(d), "money", money(m), "paid", "0"));
			JsonObject pay = seed.getAsJsonObject("pay"), r = ok("成功");
			r.add("weixin", obj("appid", s(pay, "appid"), "mch_id", s(pay, "mch_id"), "prepay_id", order, "nonce_str",
					Long.toHexString(order.hashCode() * 31L + nextId)));
			return r;
		}
		}
		return err("不支持的接口 " + n + "/s1");
	}

	// ---- store helpers ----

	Acc newAccount(String name, String pwd, String email) {
		Acc a = new Acc();
		String id = String.valueOf(nextId++);
		a.pwd = pwd;
		a.info = obj("device_id", "", "account_id", id, "user_name", name, "nick_name", name, "mobile", "", "email",
				email, "sex", "0", "online", "1", "head_icon", "", "power", "", "auth_link", "http://realname.example/realname/form.html", "invite_url",
				"http://127.0.0.1/invite/" + id);
		accounts.put(id, a);
		return a;
	}

	void bind(Acc a, String deviceId) {
		if (!a.devs.contains(deviceId))
			a.devs.add(deviceId);
		if (s(a.info, "device_id").isEmpty())
			a.info.addProperty("device_id", deviceId);
	}

	void position(Dev d, String lonlat, String bdLonlat, String address, long time) {
		JsonObject loc = obj("direct", "0", "time", String.valueOf(time), "lonlat", lonlat, "o_lonlat", lonlat, "address",
				address, "speed", "0", "loc_way", "1", "bd_lonlat", bdLonlat);
		d.info.add("location", loc);
		JsonObject t = loc.deepCopy();
		int i = d.track.size();
		while (i > 0 && Long.parseLong(s(d.track.get(i - 1), "time")) > time)
			i--;
		d.track.add(i, t);
	}

	JsonObject voice(Dev d, String sender, String head, byte[] amr, int sec) {
		long t = System.currentTimeMillis();
		JsonObject v = new JsonObject();
		v.addProperty("id", nextId++);
		v.addProperty("msgType", "voice");
		v.addProperty("sender_id", sender);
		v.addProperty("receive_id", sender.equals(id(d)) ? "" : id(d));
		v.addProperty("time", String.valueOf(t));
		v.addProperty("status", "1");
		v.addProperty("content", "");
		v.addProperty("head_icon", head);
		v.addProperty("voice_file", file(amr));
		v.addProperty("sec", sec);
		v.addProperty("read", "0");
		d.voices.add(v);
		return v;
	}

	String file(byte[] data) {
		files.add(data);
		return "http://127.0.0.1:" + port() + "/files/" + (files.size() - 1);
	}

	JsonObject version(String build) {
		JsonObject app = seed.getAsJsonObject("app"), r = ok("成功");
		boolean newer = build.matches("\\d+") && Long.parseLong(build) < Long.parseLong(s(app, "build"));
		r.addProperty("has_new", newer ? "1" : "0");
		r.addProperty("app_url", s(app, "url"));
		r.addProperty("release_log", s(app, "log"));
		r.addProperty("is_force", s(app, "is_force"));
		return r;
	}

	JsonObject auth(JsonObject r, Dev w) {
		String has = s(w.info.getAsJsonObject("status"), "has_auth");
		r.addProperty("has_auth", has);
		r.addProperty("auth_msg", "1".equals(has) ? "已实名认证" : "未实名认证");
		return r;
	}

	/** An institution as the list and detail screens read it, with its distance from lonlat (GPS). */
	static JsonObject org(JsonObject o, String lonlat) {
		JsonObject r = o.deepCopy();
		String[] a = lonlat.split(","), b = s(o, "lonlat").split(",");
		if (a.length == 2 && b.length == 2) {
			double la1 = Math.toRadians(Double.parseDouble(a[1])), la2 = Math.toRadians(Double.parseDouble(b[1]));
			double dl = Math.toRadians(Double.parseDouble(b[0]) - Double.parseDouble(a[0]));
			double m = 6371000 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2)
					+ Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
			r.addProperty("distance", m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000));
		} else
			r.addProperty("distance", "");
		return r;
	}

	/** The seed entries of a list with this org_id: the first one, or all of them under "dt". */
	JsonObject byOrg(String listName, String orgId, boolean all) {
		JsonArray dt = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray(listName))
			if (s(e.getAsJsonObject(), "org_id").equals(orgId)) {
				if (!all)
					return e.getAsJsonObject();
				dt.add(e);
			}
		JsonObject r = new JsonObject();
		r.add("dt", dt);
		return all ? r : null;
	}

	Dev find(String idOrImei) {
		for (Dev d : devices.values())
			if (!idOrImei.isEmpty() && (idOrImei.equals(id(d)) || idOrImei.equals(s(d.info, "imei"))))
				return d;
		return null;
	}

	Dev watch(String imei) {
		Dev d = find(imei);
		if (d == null)
			throw new IllegalArgumentException("no watch " + imei + " in the seed");
		return d;
	}

	Acc byName(String name) {
		for (Acc a : accounts.values())
			if (s(a.info, "user_name").equals(name))
				return a;
		return null;
	}

	static String id(Dev d) {
		return s(d.info, "device_id");
	}

	static JsonObject byKey(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l)
			if (s(o, k).equals(v))
				return o;
		return null;
	}

	static JsonArray list(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(o);
		return a;
	}

	static JsonObject ok(String msg) {
		return obj("r", "1", "msg", msg);
	}

	static JsonObject err(String msg) {
		return obj("r", "0", "msg", msg);
	}

	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String g(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static int num(String s) {
		return s.matches("-?\\d+") ? Integer.parseInt(s) : -1;
	}

	static String money(double m) {
		return String.format(Locale.ROOT, "%.2f", m);
	}
}
