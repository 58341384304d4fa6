/*
 * Stand-in for the servers this SDK talks to: the account/billing server (encrypted "/api/<action>"
 * requests and the web pages), the device-key service ("/key", plain JSON with a "KEY" field), the
 * plugin framework's token check and order service, the card-payment server and the analytics endpoint.
 * A JDK HttpServer on 127.0.0.1 (port 0) that keeps accounts, sessions and codes in memory and computes
 * each answer from the request. As a billing stand-in it answers unpaid: only a test's own call marks
 * an order paid. Each area installs its actions from its own *Actions class.
 */
package stubserver;

import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubServer {

	/** One request as a handler sees it. For "/api/" actions, msg is body.msg of the decrypted envelope. */
	public static final class Call {
		public String method, path, query, body;
		public Map<String, String> params = new HashMap<>();
		public String appKey;
		/** The decrypted envelope ({head, body{msg, device, ext}}) of an "/api/" call, else null. */
		public JSONObject envelope;
		/** envelope.body.msg, or the plain JSON body of a "/key" call; never null. */
		public JSONObject msg = new JSONObject();
	}

	/** Answer of an "/api/" action: {sc, st, msg: encrypted payload}, or a raw text body. */
	public static final class Reply {
		public final int sc;
		public final String st;
		public final JSONObject payload;
		public final String raw;

		private Reply(int sc, String st, JSONObject payload, String raw) {
			this.sc = sc;
			this.st = st;
			this.payload = payload;
			this.raw = raw;
		}

		public static Reply ok(JSONObject payload) {
			return new Reply(200, "ok", payload == null ? new JSONObject() : payload, null);
		}

		public static Reply fail(int sc, String st) {
			return new Reply(sc, st, new JSONObject(), null);
		}

		public static Reply raw(String text) {
			return new Reply(200, "ok", null, text);
		}
	}

	public interface Api {
		Reply handle(Call call) throws Exception;
	}

	public interface KeyApi {
		JSONObject handle(Call call) throws Exception;
	}

	/** Any other path: returns the response text (HTML or JSON). */
	public interface Page {
		String handle(Call call) throws Exception;
	}

	private static StubServer running;

	private final HttpServer http;
	private final String baseUrl;
	private final Map<String, Api> apis = new ConcurrentHashMap<>();
	private final Map<String, KeyApi> keyApis = new ConcurrentHashMap<>();
	private final Map<String, Page> pages = new ConcurrentHashMap<>();

	// ---- state, cleared by reset() ----
	/** appKey -> secret of the games this server knows. */
	public final Map<String, String> apps = new ConcurrentHashMap<>();
	/** loginName -> account fields (password, uid, nickname, telphone, email, azmoney, ...). */
	public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
	/** session token -> loginName. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** phone number or email -> the last code "sent" to it. */
	public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
	/** free per-area state (orders, messages, gifts, ...). */
	public final Map<String, Object> data = new ConcurrentHashMap<>();
	/** path -> bytes served as they are (e.g. uploaded images). */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** every call received, in order. */
	public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	private final AtomicInteger counter = new AtomicInteger(1000);

	private StubServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		System.setProperty(UrlConfig.SERVER_PROPERTY, baseUrl);
		CoreActions.install(this);
		LoginActions.install(this);
		UserCenterActions.install(this);
		FloatActions.install(this);
		PayActions.install(this);
		UpayActions.install(this);
		AnalyseActions.install(this);
		FrameworkActions.install(this);
	}

	/** Starts the server once and points the SDK at it; later calls return the same server. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty(UrlConfig.SERVER_PROPERTY, running.baseUrl);
		return running;
	}

	public String baseUrl() {
		return baseUrl;
	}

	public void reset() {
		apps.clear();
		accounts.clear();
		sessions.clear();
		sentCodes.clear();
		data.clear();
		files.clear();
		calls.clear();
	}

	public void api(String action, Api handler) {
		apis.put(action, handler);
	}

	public void key(String key, KeyApi handler) {
		keyApis.put(key, handler);
	}

	public void page(String path, Page handler) {
		pages.put(path, handler);
	}

	public String nextId() {
		return String.valueOf(counter.incrementAndGet());
	}

	/** Creates an account and returns it. */
	public JSONObject addAccount(String loginName, String password) {
		JSONObject a = new JSONObject();
		try {
			a.put("loginName", loginName);
			a.put("password", password);
			a.put("uid", nextId());
			a.put("nickname", loginName);
			a.put("azmoney", 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		accounts.put(loginName, a);
		return a;
	}

	/** Opens a session for an account and returns its token. */
	public String openSession(String loginName) {
		String token = "sid" + nextId() + Long.toHexString(System.nanoTime());
		sessions.put(token, loginName);
		return token;
	}

	/** The account of a session token, or null for an unknown session. */
	public JSONObject accountOf(String sessionToken) {
		String name = sessionToken == null ? null : sessions.get(sessionToken);
		return name == null ? null : accounts.get(name);
	}

	/** A code as if sent by SMS or email to target; tests read it from sentCodes. */
	public String sendCode(String target) {
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		sentCodes.put(target, code);
		return code;
	}

	/** The last calls to a path (e.g. "/api/login"). */
	public List<Call> callsTo(String path) {
		List<Call> out = new ArrayList<>();
		synchronized (calls) {
			for (Call c : calls) {
				if (c.path.equals(path)) {
					out.add(c);
				}
			}
		}
		return out;
	}

	private void serve(HttpExchange ex) {
		String text;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			Call call = new Call();
			call.method = ex.getRequestMethod();
			call.path = ex.getRequestURI().getPath();
			call.query = ex.getRequestURI().getRawQuery();
			call.body = read(ex.getRequestBody());
			call.params = parseQuery(call.query);
			if (call.body.contains("=") && !call.body.trim().startsWith("{")) {
				call.params.putAll(parseQuery(call.body));
			}
			call.appKey = call.params.get("appKey");
			calls.add(call);
			byte[] file = files.get(call.path);
			if (file != null) {
				respond(ex, 200, "application/octet-stream", file);
				return;
			}
			if (call.path.startsWith("/api/")) {
				text = serveApi(call, call.path.substring(5));
			} else if (call.path.equals("/key")) {
				call.msg = new JSONObject(call.body);
				KeyApi h = keyApis.get(call.msg.optString("KEY"));
				text = h == null ? "" : String.valueOf(h.handle(call));
			} else {
				Page h = pages.get(call.path);
				if (h == null) {
					status = 404;
					text = "not found";
				} else {
					text = h.handle(call);
					if (!text.trim().startsWith("{") && !text.trim().startsWith("[")) {
						type = "text/html; charset=utf-8";
					}
				}
			}
		} catch (Exception e) {
			status = 500;
			text = String.valueOf(e);
		}
		respond(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void respond(HttpExchange ex, int status, String type, byte[] out) {
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			}
		} catch (Exception ignored) {
		} finally {
			ex.close();
		}
	}

	private String serveApi(Call call, String action) throws Exception {
		String secret = call.appKey == null ? null : apps.get(call.appKey);
		if (secret == null) {
			return new JSONObject().put("sc", 401).put("st", "unknown appKey").toString();
		}
		call.envelope = decryptEnvelope(call.body, secret);
		JSONObject body = call.envelope.optJSONObject("body");
		if (body != null && body.optJSONObject("msg") != null) {
			call.msg = body.optJSONObject("msg");
		}
		Api h = apis.get(action);
		Reply r = h == null ? Reply.fail(404, "no action " + action) : h.handle(call);
		if (r.raw != null) {
			return r.raw;
		}
		return new JSONObject().put("sc", r.sc).put("st", r.st)
				.put("msg", CryptoUtil.encrypt(r.payload.toString(), secret)).toString();
	}

	/** body.msg of the envelope a web page was posted with, or null (unknown appKey, no envelope). */
	public JSONObject pageMsg(Call call) throws Exception {
		String secret = call.appKey == null ? null : apps.get(call.appKey);
		JSONObject body = secret == null ? null : decryptEnvelope(call.body, secret).optJSONObject("body");
		return body == null ? null : body.optJSONObject("msg");
	}

	/** Decrypts a body posted by the SDK (HttpClient2.post or a web view's postUrl). */
	public static JSONObject decryptEnvelope(String body, String secret) throws Exception {
		String plain = CryptoUtil.decrypt(body.trim(), secret);
		return new JSONObject(plain == null ? "{}" : plain);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}

	private static Map<String, String> parseQuery(String q) throws Exception {
		Map<String, String> m = new LinkedHashMap<>();
		if (q == null || q.isEmpty()) {
			return m;
		}
		for (String part : q.split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}
}
