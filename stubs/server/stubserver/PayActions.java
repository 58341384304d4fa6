/*
 * Stand-in server actions of the pay area (see StubServer): the pay-area web pages under "mweb"
 * (gamePay: the pay page, azbCharge: currency top-up, queryOrderRecord: an order's record), the pay
 * page's order result, the pay-password status, and setting or clearing the pay password with an
 * SMS code. As a billing stand-in it answers unpaid: an order is paid only after a test's own
 * markPaid call.
 */
package stubserver;

import org.json.JSONObject;

public final class PayActions {

	/** s.data key prefix of the orders marked paid. */
	private static final String PAID = "pay.paid.";

	private PayActions() {
	}

	/** Marks a game order paid, as a real payment would (tests only). */
	public static void markPaid(StubServer s, String orderId) {
		s.data.put(PAID + orderId, Boolean.TRUE);
	}

	static void install(StubServer s) {
		s.api("querypaystatus", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			return StubServer.Reply.ok(new JSONObject().put("ispaypwd", a.has("paypwd") ? 1 : 0));
		});
		s.api("setpaypwd", call -> {
			JSONObject a = s.accountOf(call.msg.optString("sessiontoken"));
			if (a == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			String code = s.sentCodes.get(call.msg.optString("telphone"));
			if (code == null || !code.equals(call.msg.optString("validcode"))) {
				return StubServer.Reply.fail(403, "验证码错误");
			}
			String pwd = call.msg.optString("password");
			String confirm = call.msg.optString("confirmpassword");
			if (call.msg.optInt("type") == 1) {
				if (pwd.isEmpty() || !pwd.equals(confirm)) {
					return StubServer.Reply.fail(404, "两次输入的密码不一致");
				}
				a.put("paypwd", pwd);
			} else {
				if (!confirm.equals(a.optString("paypwd", null))) {
					return StubServer.Reply.fail(405, "支付密码错误");
				}
				a.remove("paypwd");
			}
			return StubServer.Reply.ok(null);
		});
		s.api("querypayresult", call -> {
			if (s.accountOf(call.msg.optString("sessiontoken")) == null) {
				return StubServer.Reply.fail(402, "未登录");
			}
			if (s.data.containsKey(PAID + call.msg.optString("orderid"))) {
				return StubServer.Reply.ok(new JSONObject().put("orderid", call.msg.optString("orderid")));
			}
			return StubServer.Reply.fail(202, "订单未支付");
		});
		s.page("/mweb", call -> page(s, call));
	}

	/** The pay-area pages, for the session and the request the web screen posted. */
	private static String page(StubServer s, StubServer.Call call) throws Exception {
		JSONObject msg = s.pageMsg(call);
		JSONObject a = msg == null ? null : s.accountOf(msg.optString("sessiontoken"));
		if (a == null) {
			return html("未登录");
		}
		String name = call.params.get("interfaceName");
		String orderId = msg.optString("orderid");
		if ("gamePay".equals(name)) {
			String money = msg.optString("money");
			return html(a.optString("loginName") + "：" + msg.optString("desc") + " 订单 " + orderId
					+ (Float.parseFloat(money) == 0 ? " 金额 <input id=\"money\">" : " 金额 " + money)
					+ " <button onclick=\"Android.payFinish()\">完成</button>"
					+ " <a onclick=\"Android.showOrderRecord('" + orderId + "')\">订单记录</a>");
		} else if ("azbCharge".equals(name)) {
			return html(a.optString("loginName") + " 余额 " + a.optInt("azmoney"));
		} else if ("queryOrderRecord".equals(name)) {
			return html("订单 " + orderId + (s.data.containsKey(PAID + orderId) ? " 已支付" : " 未支付"));
		}
		return html("no page " + name);
	}

	private static String html(String text) {
		return "<html><body>" + text + "</body></html>";
	}
}
