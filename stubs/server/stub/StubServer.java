package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏中心后端（games.example 与 api.gamehub.example）的替身，
 * 供测试和启动时使用，并非真实服务器。
 */
public class StubServer {

	private static HttpsServer server;
	private static ExecutorService executor;
	private static JSONObject catalogue;
	// 游戏、分类、标签按 id 查找
	private static Map<String, JSONObject> gameById;
	private static Map<String, JSONArray> categoryGames, tagGames;

	// 玩家按 uid 存放，验证码按手机号存放（每个手机号一个）
	private static final Map<String, Player> players = new LinkedHashMap<>();
	private static final Map<String, String> codes = new ConcurrentHashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static int lastUid;

	private static class Player {
		String uid, token = UUID.randomUUID().toString(), mobile, password, nickname = "";
		int checkin;
		Player(String uid, String mobile, String password) { this.uid = uid; this.mobile = mobile; this.password = password; }
	}

	/** 请求出错：带状态码和提示 */
	@SuppressWarnings("serial")
	private static class Fail extends Exception {
		final int status;
		Fail(int status, String message) { super(message); this.status = status; }
	}

	public static synchronized void start() {
		if (server != null) return;
		try {
			catalogue = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/catalogue.json").toPath()), UTF_8));
			// 重建按 id 查找的表
			gameById = new HashMap<>();
			categoryGames = new HashMap<>();
			tagGames = new HashMap<>();
			JSONArray games = catalogue.getJSONArray("games"), cats = catalogue.getJSONArray("categories");
			for (int i = 0; i < games.length(); i++) gameById.put(games.getJSONObject(i).getString("id"), games.getJSONObject(i));
			for (int i = 0; i < cats.length(); i++) {
				JSONObject c = cats.getJSONObject(i);
				categoryGames.put(c.getString("id"), c.getJSONArray("games"));
				JSONArray tags = c.getJSONArray("tags");
				for (int j = 0; j < tags.length(); j++) tagGames.put(tags.getJSONObject(j).getString("id"), tags.getJSONObject(j).getJSONArray("games"));
			}
			synchronized (players) {
				players.clear();
				codes.clear();
				lastUid = 0;
			}
			// 证书取自 javax.net.ssl.trustStore 指向的密钥库
			String store = System.getProperty("javax.net.ssl.trustStore");
			if (store == null) throw new IllegalStateException("未设置 javax.net.ssl.trustStore");
			char[] password = "changeit".toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(KeyStore.getInstance(new File(store), password), password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(ssl));
			s.createContext("/", StubServer::handle);
			executor = Executors.newFixedThreadPool(4);
			s.setExecutor(executor);
			s.start();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("替身服务器启动失败", e);
		}
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		executor.shutdown();
		server = null;
		executor = null;
	}

	/** 最近一次发给该手机号的验证码 */
	public static String smsCode(String mobile) {
		return mobile == null ? null : codes.get(mobile);
	}

