/*
 * Stand-in server actions of the user-centre area (see StubServer): user info and details, avatar
 * upload, password change, SMS/email codes (any type: the login screens use them too) and binding or
 * unbinding a phone or email, plus the consumption-history and red-packet pages. Codes go through
 * s.sendCode, so tests read them from s.sentCodes.
 */
package stubserver;

import java.util.Base64;

import org.json.JSONObject;

final class UserCenterActions {

	/** submituserinfo types 0..5 and the account field each one sets. */
	private static final String[] DETAIL_FIELDS = {"nickname", "sex", "address", "birthday", "star", "msn"};

	private UserCenterActions() {
	}

	static void install(StubServer s) {
		s.api("sendphonecode", call -> sendCode(s, call.msg.optString("telphone")));
		s.api("resendphonecode", call -> sendCode(s, call.msg.optString("telphone")));
		s.api("sendemailcode", call -> sendCode(s, call.msg.optString("email")));
		s.api("bindtel", call -> bind(s, call.msg, "telphone"));
		s.api("bindemail", call -> bind(s, call.msg, "email"));
		s.api("modifypwd", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			if (!a.optString("password").equals(call.msg.optString("oldpassword"))) {
				return StubServer.Reply.fail(406, "原密码错误");
			}
			a.put("password", call.msg.optString("newpassword"));
			return StubServer.Reply.ok(null);
		});
		s.api("refreshuserinfo", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			JSONObject out = new JSONObject().put("azmoney", a.optInt("azmoney"));
			for (String k : new String[] {"loginName", "nickname", "email", "telphone", "headurl"}) {
				out.put(k, a.optString(k));
			}
			return StubServer.Reply.ok(out);
		});
		s.api("userdetail", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			JSONObject out = new JSONObject().put("sex", a.optInt("sex")).put("headurl", a.optString("headurl"));
			for (String k : new String[] {"nickname", "address", "birthday", "star", "msn"}) {
				out.put(k, a.optString(k));
			}
			return StubServer.Reply.ok(out);
		});
		s.api("submituserinfo", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			int type = call.msg.optInt("type", -1);
			String info = call.msg.optString("info");
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			if (type < 0 || type >= DETAIL_FIELDS.length) {
				return StubServer.Reply.fail(400, "未知的资料类型");
			}
			if (type == 0 && info.trim().isEmpty()) {
				return StubServer.Reply.fail(407, "昵称不能为空");
			}
			a.put(DETAIL_FIELDS[type], type == 1 ? Integer.parseInt(info) : info);
			return StubServer.Reply.ok(null);
		});
		s.api("uploadheader", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			byte[] image = Base64.getDecoder().decode(call.msg.optString("image"));
			if (image.length == 0) {
				return StubServer.Reply.fail(400, "没有图片");
			}
			String path = "/header/" + a.optString("uid") + ".png";
			s.files.put(path, image);
			a.put("headurl", s.baseUrl() + path.substring(1));
			return StubServer.Reply.ok(null);
		});
		s.page("/consume", call -> page(s, call, "消费记录"));
		s.page("/redpacket", call -> page(s, call, "我的红包"));
	}

	/** "Sends" a code to the phone or email; the reply's validcode token comes back with binds. */
	private static StubServer.Reply sendCode(StubServer s, String target) throws Exception {
		if (target.isEmpty()) {
			return StubServer.Reply.fail(400, "号码不能为空");
		}
		s.sendCode(target);
		return StubServer.Reply.ok(new JSONObject().put("validcode", s.nextId()));
	}

	/** Flag "0" binds field (telphone or email) to the session's account, "1" unbinds it; the code must match. */
	private static StubServer.Reply bind(StubServer s, JSONObject msg, String field) throws Exception {
		JSONObject a = s.accountOf(msg.optString("sessiontoken"));
		if (a == null) {
			return StubServer.Reply.fail(402, "未登录");
		}
		String target = msg.optString(field);
		String code = s.sentCodes.get(target);
		if (code == null || !code.equals(msg.optString("code"))) {
			return StubServer.Reply.fail(403, "验证码错误");
		}
		if ("1".equals(msg.optString("flag"))) {
			if (!target.equals(a.optString(field))) {
				return StubServer.Reply.fail(408, "未绑定该号码");
			}
			a.remove(field);
		} else {
			a.put(field, target);
		}
		s.sentCodes.remove(target);
		return StubServer.Reply.ok(null);
	}

	/** A page for the session the web screen posted, or a login hint for an unknown one. */
	private static String page(StubServer s, StubServer.Call call, String title) throws Exception {
		JSONObject msg = s.pageMsg(call);
		JSONObject a = msg == null ? null : s.accountOf(msg.optString("sessiontoken"));
		String text = a == null ? "未登录" : title + "：" + a.optString("loginName") + " 余额 " + a.optInt("azmoney");
		return "<html><body>" + text + "</body></html>";
	}
}
