/*
 * Stand-in server actions of the login area (see StubServer): a free random login name, password
 * login (or with the account's user token), register (by name, or by phone with the SMS code the
 * server "sent"), reset password by phone code, official (old game account) login, and the QQ/Weibo
 * sign-in pages, which stand in for those sign-in services: they call the page bridge
 * Android.authlogin with a session of the device's QQ/Weibo account. Each answer is computed from
 * the request and the server's state.
 */
package stubserver;

import com.priravan.usercenter.sdk.util.CryptoUtil;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

final class LoginActions {

	private LoginActions() {
	}

	static void install(StubServer s) {
		s.api("randomLoginname", call -> {
			String name;
			do {
				name = "az" + (100000 + (int) (Math.random() * 900000));
			} while (s.accounts.containsKey(name));
			return StubServer.Reply.raw(URLEncoder.encode(name, "UTF-8"));
		});
		s.api("userlogin", call -> {
			JSONObject a = s.accounts.get(call.msg.optString("loginName"));
			boolean ok = a != null && (call.msg.has("usertoken")
					? a.optString("usertoken").equals(call.msg.optString("usertoken")) && !a.optString("usertoken").isEmpty()
					: a.optString("password").equals(call.msg.optString("password")));
			return ok ? session(s, a) : StubServer.Reply.fail(301, "账号或密码错误");
		});
		s.api("register", call -> {
			String name = call.msg.optString("loginName");
			String tel = call.msg.optString("telphone");
			if (!tel.isEmpty() && !call.msg.optString("validcode").equals(s.sentCodes.get(tel))) {
				return StubServer.Reply.fail(303, "验证码错误");
			}
			if (name.isEmpty() || s.accounts.containsKey(name)) {
				return StubServer.Reply.fail(302, "该账号已被注册");
			}
			JSONObject a = s.addAccount(name, call.msg.optString("password"));
			if (!tel.isEmpty()) {
				a.put("telphone", tel);
				s.sentCodes.remove(tel);
			}
			return session(s, a);
		});
		s.api("resetpwd", call -> {
			JSONObject a = s.accounts.get(call.msg.optString("loginName"));
			String tel = call.msg.optString("telphone");
			if (a == null || tel.isEmpty() || !tel.equals(a.optString("telphone"))) {
				return StubServer.Reply.fail(304, "账号与绑定手机不符");
			}
			if (!call.msg.optString("code").equals(s.sentCodes.get(tel))) {
				return StubServer.Reply.fail(303, "验证码错误");
			}
			s.sentCodes.remove(tel);
			a.put("password", call.msg.optString("password"));
			return StubServer.Reply.ok(null);
		});
		// OfficialLoginTask posts its plain JSON (no envelope): the game's user id of the old account
		s.api("officiallogin", call -> {
			String gameUid = call.envelope.optString("gameuid");
			if (gameUid.isEmpty()) {
				return StubServer.Reply.fail(305, "游戏账号无效");
			}
			String name = "game_" + call.appKey + "_" + gameUid;
			if (!s.accounts.containsKey(name)) {
				s.addAccount(name, UUID.randomUUID().toString()).put("nickname", call.envelope.optString("loginName"));
			}
			return StubServer.Reply.ok(new JSONObject().put("sid", s.openSession(name)));
		});
		s.page("/qqlogin/qq", call -> openLoginPage(s, call, "qq"));
		s.page("/qqlogin/weibo", call -> openLoginPage(s, call, "weibo"));
	}

	/** Opens a session for the account and answers with its fields, its user token and the session. */
	private static StubServer.Reply session(StubServer s, JSONObject a) throws Exception {
		if (a.optString("usertoken").isEmpty()) {
			a.put("usertoken", UUID.randomUUID().toString().replace("-", ""));
		}
		JSONObject out = new JSONObject().put("sessiontoken", s.openSession(a.getString("loginName")));
		for (String k : new String[] {"uid", "loginName", "nickname", "telphone", "email", "usertoken"}) {
			out.put(k, a.optString(k));
		}
		return StubServer.Reply.ok(out.put("azmoney", a.optInt("azmoney")));
	}

	/** The sign-in page: logs the posting device's account of that service in through the bridge. */
	private static String openLoginPage(StubServer s, StubServer.Call call, String service) throws Exception {
		String secret = call.appKey == null ? null : s.apps.get(call.appKey);
		if (secret == null) {
			return "<html><body>unknown appKey</body></html>";
		}
		JSONObject post = StubServer.decryptEnvelope(call.body, secret);
		String deviceId = post.optJSONObject("body").optJSONObject("device").optString("deviceid");
		String name = service + "_" + deviceId;
		if (!s.accounts.containsKey(name)) {
			s.addAccount(name, UUID.randomUUID().toString());
		}
		JSONObject a = s.accounts.get(name);
		JSONObject user = new JSONObject().put("sessiontoken", s.openSession(name)).put("loginName", name)
				.put("nickname", a.optString("nickname")).put("uid", a.optString("uid"));
		JSONObject result = new JSONObject().put("sc", 200).put("st", "ok")
				.put("msg", CryptoUtil.encrypt(user.toString(), secret));
		return "<html><body><script>Android.authlogin(" + JSONObject.quote(result.toString()) + ");</script></body></html>";
	}
}
