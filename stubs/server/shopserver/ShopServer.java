// Stand-in for the shop's server, for tests and local runs (the real server cannot be had).
// A small HTTP server on localhost that answers the app's API (every URLString endpoint) from
// in-memory state seeded from /shopserver/shop-data.json. It sends no SMS: each message is
// logged with its phone and the last one per phone is kept for lastSms.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ChineseCalendar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.MonthDay;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer implements HttpHandler {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
	private static final String[] PKEYS = { "pkey", "pkey2", "pkey3", "pkey4", "pkey5" };
	private static final String[] WEEK = { "一", "二", "三", "四", "五", "六", "日" };
	// The last SMS text per phone, shared by all instances.
	private static final Map<String, String> SMS = new ConcurrentHashMap<>();

	private final HttpServer server;
	private final JsonObject seed;
	private final Map<String, JsonObject> products = new LinkedHashMap<>();
	private final Map<String, JsonObject> accounts = new LinkedHashMap<>(); // by phone
	private final Map<String, String> regCodes = new HashMap<>();
	private final Map<String, String> loginCodes = new HashMap<>();
	private final List<JsonObject> contacts = new ArrayList<>();
	private final List<JsonObject> orders = new ArrayList<>();
	private final Map<String, JsonObject> coupons = new LinkedHashMap<>(); // by phone, one each
	private final List<JsonObject> birthdays = new ArrayList<>();
	private final List<JsonObject> complaints = new ArrayList<>();
	private final List<JsonObject> messages = new ArrayList<>();
	private final Random random = new Random();
	private int nextId = 1;
	private int nextOrder = 100001;
	// "http://<Host header>/" of the current request; requests are handled one at a time on the
	// server's dispatcher thread (no executor is set).
	private String base;

	private ShopServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(
				ShopServer.class.getResourceAsStream("/shopserver/shop-data.json"), UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement e : seed.getAsJsonArray("products")) {
			products.put(s(e.getAsJsonObject(), "proid"), e.getAsJsonObject());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public static ShopServer start(int port) throws IOException {
		ShopServer shop = new ShopServer(port);
		shop.server.start();
		return shop;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static String lastSms(String phone) {
		return SMS.get(phone);
	}

	public static void main(String[] args) throws IOException {
		ShopServer shop = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[shop server] http://localhost:" + shop.getPort() + "/");
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
		if (path.startsWith("index.php/")) {
			path = path.substring("index.php/".length());
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host == null ? "localhost:" + getPort() : host) + "/";
		int code = 200;
		String type;
		byte[] body;
		try {
			Object reply = route(path, request(ex));
			if (reply == null) {
				code = 404;
				type = "text/plain; charset=UTF-8";
				body = ("not found: " + path).getBytes(UTF_8);
			} else if (reply instanceof byte[]) {
				type = "image/png";
				body = (byte[]) reply;
			} else if (reply instanceof String) {
				type = "text/html; charset=UTF-8";
				body = ((String) reply).getBytes(UTF_8);
			} else {
				type = "application/json; charset=UTF-8";
				body = GSON.toJson((JsonElement) reply).getBytes(UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=UTF-8";
			body = ("error: " + e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSON object in the form field jsonstr (body or query), or {} when there is none. */
	private static JsonObject request(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form = query + "&" + form;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), UTF_8).equals("jsonstr")) {
				JsonElement e = JsonParser.parseString(URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				if (e.isJsonObject()) {
					return e.getAsJsonObject();
				}
			}
		}
		return new JsonObject();
	}

	private Object route(String p, JsonObject q) throws IOException {
		switch (p) {
		case "Index/startbanner": return obj("startbanner", urls(seed.getAsJsonArray("startbanners")));
		case "Ads/getBanner": return banners();
		case "Index/index": return homeSections();
		case "Other/getconfig": return config();
		case "Other/getJrInfo": return seed.get("festival");
		case "List/mainclass": return mainClass(q);
		case "List/categoryclass": return categoryClass(q);
		case "List/class_list": return classList(q);
		case "List/classSearch": return search(q);
		case "Product": return productDetails(q);
		case "Product/getChiCun": return sizes(q);
		case "Product/getpinglun": return comments(q);
		case "Shengshiquxian/getsheng": return provinces();
		case "Shengshiquxian/getshi": return cities(q);
		case "Shengshiquxian/getquxian": return districts(q);
		case "Userreg/getRegVerify": return sendCode(q, false);
		case "Userreg/sendPhoneCode_login": return sendCode(q, true);
		case "Userreg/RegCodeVerify": return checkRegCode(q);
		case "Userreg/RegUsers": return register(q);
		case "Userreg/LoginUsers": return login(q);
		case "Userreg/backpass": return resetPassword(q);
		case "Userreg/editpass": return changePassword(q);
		case "Userreg/getUsersInfo": return userInfo(q);
		case "Userreg/updateUser": return updateUser(q);
		case "Userreg/checkNewUser": return checkNewUser(q);
		case "Userreg/getUsual": return contactList(q);
		case "Userreg/addUsual": return saveContact(q, false);
		case "Userreg/updateUsual": return saveContact(q, true);
		case "Userreg/delUsual": return deleteContact(q);
		case "Userreg/setMoren": return setDefaultContact(q);
		case "Userreg/getDefaultUsual": return defaultContact(q);
		case "Userreg/getOrderCount": return orderCount(q);
		case "Userreg/gettousuorder": return complaintOrders(q);
		case "Userreg/sendtousu": return complain(q);
		case "Userreg/sendliuyan": return leaveMessage(q);
		case "Orders/addOk": return addOrder(q);
		case "Orders/orderlist": return orderList(q);
		case "Orders/sorderok": return findOrders(q);
		case "Orders/orderinfo": {
			String phone = s(q, "Husername");
			return orderInfo(s(q, "OID"), o -> !phone.isEmpty()
					&& (phone.equals(s(o, "Husername")) || phone.equals(s(o, "CustomerPhone"))));
		}
		case "Orders/cxorderinfo":
			return orderInfo(s(q, "OID"), o -> !s(q, "ding").isEmpty() && s(q, "ding").equals(s(o, "CustomerPhone")));
		case "Orders/getkefu": return seed.get("kefu");
		case "Orders/sendbanktophone": return sendBank(q);
		case "Other/getbank": return seed.get("banks");
		case "Youhuiquan/getquan": return issueCoupon(q);
		case "Huodong/index": return promotion(q);
		case "Sempage": return sempage();
		case "Help": return helpList();
		case "Birthday/add": return saveBirthday(q, false);
		case "Birthday/edit": return saveBirthday(q, true);
		case "Birthday/del": return deleteBirthday(q);
		case "Birthday/editWarnFriend": return setWarn(q);
		case "Birthday/getFriend": return friends(q);
		case "Birthday/editinfo": return birthdayInfo(q);
		case "kefu": return consultPage();
		default: break;
		}
		if (p.startsWith("img/") && p.endsWith(".png")) {
			return png(p.substring(4, p.length() - 4));
		}
		if (p.startsWith("Product/getProImg/proid/")) {
			return productImagesPage(p.substring("Product/getProImg/proid/".length()));
		}
		if (p.startsWith("Help/id/")) {
			return helpPage(p.substring("Help/id/".length()));
		}
		if (p.startsWith("Orders/rili/okdate")) {
			return deliveryDatePage(date(p.substring("Orders/rili/okdate".length()).replace("/", "")));
		}
		if (p.startsWith("Birthday/getBirthday/okdate")) {
			return birthdayDatePage(date(p.substring("Birthday/getBirthday/okdate".length()).replace("/", "")));
		}
		if (p.matches("\\d-[A-Za-z0-9_]+")) {
			return categoryPage(p);
		}
		return null;
	}

	// ---- home, config, promotions, help

	private JsonArray banners() {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject();
			a.add(obj("img", img(s(b, "img")), "type", n(b, "type"), "hddir", s(b, "hddir")));
		}
		return a;
	}

	private JsonArray homeSections() {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("sections")) {
			JsonObject section = e.getAsJsonObject();
			JsonArray pros = new JsonArray();
			for (JsonElement id : section.getAsJsonArray("proids")) {
				pros.add(product(products.get(id.getAsString())));
			}
			JsonObject cat = category(s(section, "pcate"));
			a.add(obj("title", s(section, "title"), "pcate", s(section, "pcate"),
					"url", categoryUrl(cat, allKeys(cat)), "pros", pros));
		}
		return a;
	}

	private JsonObject config() {
		JsonObject c = seed.getAsJsonObject("config");
		return obj("status", 1, "phone", s(c, "phone"), "qq", s(c, "qq"), "mzxk", base + "kefu");
	}

	private JsonObject promotion(JsonObject q) {
		for (JsonElement e : seed.getAsJsonArray("huodong")) {
			JsonObject hd = e.getAsJsonObject();
			if (!s(hd, "hddir").equals(s(q, "hddir"))) {
				continue;
			}
			JsonArray pros = new JsonArray();
			for (JsonElement g : hd.getAsJsonArray("pros")) {
				JsonObject group = g.getAsJsonObject();
				JsonArray proarr = new JsonArray();
				for (JsonElement x : group.getAsJsonArray("proarr")) {
					JsonObject p = products.get(s(x.getAsJsonObject(), "proid"));
					proarr.add(obj("zimg", litpic(p), "proname", s(p, "proname"), "hotword", s(x.getAsJsonObject(), "hotword"),
							"price", String.valueOf(price(p)), "pcate", s(p, "pcate"), "proid", s(p, "proid")));
				}
				pros.add(obj("f_img", group.has("f_img") ? img(s(group, "f_img")) : null, "proarr", proarr));
			}
			return obj("banner", img(s(hd, "banner")), "pros", pros);
		}
		return obj("status", 0, "msg", "活动不存在", "banner", "", "pros", new JsonArray());
	}

	private JsonArray sempage() {
		JsonArray a = new JsonArray();
		for (JsonElement id : seed.getAsJsonArray("sempage")) {
			JsonObject p = products.get(id.getAsString());
			a.add(obj("img", litpic(p), "proname", s(p, "proname"), "price", String.valueOf(price(p)),
					"pcate", s(p, "pcate"), "proid", s(p, "proid")));
		}
		return a;
	}

	private JsonArray helpList() {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("help")) {
			JsonArray list = new JsonArray();
			for (JsonElement x : e.getAsJsonObject().getAsJsonArray("list")) {
				list.add(obj("id", s(x.getAsJsonObject(), "id"), "title", s(x.getAsJsonObject(), "title")));
			}
			a.add(obj("title", s(e.getAsJsonObject(), "title"), "list", list));
		}
		return a;
	}

	// ---- categories and products

	private JsonObject category(String pcate) {
		for (JsonElement e : seed.getAsJsonArray("categories")) {
			if (s(e.getAsJsonObject(), "pcate").equals(pcate)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One "all" per key slot of the category url, e.g. 4 for cakes (1-all_all_all_all). */
	private static List<String> allKeys(JsonObject cat) {
		return new ArrayList<>(Collections.nCopies(n(cat, "slots"), "all"));
	}

	private String categoryUrl(JsonObject cat, List<String> keys) {
		return base + s(cat, "pcate") + "-" + String.join("_", keys);
	}

	private JsonArray mainClass(JsonObject q) {
		JsonArray a = new JsonArray();
		JsonObject cat = category(s(q, "pcate"));
		if (cat != null) {
			for (JsonElement e : cat.getAsJsonArray("mainclass")) {
				JsonObject m = e.getAsJsonObject();
				a.add(obj("txt", s(m, "txt"), "url", base + s(cat, "pcate") + "-" + s(m, "keys")));
			}
		}
		return a;
	}

	/** Filter groups; group i narrows key slot i of the category url. */
	private JsonArray categoryClass(JsonObject q) {
		JsonArray a = new JsonArray();
		JsonObject cat = category(s(q, "pcate"));
		if (cat == null) {
			return a;
		}
		JsonArray filters = cat.getAsJsonArray("filters");
		for (int g = 0; g < filters.size(); g++) {
			JsonObject group = filters.get(g).getAsJsonObject();
			JsonArray list = new JsonArray();
			for (JsonElement e : group.getAsJsonArray("list")) {
				List<String> keys = allKeys(cat);
				keys.set(g, s(e.getAsJsonObject(), "tag"));
				list.add(obj("txt", s(e.getAsJsonObject(), "txt"), "url", categoryUrl(cat, keys)));
			}
			a.add(obj("name", s(group, "name"), "key", s(group, "key"), "list", list));
		}
		return a;
	}

	private JsonArray classList(JsonObject q) {
		String pcate = s(q, "pcate");
		String url = s(q, "url");
		String last = url.substring(url.lastIndexOf('/') + 1);
		Set<String> need = new HashSet<>();
		if (last.startsWith(pcate + "-")) {
			Collections.addAll(need, last.substring(pcate.length() + 1).split("_"));
		}
		for (String k : PKEYS) {
			need.add(s(q, k));
		}
		need.remove("all");
		need.remove("");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : products.values()) {
			if (s(p, "pcate").equals(pcate) && tags(p).containsAll(need)) {
				found.add(p);
			}
		}
		switch (n(q, "order")) {
		case 1: found.sort(Comparator.comparingInt(p -> -n(p, "newest"))); break;
		case 2: found.sort(Comparator.comparingInt(ShopServer::price)); break;
		case 3: found.sort(Comparator.comparingInt(p -> -price(p))); break;
		case 4: found.sort(Comparator.comparingInt(p -> -n(p, "sales"))); break;
		default: break;
		}
		return page(found, n(q, "page"), n(q, "pagecount") > 0 ? n(q, "pagecount") : 20);
	}

	private JsonArray search(JsonObject q) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : products.values()) {
			if (s(p, "proname").contains(s(q, "keyword"))) {
				found.add(p);
			}
		}
		return page(found, n(q, "page"), n(q, "pagecount") > 0 ? n(q, "pagecount") : 6);
	}

	private JsonArray page(List<JsonObject> list, int page, int count) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(page, 0) * count; i < list.size() && i < (Math.max(page, 0) + 1) * count; i++) {
			a.add(product(list.get(i)));
		}
		return a;
	}

	private JsonElement productDetails(JsonObject q) {
		JsonObject p = products.get(s(q, "proid"));
		return p == null ? fail("商品不存在") : product(p);
	}

	/** ProductItem: price, fujia and fujiashow are those of the first (default) size. */
	private JsonObject product(JsonObject p) {
		JsonObject size = p.getAsJsonArray("sizes").get(0).getAsJsonObject();
		JsonArray images = urls(p.getAsJsonArray("images"));
		return obj("proid", s(p, "proid"), "pcate", s(p, "pcate"), "proname", s(p, "proname"),
				"price", n(size, "price"), "ydprice", n(p, "ydprice"), "fujia", s(size, "text"),
				"fujiashow", s(size, "show"), "litpic", images.get(0), "infoimgs", images, "timg", images,
				"huodongTxt", s(p, "huodongTxt"),
				"hcArr", p.has("hcArr") ? p.get("hcArr") : obj("hc", "", "bz", "", "hy", "", "sych", ""));
	}

	private JsonArray sizes(JsonObject q) {
		JsonArray a = new JsonArray();
		JsonObject p = products.get(s(q, "proid"));
		if (p != null) {
			for (JsonElement e : p.getAsJsonArray("sizes")) {
				JsonObject size = e.getAsJsonObject();
				a.add(obj("show", s(size, "show"), "text", s(size, "text"), "price", s(size, "price")));
			}
		}
		return a;
	}

	/** The size whose key is fujia, or the default (first) size. */
	private static JsonObject size(JsonObject p, String fujia) {
		for (JsonElement e : p.getAsJsonArray("sizes")) {
			if (s(e.getAsJsonObject(), "text").equals(fujia)) {
				return e.getAsJsonObject();
			}
		}
		return p.getAsJsonArray("sizes").get(0).getAsJsonObject();
	}

	private static int price(JsonObject p) {
		return n(size(p, ""), "price");
	}

	private String litpic(JsonObject p) {
		return img(p.getAsJsonArray("images").get(0).getAsString());
	}

	private static Set<String> tags(JsonObject p) {
		Set<String> tags = new HashSet<>();
		for (JsonElement e : p.getAsJsonArray("tags")) {
			tags.add(e.getAsString());
		}
		return tags;
	}

	private JsonObject comments(JsonObject q) {
		JsonObject p = products.get(s(q, "proid"));
		JsonArray all = p == null ? new JsonArray() : p.getAsJsonArray("comments");
		int count = n(q, "pcount") > 0 ? n(q, "pcount") : 3;
		int from = Math.max(n(q, "p"), 0) * count;
		JsonArray data = new JsonArray();
		for (int i = from; i < all.size() && i < from + count; i++) {
			JsonObject c = all.get(i).getAsJsonObject();
			data.add(obj("pcate", n(p, "pcate"), "proid", s(p, "proid"), "proimg", litpic(p),
					"pWriter", s(c, "pWriter"), "pContent", s(c, "pContent")));
		}
		return obj("count", all.size(), "data", data);
	}

	// ---- provinces, cities, districts

	private JsonArray provinces() {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("provinces")) {
			a.add(obj("shengid", n(e.getAsJsonObject(), "shengid"), "sname", s(e.getAsJsonObject(), "sname")));
		}
		return a;
	}

	private JsonArray cities(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("provinces")) {
			if (n(e.getAsJsonObject(), "shengid") == n(q, "shengid")) {
				for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
					a.add(obj("shiid", n(c.getAsJsonObject(), "shiid"), "mingcheng", s(c.getAsJsonObject(), "mingcheng")));
				}
			}
		}
		return a;
	}

	private JsonArray districts(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("provinces")) {
			for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
				if (n(c.getAsJsonObject(), "shiid") == n(q, "shiid")) {
					for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
						a.add(obj("quid", n(d.getAsJsonObject(), "quid"), "quname", s(d.getAsJsonObject(), "quname")));
					}
				}
			}
		}
		return a;
	}

	/** Province, city and district names of the ids, or null when they do not belong together. */
	private String[] region(int shengid, int shiid, int quid) {
		for (JsonElement e : seed.getAsJsonArray("provinces")) {
			JsonObject sheng = e.getAsJsonObject();
			if (n(sheng, "shengid") != shengid) {
				continue;
			}
			for (JsonElement c : sheng.getAsJsonArray("cities")) {
				JsonObject shi = c.getAsJsonObject();
				if (n(shi, "shiid") != shiid) {
					continue;
				}
				for (JsonElement d : shi.getAsJsonArray("districts")) {
					if (n(d.getAsJsonObject(), "quid") == quid) {
						return new String[] { s(sheng, "sname"), s(shi, "mingcheng"), s(d.getAsJsonObject(), "quname") };
					}
				}
			}
		}
		return null;
	}

	// ---- accounts

	/** The account named by HuserID/userid and/or Husername/username (all given ones must match). */
	private JsonObject user(JsonObject q) {
		String id = s(q, q.has("HuserID") ? "HuserID" : "userid");
		String phone = s(q, q.has("Husername") ? "Husername" : "username");
		for (JsonObject a : accounts.values()) {
			if ((!id.isEmpty() || !phone.isEmpty()) && (id.isEmpty() || id.equals(s(a, "HuserID")))
					&& (phone.isEmpty() || phone.equals(s(a, "Husername")))) {
				return a;
			}
		}
		return null;
	}

	// A registration code needs an unregistered phone, a login code a registered one.
	private JsonObject sendCode(JsonObject q, boolean forLogin) {
		String phone = s(q, "phone");
		if (!PHONE.matcher(phone).matches()) {
			return fail("手机号格式不正确");
		}
		if (accounts.containsKey(phone) != forLogin) {
			return fail(forLogin ? "该手机号未注册" : "该手机号已注册");
		}
		Map<String, String> codes = forLogin ? loginCodes : regCodes;
		codes.put(phone, code());
		sms(phone, "验证码：" + codes.get(phone));
		return ok("验证码已发送");
	}

	private JsonObject checkRegCode(JsonObject q) {
		String code = regCodes.get(s(q, "phone"));
		return code != null && code.equals(s(q, "regcode")) ? ok("验证成功") : fail("验证码错误");
	}

	private JsonObject register(JsonObject q) {
		String phone = s(q, "phone");
		if (!PHONE.matcher(phone).matches()) {
			return fail("手机号格式不正确");
		}
		if (accounts.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (s(q, "nickname").trim().isEmpty() || s(q, "userpass").isEmpty()) {
			return fail("请填写昵称和密码");
		}
		accounts.put(phone, obj("Husername", phone, "HuserID", String.valueOf(nextId++), "Hname", s(q, "nickname"),
				"Hemail", "", "Haddr", "", "Hsex", 1, "Hjifen", 0, "Hcent", 0, "pass", s(q, "userpass")));
		regCodes.remove(phone);
		return ok("注册成功");
	}

	/** Password login, or with the last login code (which then is used up). */
	private JsonObject login(JsonObject q) {
		String phone = s(q, "phone");
		String pass = s(q, "userpass");
		JsonObject a = accounts.get(phone);
		boolean byCode = !pass.isEmpty() && pass.equals(loginCodes.get(phone));
		if (a == null || pass.isEmpty() || !(pass.equals(s(a, "pass")) || byCode)) {
			return fail("用户名或密码错误");
		}
		if (byCode) {
			loginCodes.remove(phone);
		}
		return obj("status", 1, "msg", "登录成功", "Husername", phone, "HuserID", s(a, "HuserID"), "Hname", s(a, "Hname"));
	}

	private JsonObject resetPassword(JsonObject q) {
		JsonObject a = accounts.get(s(q, "phone"));
		if (a == null) {
			return fail("该手机号未注册");
		}
		a.addProperty("pass", code());
		sms(s(a, "Husername"), "新密码：" + s(a, "pass"));
		return ok("新密码已发送到您的手机");
	}

	private JsonObject changePassword(JsonObject q) {
		JsonObject a = user(q);
		if (a == null) {
			return fail("用户不存在");
		}
		if (!s(a, "pass").equals(s(q, "oldpass"))) {
			return fail("原密码错误");
		}
		if (s(q, "newpass").isEmpty()) {
			return fail("请输入新密码");
		}
		a.addProperty("pass", s(q, "newpass"));
		return ok("密码修改成功");
	}

	private JsonObject userInfo(JsonObject q) {
		JsonObject a = user(q);
		if (a == null) {
			return fail("用户不存在");
		}
		JsonObject info = a.deepCopy();
		info.remove("pass");
		return info;
	}

	private JsonObject updateUser(JsonObject q) {
		JsonObject a = user(q);
		if (a == null) {
			return fail("用户不存在");
		}
		if (s(q, "Hname").trim().isEmpty()) {
			return fail("请输入昵称");
		}
		a.addProperty("Hname", s(q, "Hname"));
		a.addProperty("Hemail", s(q, "Hemail"));
		a.addProperty("Haddr", s(q, "Haddr"));
		a.addProperty("Hsex", n(q, "Hsex") == 1 ? 1 : 0);
		return ok("修改成功");
	}

	private JsonObject checkNewUser(JsonObject q) {
		String phone = s(q, "phone");
		if (!PHONE.matcher(phone).matches()) {
			return obj("status", 2, "msg", "手机号格式不正确");
		}
		int cut = n(seed.getAsJsonObject("config"), "newUserCut");
		return ordersOf(phone) == 0 ? obj("status", 1, "msg", "新用户立减" + cut + "元", "yhje", cut) : fail("老用户不参加新用户立减");
	}

	// ---- contacts (常用收货人)

	private List<JsonObject> contactsOf(JsonObject a) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : contacts) {
			if (a != null && s(c, "userid").equals(s(a, "HuserID"))) {
				list.add(c);
			}
		}
		return list;
	}

	private JsonObject contact(JsonObject a, int id) {
		for (JsonObject c : contactsOf(a)) {
			if (n(c, "id") == id) {
				return c;
			}
		}
		return null;
	}

	private JsonObject contactItem(JsonObject c) {
		String[] r = region(n(c, "shengid"), n(c, "shiid"), n(c, "quid"));
		JsonObject o = c.deepCopy();
		o.remove("userid");
		o.addProperty("shengname", r[0]);
		o.addProperty("shiname", r[1]);
		o.addProperty("quname", r[2]);
		return o;
	}

	private JsonArray contactList(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonObject c : contactsOf(user(q))) {
			a.add(contactItem(c));
		}
		return a;
	}

	private JsonObject saveContact(JsonObject q, boolean update) {
		JsonObject a = user(q);
		if (a == null) {
			return fail("请先登录");
		}
		if (s(q, "hname").trim().isEmpty() || s(q, "htel").trim().isEmpty() || s(q, "Haddr").trim().isEmpty()
				|| region(n(q, "shengid"), n(q, "shiid"), n(q, "quid")) == null) {
			return fail("请填写完整的收货人信息");
		}
		JsonObject c = update ? contact(a, n(q, "id")) : obj("id", nextId++, "userid", s(a, "HuserID"),
				"moren", contactsOf(a).isEmpty() ? 1 : 0);
		if (c == null) {
			return fail("联系人不存在");
		}
		c.addProperty("hname", s(q, "hname"));
		c.addProperty("htel", s(q, "htel"));
		c.addProperty("addr", s(q, "Haddr"));
		c.addProperty("shengid", n(q, "shengid"));
		c.addProperty("shiid", n(q, "shiid"));
		c.addProperty("quid", n(q, "quid"));
		if (!update) {
			contacts.add(c);
		}
		return ok(update ? "修改成功" : "添加成功");
	}

	private JsonObject deleteContact(JsonObject q) {
		JsonObject a = user(q);
		JsonObject c = contact(a, n(q, "id"));
		if (c == null) {
			return fail("联系人不存在");
		}
		contacts.remove(c);
		List<JsonObject> rest = contactsOf(a);
		if (n(c, "moren") == 1 && !rest.isEmpty()) {
			rest.get(0).addProperty("moren", 1);
		}
		return ok("删除成功");
	}

	/** {Husername, Huserid}: Huserid is the contact's id. */
	private JsonObject setDefaultContact(JsonObject q) {
		JsonObject a = accounts.get(s(q, "Husername"));
		JsonObject c = contact(a, n(q, "Huserid"));
		if (c == null) {
			return fail("联系人不存在");
		}
		for (JsonObject other : contactsOf(a)) {
			other.addProperty("moren", other == c ? 1 : 0);
		}
		return ok("设置成功");
	}

	private JsonObject defaultContact(JsonObject q) {
		for (JsonObject c : contactsOf(user(q))) {
			if (n(c, "moren") == 1) {
				return contactItem(c);
			}
		}
		return obj("id", 0, "hname", "", "htel", "", "addr", "", "shengid", 0, "shiid", 0, "quid", 0,
				"shengname", "", "shiname", "", "quname", "", "moren", 0);
	}

	// ---- orders

	/** Number of orders placed with this orderer phone. */
	private int ordersOf(String phone) {
		int count = 0;
		for (JsonObject o : orders) {
			if (s(o, "CustomerPhone").equals(phone)) {
				count++;
			}
		}
		return count;
	}

	private JsonObject addOrder(JsonObject q) {
		JsonArray items = q.has("items") && q.get("items").isJsonArray() ? q.getAsJsonArray("items") : new JsonArray();
		String[] r = region(n(q, "shengid"), n(q, "shiid"), n(q, "quid"));
		if (items.size() == 0) {
			return fail("购物车中没有商品");
		}
		if (s(q, "CustomerName").trim().isEmpty() || s(q, "CustomerPhone").trim().isEmpty()) {
			return fail("请填写订购人信息");
		}
		if (s(q, "ShouhuaName").trim().isEmpty() || s(q, "ShouhuaPhone").trim().isEmpty()
				|| s(q, "ShouhuaAddress").trim().isEmpty() || r == null) {
			return fail("请填写收货人信息");
		}
		if (s(q, "ShouhuaTime").trim().isEmpty()) {
			return fail("请选择配送日期");
		}
		int total = 0;
		JsonArray detail = new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject p = products.get(s(item, "proid"));
			if (p == null) {
				return fail("商品不存在：" + s(item, "proid"));
			}
			JsonObject size = size(p, s(item, "fujia"));
			int number = Math.max(n(item, "number"), 1);
			total += n(size, "price") * number;
			detail.add(obj("litpic", p.getAsJsonArray("images").get(0).getAsString(), "productName", s(p, "proname"),
					"unitPrice", s(size, "price"), "quantity", number, "productFujia", s(size, "show")));
		}
		JsonObject coupon = null;
		int yhje = 0;
		if (!s(q, "yhno").isEmpty()) {
			for (JsonObject c : coupons.values()) {
				if (s(c, "yhno").equals(s(q, "yhno"))) {
					coupon = c;
				}
			}
			if (coupon == null || !s(coupon, "yhpass").equals(s(q, "yhpass"))) {
				return fail("优惠券卡号或密码错误");
			}
			if (n(coupon, "used") == 1) {
				return fail("优惠券已使用");
			}
			yhje = n(coupon, "value");
			coupon.addProperty("used", 1);
		} else if (ordersOf(s(q, "CustomerPhone")) == 0) {
			yhje = n(seed.getAsJsonObject("config"), "newUserCut");
		}
		yhje = Math.min(yhje, total);
		JsonObject a = user(q);
		String oid = String.valueOf(nextOrder++);
		orders.add(obj("newOID", oid, "Husername", a == null ? "" : s(a, "Husername"),
				"CustomerName", s(q, "CustomerName"), "CustomerPhone", s(q, "CustomerPhone"),
				"ShouhuaName", s(q, "ShouhuaName"), "ShouhuaPhone", s(q, "ShouhuaPhone"),
				"ShouhuaTime", s(q, "ShouhuaTime"), "ShouhuaShiduan", s(q, "ShouhuaShiduan"),
				"shengid", n(q, "shengid"), "shiid", n(q, "shiid"), "quid", n(q, "quid"),
				"ShouhuaAddress", s(q, "ShouhuaAddress"), "ShouhuaLiuyan", s(q, "ShouhuaLiuyan"),
				"Teshuyaoqiu", s(q, "Teshuyaoqiu"), "gonghao", n(q, "gonghao"), "lailu", s(q, "lailu"),
				"total", total, "yhje", yhje, "GrandTotal", total - yhje, "ozt", "待付款",
				"otime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
				"detail", detail));
		return obj("status", 1, "msg", "下单成功", "newOID", oid, "yhje", yhje);
	}

	/** The order's products with absolute image urls. */
	private JsonArray details(JsonObject o) {
		JsonArray a = o.getAsJsonArray("detail").deepCopy();
		for (JsonElement e : a) {
			e.getAsJsonObject().addProperty("litpic", img(s(e.getAsJsonObject(), "litpic")));
		}
		return a;
	}

	private JsonObject orderItem(JsonObject o) {
		return obj("newOID", s(o, "newOID"), "price", s(o, "GrandTotal"), "ozt", s(o, "ozt"),
				"shouhuaName", s(o, "ShouhuaName"), "otime", s(o, "otime"), "detail", details(o));
	}

	/** Orders matching the test, newest first. */
	private List<JsonObject> ordersWhere(Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : orders) {
			if (test.test(o)) {
				list.add(0, o);
			}
		}
		return list;
	}

	private JsonArray orderList(JsonObject q) {
		String phone = s(q, "Husername");
		Map<String, String> status = Map.of("dfk", "待付款", "dsh", "待收货", "yqx", "已取消");
		String ozt = status.get(s(q, "type"));
		JsonArray a = new JsonArray();
		for (JsonObject o : ordersWhere(o -> !phone.isEmpty() && phone.equals(s(o, "Husername"))
				&& (ozt == null || ozt.equals(s(o, "ozt"))))) {
			a.add(orderItem(o));
		}
		return a;
	}

	private JsonArray findOrders(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonObject o : ordersWhere(o -> !s(q, "shua").isEmpty() && s(q, "shua").equals(s(o, "ShouhuaPhone"))
				&& s(q, "bzhao").equals(s(o, "CustomerPhone")))) {
			a.add(orderItem(o));
		}
		return a;
	}

	private JsonObject orderCount(JsonObject q) {
		String phone = s(q, "username");
		int dfk = 0;
		int dsh = 0;
		for (JsonObject o : ordersWhere(o -> !phone.isEmpty() && phone.equals(s(o, "Husername")))) {
			dfk += s(o, "ozt").equals("待付款") ? 1 : 0;
			dsh += s(o, "ozt").equals("待收货") ? 1 : 0;
		}
		return obj("dfk", dfk, "dsh", dsh);
	}

	private JsonObject orderInfo(String oid, Predicate<JsonObject> mayView) {
		for (JsonObject o : orders) {
			if (s(o, "newOID").equals(oid) && mayView.test(o)) {
				String[] r = region(n(o, "shengid"), n(o, "shiid"), n(o, "quid"));
				return obj("status", 1, "newOID", oid, "ozt", s(o, "ozt"), "ShouhuaName", s(o, "ShouhuaName"),
						"ShouhuaPhone", s(o, "ShouhuaPhone"), "address", r[0] + r[1] + r[2] + s(o, "ShouhuaAddress"),
						"ShouhuaTime", s(o, "ShouhuaTime"), "ShouhuaShiduan", s(o, "ShouhuaShiduan"),
						"ShouhuaLiuyan", s(o, "ShouhuaLiuyan"), "Teshuyaoqiu", s(o, "Teshuyaoqiu"),
						"GrandTotal", n(o, "GrandTotal"), "yhje", n(o, "yhje"), "detail", details(o));
			}
		}
		return fail("订单不存在");
	}

	private JsonArray complaintOrders(JsonObject q) {
		JsonArray a = new JsonArray();
		String phone = s(q, "Husername");
		for (JsonObject o : ordersWhere(o -> !phone.isEmpty() && phone.equals(s(o, "Husername")))) {
			a.add(obj("newOID", s(o, "newOID"), "shouhuaName", s(o, "ShouhuaName")));
		}
		return a;
	}

	private JsonObject complain(JsonObject q) {
		if (s(q, "uname").trim().isEmpty() || s(q, "utel").trim().isEmpty() || s(q, "content").trim().isEmpty()) {
			return fail("请填写姓名、电话和投诉内容");
		}
		if (ordersWhere(o -> s(o, "newOID").equals(s(q, "newOID"))).isEmpty()) {
			return fail("订单不存在");
		}
		complaints.add(q);
		return ok("投诉已提交，我们会尽快处理");
	}

	private JsonObject leaveMessage(JsonObject q) {
		if (s(q, "content").trim().isEmpty()) {
			return fail("请输入留言内容");
		}
		messages.add(q);
		return ok("留言成功");
	}

	private JsonObject sendBank(JsonObject q) {
		if (!PHONE.matcher(s(q, "phone")).matches()) {
			return fail("手机号格式不正确");
		}
		sms(s(q, "phone"), s(q, "content"));
		return ok("发送成功");
	}

	/** key = lowercase hex MD5 of today's date yyyyMMdd; one coupon per phone. */
	private JsonObject issueCoupon(JsonObject q) {
		String phone = s(q, "phone");
		if (!PHONE.matcher(phone).matches()) {
			return fail("手机号格式不正确");
		}
		if (!md5(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)).equals(s(q, "key"))) {
			return fail("请求无效");
		}
		if (coupons.containsKey(phone)) {
			return fail("已领取过");
		}
		JsonObject c = obj("yhno", "YH" + (10000001 + coupons.size()), "yhpass", code(),
				"value", n(seed.getAsJsonObject("config"), "couponValue"), "used", 0);
		coupons.put(phone, c);
		sms(phone, "优惠券卡号：" + s(c, "yhno") + " 密码：" + s(c, "yhpass"));
		return ok("领取成功，卡号和密码已发送到您的手机");
	}

	// ---- birthdays

	private JsonObject birthday(String userid, int id, boolean self) {
		for (JsonObject b : birthdays) {
			if (s(b, "userid").equals(userid) && (self ? n(b, "isself") == 1 : n(b, "id") == id)) {
				return b;
			}
		}
		return null;
	}

	/** add, or edit (isself 1: the user's own entry, created when there is none yet). */
	private JsonObject saveBirthday(JsonObject q, boolean edit) {
		String userid = s(q, "userid");
		boolean self = n(q, "isself") == 1;
		LocalDate day = date(s(q, "birthday"));
		if (userid.isEmpty() || user(obj("HuserID", userid)) == null) {
			return fail("请先登录");
		}
		if (s(q, "name").trim().isEmpty()) {
			return fail("请输入姓名");
		}
		if (day == null) {
			return fail("请选择生日");
		}
		JsonObject b = self || edit ? birthday(userid, n(q, "id"), self) : null;
		if (b == null && edit && !self) {
			return fail("记录不存在");
		}
		if (b == null) {
			b = obj("id", nextId++, "userid", userid, "isself", self ? 1 : 0);
			birthdays.add(b);
		}
		b.addProperty("name", s(q, "name"));
		b.addProperty("birthday", day.toString());
		b.addProperty("birtype", q.has("birtype") ? n(q, "birtype") : 1);
		b.addProperty("iswarn", n(q, "iswarn"));
		for (String k : new String[] { "phone", "address", "qita", "beizhu" }) {
			b.addProperty(k, s(q, k));
		}
		return ok(edit ? "修改成功" : "添加成功");
	}

	private JsonObject deleteBirthday(JsonObject q) {
		JsonObject b = birthday(s(q, "userid"), n(q, "id"), false);
		if (b == null) {
			return fail("记录不存在");
		}
		birthdays.remove(b);
		return ok("删除成功");
	}

	private JsonObject setWarn(JsonObject q) {
		JsonArray warn = q.has("warn") && q.get("warn").isJsonArray() ? q.getAsJsonArray("warn") : new JsonArray();
		for (JsonElement e : warn) {
			JsonObject b = birthday(s(q, "userid"), n(e.getAsJsonObject(), "id"), false);
			if (b != null) {
				b.addProperty("iswarn", n(e.getAsJsonObject(), "type") == 1 ? 1 : 0);
			}
		}
		return ok("设置成功");
	}

	/** The user's friends, or JSON null when there are none. */
	private JsonElement friends(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonObject b : birthdays) {
			if (s(b, "userid").equals(s(q, "userid")) && n(b, "isself") == 0) {
				LocalDate day = LocalDate.parse(s(b, "birthday"));
				a.add(obj("id", n(b, "id"), "name", s(b, "name"),
						"gdate", day.format(DateTimeFormatter.ofPattern("MM月dd日")), "iswarn", n(b, "iswarn")));
			}
		}
		return a.size() == 0 ? JsonNull.INSTANCE : a;
	}

	/** {userid, id}: that friend; {userid} alone: the user's own entry (empty when none yet). */
	private JsonObject birthdayInfo(JsonObject q) {
		int id = n(q, "id");
		JsonObject b = birthday(s(q, "userid"), id, id == 0);
		if (b == null) {
			return id != 0 ? fail("记录不存在") : obj("id", 0, "name", "", "phone", "", "address", "", "qita", "",
					"beizhu", "", "birthday", "", "date", "", "numday", 0, "iswarn", 0, "birtype", 1);
		}
		LocalDate day = LocalDate.parse(s(b, "birthday"));
		LocalDate today = LocalDate.now();
		LocalDate next = n(b, "birtype") == 0 ? nextLunar(today, day) : MonthDay.from(day).atYear(today.getYear());
		if (next.isBefore(today)) {
			next = MonthDay.from(day).atYear(today.getYear() + 1);
		}
		String date = day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + (n(b, "birtype") == 1 ? " 公历" : " 农历");
		return obj("id", n(b, "id"), "name", s(b, "name"), "phone", s(b, "phone"), "address", s(b, "address"),
				"qita", s(b, "qita"), "beizhu", s(b, "beizhu"), "birthday", s(b, "birthday"), "date", date,
				"numday", (int) ChronoUnit.DAYS.between(today, next), "iswarn", n(b, "iswarn"), "birtype", n(b, "birtype"));
	}

	/**
	 * The first day from today whose Chinese-calendar month (not a leap one) and day are those of the
	 * entered date; the picker's solar day 31, which no Chinese month has, counts as the 30th.
	 */
	private static LocalDate nextLunar(LocalDate today, LocalDate day) {
		ChineseCalendar cc = new ChineseCalendar(Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		LocalDate next = today;
		int d = Math.min(day.getDayOfMonth(), 30);
		while (cc.get(Calendar.MONTH) != day.getMonthValue() - 1 || cc.get(Calendar.DAY_OF_MONTH) != d
				|| cc.get(Calendar.IS_LEAP_MONTH) == 1) {
			cc.add(Calendar.DATE, 1);
			next = next.plusDays(1);
		}
		return next;
	}

	// ---- pages for WebViews

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
				+ "<style>body{font-family:sans-serif;margin:8px;color:#333;background:#fff}"
				+ "a{display:inline-block;margin:3px;padding:6px 10px;border:1px solid #ccc;border-radius:4px;"
				+ "color:#333;text-decoration:none}a.on{background:#e4393c;border-color:#e4393c;color:#fff}"
				+ "img{width:100%;display:block;margin-bottom:4px}</style></head><body>" + body + "</body></html>";
	}

	/** Filter rows; a tap updates the selection and calls myObj.setpKey(TypeTopGsonItem JSON). */
	private String categoryPage(String p) {
		JsonObject cat = category(p.substring(0, p.indexOf('-')));
		if (cat == null) {
			return null;
		}
		List<String> keys = allKeys(cat);
		String[] given = p.substring(p.indexOf('-') + 1).split("_");
		for (int i = 0; i < keys.size() && i < given.length; i++) {
			keys.set(i, given[i]);
		}
		JsonObject cur = obj("pcate", n(cat, "pcate"));
		for (int i = 0; i < PKEYS.length; i++) {
			cur.addProperty(PKEYS[i], i < keys.size() ? keys.get(i) : "all");
		}
		cur.addProperty("order", 1);
		StringBuilder b = new StringBuilder("<script>var cur=" + GSON.toJson(cur) + ";"
				+ "function pick(a,k,v){cur[k]=v;var s=a.parentNode.getElementsByTagName('a');"
				+ "for(var i=0;i<s.length;i++)s[i].className='';a.className='on';"
				+ "if(window.myObj)myObj.setpKey(JSON.stringify(cur));}</script>");
		JsonArray filters = cat.getAsJsonArray("filters");
		for (int g = 0; g < filters.size() && g < PKEYS.length; g++) {
			JsonObject group = filters.get(g).getAsJsonObject();
			b.append("<div><b>").append(s(group, "name")).append("：</b>")
					.append(choice(PKEYS[g], "all", "全部", keys.get(g)));
			for (JsonElement e : group.getAsJsonArray("list")) {
				b.append(choice(PKEYS[g], s(e.getAsJsonObject(), "tag"), s(e.getAsJsonObject(), "txt"), keys.get(g)));
			}
			b.append("</div>");
		}
		return html(s(cat, "name"), b.toString());
	}

	private static String choice(String pkey, String tag, String txt, String current) {
		return "<a href=\"javascript:void(0)\"" + (tag.equals(current) ? " class=\"on\"" : "")
				+ " onclick=\"pick(this,'" + pkey + "','" + tag + "')\">" + txt + "</a>";
	}

	private static String dayLink(LocalDate d, String label, LocalDate selected) {
		return "<a href=\"javascript:void(0)\"" + (d.equals(selected) ? " class=\"on\"" : "")
				+ " onclick=\"myObj.setDate('" + d + "')\">" + label + "</a>";
	}

	/** The coming 30 days, from today. */
	private String deliveryDatePage(LocalDate selected) {
		StringBuilder b = new StringBuilder("<h3>请选择配送日期</h3>");
		LocalDate d = LocalDate.now();
		for (int i = 0; i < 30; i++, d = d.plusDays(1)) {
			b.append(dayLink(d, d.format(DateTimeFormatter.ofPattern("MM-dd")) + " 周" + WEEK[d.getDayOfWeek().ordinal()], selected));
		}
		return html("配送日期", b.toString());
	}

	/** The days of the month of the given date (default today), with links to other months and years. */
	private String birthdayDatePage(LocalDate selected) {
		LocalDate month = (selected == null ? LocalDate.now() : selected).withDayOfMonth(1);
		String prefix = base + "Birthday/getBirthday/okdate/";
		StringBuilder b = new StringBuilder("<h3>" + month.format(DateTimeFormatter.ofPattern("yyyy年M月")) + "</h3><div>");
		b.append("<a href=\"").append(prefix).append(month.minusYears(1)).append("\">上一年</a>")
				.append("<a href=\"").append(prefix).append(month.minusMonths(1)).append("\">上个月</a>")
				.append("<a href=\"").append(prefix).append(month.plusMonths(1)).append("\">下个月</a>")
				.append("<a href=\"").append(prefix).append(month.plusYears(1)).append("\">下一年</a></div><div>");
		for (LocalDate d = month; d.getMonth() == month.getMonth(); d = d.plusDays(1)) {
			b.append(dayLink(d, String.valueOf(d.getDayOfMonth()), selected));
		}
		return html("选择日期", b.append("</div>").toString());
	}

	private String productImagesPage(String proid) {
		JsonObject p = products.get(proid);
		if (p == null) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (JsonElement url : urls(p.getAsJsonArray("images"))) {
			b.append("<img src=\"").append(url.getAsString()).append("\">");
		}
		return html(s(p, "proname"), b.toString());
	}

	private String helpPage(String id) {
		for (JsonElement e : seed.getAsJsonArray("help")) {
			for (JsonElement x : e.getAsJsonObject().getAsJsonArray("list")) {
				JsonObject article = x.getAsJsonObject();
				if (s(article, "id").equals(id)) {
					return html(s(article, "title"), "<h3>" + s(article, "title") + "</h3><p>" + s(article, "body") + "</p>");
				}
			}
		}
		return null;
	}

	/** Stand-in for the live chat page. */
	private String consultPage() {
		JsonObject c = seed.getAsJsonObject("config");
		StringBuilder b = new StringBuilder("<h3>在线咨询</h3><p>客服电话：" + s(c, "phone") + "</p><p>客服QQ："
				+ s(c, "qq") + "</p><p>在线客服：");
		for (JsonElement e : seed.getAsJsonArray("kefu")) {
			b.append(s(e.getAsJsonObject(), "nickname")).append("（工号").append(s(e.getAsJsonObject(), "gonghao")).append("） ");
		}
		return html("在线咨询", b.append("</p>").toString());
	}

	/** A small solid-colour PNG, the colour derived from the name. */
	private static byte[] png(String name) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 160,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		int rgb = name.hashCode() & 0xFFFFFF;
		for (int y = 0; y < 160; y++) {
			for (int x = 0; x < 160; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- helpers

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int n(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(s(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A JSON object from key, value pairs (null values are left out of the reply). */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	private static JsonObject ok(String msg) {
		return obj("status", 1, "msg", msg);
	}

	private static JsonObject fail(String msg) {
		return obj("status", 0, "msg", msg);
	}

	private String img(String name) {
		return name.isEmpty() ? "" : base + "img/" + name + ".png";
	}

	private JsonArray urls(JsonArray names) {
		JsonArray a = new JsonArray();
		for (JsonElement e : names) {
			a.add(img(e.getAsString()));
		}
		return a;
	}

	private static LocalDate date(String text) {
		try {
			return LocalDate.parse(text.trim());
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private String code() {
		return String.format("%06d", random.nextInt(1000000));
	}

	private static void sms(String phone, String text) {
		SMS.put(phone, text);
		System.out.println("[shop server] SMS to " + phone + ": " + text);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
