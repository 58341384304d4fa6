/*
 * Stand-in server actions of the float area (see StubServer): message poll and report, data poll
 * (text-link notices), notice contents (ncontent), the gift count, list, detail and claim (device-key
 * requests chosen by "KEY") and the feedback and forum pages. State lives in s.data under "float.*";
 * the add* helpers publish content as the operators' back office would.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FloatActions {

	private static final String PERSONAL = "float.personal", GAME = "float.game", NOTICES = "float.notices",
			TEXT_LINKS = "float.textlinks", GIFTS = "float.gifts", CLAIMS = "float.claims", TRIES = "float.tries";
	/** Retries a client may make on a busy claim. */
	private static final int RETRIES = 3;

	private FloatActions() {
	}

	static void install(StubServer s) {
		s.api("msgpoll", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			JSONArray system = new JSONArray();
			for (JSONObject m : list(s, GAME)) {
				if (visible(m, call.appKey) && m.getLong("updTime") > max(call.msg, m, "maxtime")) {
					system.put(new JSONObject().put("releaseId", m.get("releaseId")).put("ver", m.get("ver")));
				}
			}
			JSONArray personal = new JSONArray();
			for (JSONObject m : list(s, PERSONAL)) {
				String to = m.getString("to_id");
				if (visible(m, call.appKey) && (to.equals("0") || to.equals(a.getString("uid")))
						&& m.getLong("id") > max(call.msg, m, "maxid")) {
					personal.put(m);
				}
			}
			return StubServer.Reply.ok(new JSONObject().put("system", system.toString()).put("personal", personal.toString()));
		});
		s.api("msgreport", call -> {
			if (s.accountOf(call.msg.optString("sessiontoken")) == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			String ids = String.valueOf(call.msg.optJSONArray("releaseIds"));
			JSONArray out = new JSONArray();
			for (JSONObject m : list(s, GAME)) {
				if (visible(m, call.appKey) && ids.contains("\"" + m.getString("releaseId") + "\"")) {
					out.put(m);
				}
			}
			return StubServer.Reply.ok(new JSONObject().put("messages", out.toString()));
		});
		s.api("datapoll", call -> {
			if (s.accountOf(call.msg.optString("sessiontoken")) == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			Object links = s.data.get(TEXT_LINKS);
			return StubServer.Reply.ok(new JSONObject().put("notices", links == null ? new JSONArray() : links));
		});
		s.api("ncontent", call -> {
			JSONObject n = notices(s).get(call.msg.optString("appkeyIds"));
			return StubServer.Reply.ok(new JSONObject().put("data", n == null ? "[]" : new JSONArray().put(n).toString()));
		});
		s.key("G_FLUSH_GIFT", call -> {
			String uid = uidOf(s, call.msg);
			if (uid == null) {
				return new JSONObject().put("ERROR", "未登录");
			}
			// LAST_TIME_STAMP is the previous poll's time advanced one gift poll period: count since that poll
			int n = 0;
			for (JSONObject g : list(s, GIFTS)) {
				if (g.getLong("TIME") > call.msg.optLong("LAST_TIME_STAMP") - CoreActions.BAR_TIMING && claims(s).get(uid + "/" + g.get("GIFT_ID")) == null) {
					n++;
				}
			}
			return new JSONObject().put("GIFT_NUM", String.valueOf(n));
		});
		s.key("G_GIFT_LIST", call -> {
			String uid = uidOf(s, call.msg);
			JSONArray out = new JSONArray();
			for (JSONObject g : list(s, GIFTS)) {
				JSONObject claim = claims(s).get(uid + "/" + g.get("GIFT_ID"));
				JSONObject row = new JSONObject(g.toString()).put("STATE", claim != null ? "已领取" : residue(s, g) > 0 ? "立即领取" : "已领完");
				out.put(claim == null ? row : row.put("GIFT_KEY", claim.get("GIFT_KEY")).put("OBTAIN_TIME", claim.get("OBTAIN_TIME")));
			}
			return uid == null ? new JSONObject() : new JSONObject().put("GIFT_LIST", out);
		});
		s.key("G_GIFT_DETAIL", call -> {
			JSONObject g = gift(s, call.msg.optString("GIFT_ID"));
			if (uidOf(s, call.msg) == null || g == null) {
				return new JSONObject();
			}
			return new JSONObject().put("RESIDUE_NUM_TODAY", String.valueOf(residue(s, g)));
		});
		s.key("G_OBTAIN_GIFT", call -> {
			String uid = uidOf(s, call.msg);
			JSONObject g = gift(s, call.msg.optString("GIFT_ID"));
			if (uid == null || g == null) {
				return new JSONObject().put("STATUS", "0").put("STATE", "请先登录");
			}
			String id = uid + "/" + g.get("GIFT_ID");
			synchronized (s) {
				JSONObject claim = claims(s).get(id);
				if (claim != null) {
					return new JSONObject(claim.toString()).put("STATUS", "1").put("STATE", "已领取");
				}
				if (residue(s, g) <= 0) {
					return new JSONObject().put("STATUS", "0").put("STATE", "已领完");
				}
				Map<String, Integer> tries = map(s, TRIES);
				int tried = tries.merge(id, 1, Integer::sum);
				if (tried <= g.getInt("WAIT")) {
					// busy: the client waits DELAY ms; a first try (TRY 0) restarts its count
					return new JSONObject().put("STATUS", "2").put("STATE", "排队中").put("DELAY", "100")
							.put("COUNT", String.valueOf(RETRIES)).put("WAITING", call.msg.optInt("TRY") == 0 ? "1" : "0");
				}
				claim = new JSONObject().put("GIFT_KEY", "KEY-" + s.nextId())
						.put("OBTAIN_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				claims(s).put(id, claim);
				return new JSONObject(claim.toString()).put("STATUS", "1").put("STATE", "已领取");
			}
		});
		s.page("/feedback", call -> page(s, call, "意见反馈"));
		s.page("/bbs", call -> page(s, call, "玩家论坛"));
		s.page("/notice", call -> {
			JSONObject n = notices(s).get(call.params.get("id"));
			return "<html><body>" + (n == null ? "公告不存在" : n.getString("title") + "<p>" + n.getString("detail")) + "</body></html>";
		});
	}

	/** Publishes a personal message (toUid "0": every user; appkey "0": every game) and returns its id. */
	public static long addPersonalMessage(StubServer s, String toUid, String appkey, String title, String detail) throws Exception {
		long id = Long.parseLong(s.nextId());
		list(s, PERSONAL).add(new JSONObject().put("id", id).put("to_id", toUid).put("from_id", "0").put("appkey", appkey)
				.put("title", title).put("summary", title).put("detail", detail).put("detailUtrl", "")
				.put("beginTime", "2024-01-01").put("updTime", System.currentTimeMillis()));
		return id;
	}

	/** Publishes (or, with the same releaseId, updates to a new version) a game message. */
	public static void addGameMessage(StubServer s, String releaseId, int ver, String appkey, String title, String detail) throws Exception {
		List<JSONObject> game = list(s, GAME);
		game.removeIf(m -> m.optString("releaseId").equals(releaseId));
		game.add(new JSONObject().put("releaseId", releaseId).put("ver", ver).put("appkey", appkey).put("title", title)
				.put("summary", title).put("detail", detail).put("detailUtrl", "").put("beginTime", "2024-01-02")
				.put("endTime", "").put("isTop", 0).put("delFlg", 0).put("updTime", System.currentTimeMillis() + game.size()));
	}

	/**
	 * Publishes a notice. atInit: listed by init (a notice shown once at login); otherwise listed by the
	 * data poll (a text link). Its detail page is "notice?id=...".
	 */
	public static void addNotice(StubServer s, String noticeId, String ver, String title, String summary, boolean atInit) throws Exception {
		notices(s).put(noticeId, new JSONObject().put("noticeId", noticeId).put("ver", ver).put("title", title)
				.put("summary", summary).put("detail", summary).put("beginTime", "2024-01-03")
				.put("detailUtrl", s.baseUrl() + "notice?id=" + noticeId));
		JSONArray list = (JSONArray) s.data.computeIfAbsent(atInit ? CoreActions.NOTICES : TEXT_LINKS, k -> new JSONArray());
		list.put(new JSONObject().put("noticeId", noticeId).put("ver", ver));
	}

	/** Publishes a gift now: stock claims in all, the first wait claims of each user answered "busy". */
	public static String addGift(StubServer s, String name, int stock, int wait, String activity) throws Exception {
		String id = s.nextId();
		list(s, GIFTS).add(new JSONObject().put("GIFT_ID", id).put("NAME", name).put("CONTENT", name + "：金币x100")
				.put("ACTIVITY", activity).put("STOCK", stock).put("WAIT", wait).put("TIME", System.currentTimeMillis()));
		return id;
	}

	/** Puts an element of another code (a new one, say) at that float bar position in the init config. */
	public static void replaceBarEntry(StubServer s, int position, String elementCode) {
		s.data.put(CoreActions.BAR + position, elementCode);
	}

	private static String page(StubServer s, StubServer.Call call, String title) throws Exception {
		JSONObject msg = s.pageMsg(call);
		JSONObject a = msg == null ? null : s.accountOf(msg.optString("sessiontoken"));
		return "<html><body><h1>" + title + "</h1>" + (a == null ? "请先登录" : a.getString("nickname")) + "</body></html>";
	}

	/** A message goes to its own game's appKey, or to every game with appkey "0". */
	private static boolean visible(JSONObject m, String appKey) {
		return m.optString("appkey").equals("0") || m.optString("appkey").equals(appKey);
	}

	/** The client's high-water mark for the message's appkey ("...all" for appkey "0"). */
	private static long max(JSONObject msg, JSONObject m, String key) {
		return msg.optLong(m.optString("appkey").equals("0") ? key + "all" : key, 0);
	}

	private static String uidOf(StubServer s, JSONObject msg) throws Exception {
		JSONObject a = s.accountOf(msg.optString("SID"));
		return a == null || !a.getString("uid").equals(msg.optString("UID")) ? null : a.getString("uid");
	}

	private static int residue(StubServer s, JSONObject g) throws Exception {
		int n = g.getInt("STOCK");
		for (String id : claims(s).keySet()) {
			if (id.endsWith("/" + g.get("GIFT_ID"))) {
				n--;
			}
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> list(StubServer s, String key) {
		return (List<JSONObject>) s.data.computeIfAbsent(key, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(StubServer s, String key) {
		return (Map<String, V>) s.data.computeIfAbsent(key, k -> new ConcurrentHashMap<String, V>());
	}

	private static Map<String, JSONObject> notices(StubServer s) {
		return map(s, NOTICES);
	}

	private static JSONObject gift(StubServer s, String id) {
		for (JSONObject g : list(s, GIFTS)) {
			if (g.optString("GIFT_ID").equals(id)) {
				return g;
			}
		}
		return null;
	}

	private static Map<String, JSONObject> claims(StubServer s) {
		return map(s, CLAIMS);
	}
}
