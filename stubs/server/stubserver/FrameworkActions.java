/*
 * Stand-in for the plugin framework's server: the token check ("/framework/token": the SDK session
 * sid must be open on this server for the account with that uid) and the order-id service
 * ("/framework/order": creates an unpaid order under s.data "framework.order.<id>"). Form POSTs in,
 * JSON out.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Map;

final class FrameworkActions {

	private FrameworkActions() {
	}

	static void install(StubServer s) {
		s.page("/framework/token", call -> {
			JSONObject account = s.accountOf(call.params.get("sid"));
			if (account == null || !account.optString("uid").equals(call.params.get("uid"))) {
				return new JSONObject().put("status", "fail").toString();
			}
			return new JSONObject().put("status", "ok").put("ext", account.optString("uid")).toString();
		});
		s.page("/framework/order", call -> {
			if (call.params.get("plugin_id") == null || accountByUid(s, call.params.get("uid")) == null) {
				return new JSONObject().put("status", "fail").toString();
			}
			String id = s.nextId();
			JSONObject order = new JSONObject(call.params).put("order_id", id).put("paid", false);
			s.data.put("framework.order." + id, order);
			return new JSONObject().put("status", "ok").put("data", new JSONObject().put("order_id", id)).toString();
		});
	}

	private static JSONObject accountByUid(StubServer s, String uid) {
		for (Map.Entry<String, JSONObject> e : s.accounts.entrySet()) {
			if (e.getValue().optString("uid").equals(uid)) {
				return e.getValue();
			}
		}
		return null;
	}
}