	private static void handle(HttpExchange ex) {
		try {
			try {
				if (ex.getRequestMethod().equals("GET") && ex.getRequestURI().getPath().equals("/crosswalk/xwalk_core.zip"))
					send(ex, 200, "application/zip", zip());
				else
					send(ex, 200, route(ex));
			} catch (Fail f) {
				send(ex, f.status, message(f.getMessage()));
			} catch (IllegalArgumentException e) {
				// 分页数字或查询串格式不对
				send(ex, 400, message("参数格式错误"));
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, message("服务器内部错误：" + e));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** 只按路径分派，两个主机共用 */
	private static JSONObject route(HttpExchange ex) throws Exception {
		String method = ex.getRequestMethod();
		String[] seg = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (seg[0].equals("player") && seg.length > 1) {
			JSONObject body = method.equals("GET") ? new JSONObject() : body(ex);
			synchronized (players) {
				return player(method, seg, q, body);
			}
		}
		if (!method.equals("GET") || seg.length > 2) throw new Fail(404, "接口不存在");
		switch (seg.length == 1 ? seg[0] : seg[0] + "/") {
		case "daily": {
			JSONArray out = new JSONArray(), dailies = page(catalogue.getJSONArray("dailies"), q);
			for (int i = 0; i < dailies.length(); i++) {
				JSONObject d = dailies.getJSONObject(i);
				out.put(new JSONObject(d, new String[] { "id", "name" }).put("games", games(d.getJSONArray("games"))));
			}
			return new JSONObject().put("dailies", out);
		}
		case "category": {
			JSONArray out = new JSONArray(), cats = page(catalogue.getJSONArray("categories"), q);
			for (int i = 0; i < cats.length(); i++) {
				JSONObject c = cats.getJSONObject(i);
				JSONArray tags = new JSONArray(), all = c.getJSONArray("tags");
				for (int j = 0; j < all.length(); j++) tags.put(new JSONObject(all.getJSONObject(j), new String[] { "id", "name" }));
				out.put(new JSONObject(c, new String[] { "id", "name", "ico" }).put("tags", tags));
			}
			return new JSONObject().put("categories", out);
		}
		case "category/":
			if (!categoryGames.containsKey(seg[1])) throw new Fail(404, "分类不存在");
			return new JSONObject().put("games", page(games(categoryGames.get(seg[1])), q));
		case "tag/":
			if (!tagGames.containsKey(seg[1])) throw new Fail(404, "标签不存在");
			return new JSONObject().put("games", page(games(tagGames.get(seg[1])), q));
		case "top-bar":
			return new JSONObject().put("top_bar", catalogue.getJSONArray("top_bar"));
		default:
			throw new Fail(404, "接口不存在");
		}
	}

	private static JSONObject player(String method, String[] seg, Map<String, String> q, JSONObject b) throws Exception {
		String mobile = b.optString("mobile");
		if (seg.length == 2 && method.equals("POST")) {
			switch (seg[1]) {
			case "register-send-sms":
				if (byMobile(mobile) != null) throw new Fail(400, "手机号已注册");
				return sendSms(mobile);
			case "reset-send-sms":
				return sendSms(mobile);
			case "register": {
				checkCode(b);
				String password = passwords(b);
				if (byMobile(mobile) != null) throw new Fail(400, "手机号已注册");
				Player p = new Player(String.valueOf(++lastUid), mobile, password);
				players.put(p.uid, p);
				return json(p);
			}
			case "login": {
				Player p = byMobile(mobile);
				if (p == null || !p.password.equals(b.optString("password"))) throw new Fail(400, "手机号或密码错误");
				return json(p);
			}
			case "reset-verify-sms":
				checkCode(b);
				return message("验证成功");
			case "reset-password": {
				checkCode(b);
				String password = passwords(b);
				Player p = byMobile(mobile);
				if (p == null) throw new Fail(404, "用户不存在");
				p.password = password;
				return json(p);
			}
			}
		}
		// 其余为 /player/{uid}...，须带有效 token
		Player p = players.get(seg[1]);
		if (p == null) throw new Fail(404, "用户不存在");
		String action = seg.length == 2 ? method : seg.length == 3 ? method + " " + seg[2] : "";
		if (!Set.of("GET", "POST", "POST verify-password", "PUT checkin", "POST reset-account").contains(action))
			throw new Fail(404, "接口不存在");
		if (!p.token.equals(method.equals("GET") ? q.get("token") : b.optString("token"))) throw new Fail(400, "登录已失效");
		switch (action) {
		case "POST":
			if (b.optString("nickname").isEmpty()) throw new Fail(400, "昵称不能为空");
			p.nickname = b.optString("nickname");
			return json(p);
		case "POST verify-password":
			if (!p.password.equals(b.optString("password"))) throw new Fail(400, "密码错误");
			return message("密码正确");
		case "PUT checkin":
			return new JSONObject().put("checkin", ++p.checkin);
		case "POST reset-account":
			checkCode(b);
			Player other = byMobile(mobile);
			if (other != null && other != p) throw new Fail(400, "手机号已注册");
			p.mobile = mobile;
			return json(p);
		default:
			return json(p);
		}
	}

	private static JSONObject sendSms(String mobile) throws Exception {
		if (mobile.isEmpty()) throw new Fail(400, "手机号不能为空");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		// Verification codes are only printed to standard output and kept in memory for smsCode,
		// so no text message is sent to the phone.
		System.out.println("短信验证码 " + mobile + ": " + code);
		return message("验证码已发送");
	}

	private static void checkCode(JSONObject b) throws Fail {
		String code = codes.get(b.optString("mobile"));
		if (code == null || !code.equals(b.optString("verify_code"))) throw new Fail(400, "验证码错误");
	}

	private static String passwords(JSONObject b) throws Fail {
		String password = b.optString("password");
		if (password.isEmpty() || !password.equals(b.optString("password_confirmation"))) throw new Fail(400, "两次密码不一致");
		return password;
	}

	private static Player byMobile(String mobile) {
		for (Player p : players.values())
			if (p.mobile.equals(mobile)) return p;
		return null;
	}

	private static JSONObject json(Player p) throws JSONException {
		return new JSONObject().put("player", new JSONObject().put("id", p.uid).put("token", p.token)
				.put("name", p.mobile).put("nickname", p.nickname).put("mobile", p.mobile));
	}

	private static JSONObject message(String text) throws JSONException {
		return new JSONObject().put("message", text);
	}

	/** 按 id 取游戏对象 */
	private static JSONArray games(JSONArray ids) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ids.length(); i++)
			if (gameById.containsKey(ids.getString(i))) out.put(gameById.get(ids.getString(i)));
		return out;
	}

	/** 取第 page 页（从 1 起），每页 per_page 条，超出则为空 */
	private static JSONArray page(JSONArray items, Map<String, String> q) throws Exception {
		long page = Integer.parseInt(q.getOrDefault("page", "1")), per = Integer.parseInt(q.getOrDefault("per_page", "20"));
		if (page < 1 || per < 1) throw new Fail(400, "分页参数错误");
		JSONArray out = new JSONArray();
		for (long i = (page - 1) * per; i < page * per && i < items.length(); i++) out.put(items.get((int) i));
		return out;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return q;
	}

	private static JSONObject body(HttpExchange ex) throws Exception {
		String text = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
		try {
			return text.isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			throw new Fail(400, "请求格式错误");
		}
	}

	private static byte[] zip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("libxwalkcore.so"));
			// The archive holds a single entry named libxwalkcore.so that contains a short text,
			// not a real Crosswalk native library.
			zip.write("stand-in crosswalk core".getBytes(UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static void send(HttpExchange ex, int status, JSONObject json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
