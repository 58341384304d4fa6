/*
 * Stand-in for the analytics endpoint: "/analyse" records each posted event (a JSON object) in
 * s.data "analyse.events", in arrival order.
 */
package stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AnalyseActions {

	private AnalyseActions() {
	}

	@SuppressWarnings("unchecked")
	static void install(StubServer s) {
		s.page("/analyse", call -> {
			List<JSONObject> events = (List<JSONObject>) s.data.computeIfAbsent("analyse.events",
					k -> Collections.synchronizedList(new ArrayList<JSONObject>()));
			events.add(new JSONObject(call.body));
			return new JSONObject().put("status", "ok").toString();
		});
	}
}
