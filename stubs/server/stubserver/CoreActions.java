/*
 * Stand-in server actions of the core area (see StubServer): SDK init (config entries with the float
 * bar, bind prompt and notice timing, plus the notice list), server id, session check (auto-login),
 * logout and game info. Each answer is computed from the request and the server's state.
 */
package stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class CoreActions {

	/** s.data key of the notice list init returns (a JSONArray of {noticeId, ver}); empty when unset. */
	static final String NOTICES = "core.notices";
	/** s.data key prefix of a float bar position's replaced element code; the default code when unset. */
	static final String BAR = "core.bar.";
	/** s.data key of the game infos received (a List of JSONObject: the request msg plus uid). */
	static final String GAME_INFOS = "core.gameinfos";

	private static final String[] BAR_CODES = {"game", "userver", "message", "forum", "gift", "personal"};
	private static final String[] BAR_NAMES = {"游戏", "客服", "消息", "论坛", "礼包", "个人"};
	/** The poll period (ms) of every FlowBar entry, the gift poll's among them. */
	static final long BAR_TIMING = 600000;

	private CoreActions() {
	}

	static void install(StubServer s) {
		s.api("init", call -> {
			// "game" is published hidden: the SDK has no action for it
			JSONArray cfg = new JSONArray();
			for (int i = 0; i < BAR_CODES.length; i++) {
				String code = String.valueOf(s.data.getOrDefault(BAR + i, BAR_CODES[i]));
				cfg.put(new JSONObject().put("function", "FlowBar").put("elementCode", code)
						.put("elementName", BAR_NAMES[i]).put("position", String.valueOf(i))
						.put("display", code.equals("game") ? "0" : "1").put("timing", String.valueOf(BAR_TIMING)));
			}
			JSONObject popup = new JSONObject().put("intervalDay", 1).put("oneDayLimit", 2)
					.put("loginActive", 1).put("payActive", 0);
			cfg.put(new JSONObject().put("function", "bind_popup").put("extendJson", popup.toString()));
			cfg.put(new JSONObject().put("function", "Notice").put("timing", 600000));
			Object notices = s.data.get(NOTICES);
			return StubServer.Reply.ok(new JSONObject().put("cfg", cfg)
					.put("notice", notices == null ? new JSONArray() : notices));
		});
		s.api("serverid", call -> {
			Object id = s.data.computeIfAbsent("core.serverid." + call.appKey, k -> s.nextId());
			return StubServer.Reply.ok(new JSONObject().put("serverid", id));
		});
		s.api("sessionlogin", call -> {
			String token = call.msg.optString("sessiontoken");
			JSONObject a = s.accountOf(token);
			if (a == null) {
				return StubServer.Reply.fail(402, "会话已失效，请重新登录");
			}
			JSONObject out = new JSONObject().put("sessiontoken", token);
			for (String k : new String[] {"uid", "loginName", "nickname", "telphone", "email", "usertoken"}) {
				out.put(k, a.optString(k));
			}
			return StubServer.Reply.ok(out.put("azmoney", a.optInt("azmoney")));
		});
		s.api("logout", call -> {
			String token = call.msg.optString("sessiontoken");
			if (token.isEmpty() || s.sessions.remove(token) == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			return StubServer.Reply.ok(null);
		});
		s.api("gameinfo", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			@SuppressWarnings("unchecked")
			List<JSONObject> infos = (List<JSONObject>) s.data.computeIfAbsent(GAME_INFOS, k -> new CopyOnWriteArrayList<JSONObject>());
			infos.add(new JSONObject(call.msg.toString()).put("uid", a.optString("uid")));
			return StubServer.Reply.ok(null);
		});
	}
}
