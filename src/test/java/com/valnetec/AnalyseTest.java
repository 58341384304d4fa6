/*
 * Robolectric tests of the CCAnalyse analytics facade, which sends events to an /analyse endpoint
 * on a StubServer that keeps them in a shared list. They cover event attributes, events sent only
 * once, and events and sessions timed on the shadow clock. They also check that nothing is sent
 * before init, the md5 helper, and the limit of five requests at a time. setUp clears the static
 * instances so every test starts uninitialized, and received filters the list by event name.
 */
package com.valnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priravan.usercenter.sdk.TestSupport;
import com.valnetec.analyse.AnalyseAgent;
import com.valnetec.http.HttpUtils;
import com.valnetec.http.RequestManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.StubServer;

/** Analytics through CCAnalyse to the stand-in endpoint "/analyse". */
@RunWith(RobolectricTestRunner.class)
public class AnalyseTest {

	private StubServer server;
	private Activity activity;
	private String url;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.freshServer();
		url = server.baseUrl() + "analyse";
		for (Class<?> c : new Class<?>[] { AnalyseAgent.class, RequestManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// Nulling the static instance fields through reflection keeps an earlier test's setup
			// from carrying over.
			f.set(null, null);
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private List<JSONObject> received(String eventId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		Object events = server.data.get("analyse.events");
		if (events != null) {
			// The server appends from its own threads while the test reads, so the loop holds the
			// list's monitor.
			synchronized (events) {
				for (JSONObject e : (List<JSONObject>) events) {
					if (eventId.equals(e.optString("event"))) {
						out.add(e);
					}
				}
			}
		}
		return out;
	}

	private JSONObject waitForEvent(String eventId) {
		TestSupport.waitFor("event " + eventId, () -> !received(eventId).isEmpty());
		return received(eventId).get(0);
	}

	@Test
	public void eventWithAttributesArrivesAndOnlyOnceEventIsSentOnce() throws Exception {
		CCAnalyse.init(activity, url, "game");
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("item", "sword");
		attrs.put("count", 2);
		CCAnalyse.onEvent("buy", attrs, false);
		JSONObject buy = waitForEvent("buy");
		assertEquals("game", buy.getString("app"));
		assertEquals("sword", buy.getJSONObject("attrs").getString("item"));
		assertEquals(2, buy.getJSONObject("attrs").getInt("count"));

		CCAnalyse.onEvent("first_run", true);
		waitForEvent("first_run");
		// The second once-only first_run is dropped; marker, sent after it, gives it time to show
		// up if it were sent.
		CCAnalyse.onEvent("first_run", true);
		CCAnalyse.onEvent("marker", false);
		waitForEvent("marker");
		assertEquals(1, received("first_run").size());
	}

	@Test
	public void beginEndSendsMeasuredDurationAndDurationEventTheGivenOne() throws Exception {
		CCAnalyse.init(activity, url, "game");
		CCAnalyse.onEventBegin("level", false);
		// The code measures the shadow clock, so the duration is exactly 1500 ms.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		CCAnalyse.onEventEnd("level");
		assertEquals(1500, waitForEvent("level").getLong("duration"));

		CCAnalyse.onEventDuration("load", 300, false);
		assertEquals(300, waitForEvent("load").getLong("duration"));
	}

	@Test
	public void sessionIsTimedAndNothingIsSentBeforeInit() throws Exception {
		assertFalse(CCAnalyse.isInit());
		// Calls before init send nothing: no early event, and no session from this pair.
		CCAnalyse.onEvent("early", false);
		CCAnalyse.onResume(activity);
		CCAnalyse.onPause(activity);

		CCAnalyse.init(activity); // default endpoint: the server of UrlConfig
		assertTrue(CCAnalyse.isInit());
		CCAnalyse.onResume(activity);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		CCAnalyse.onPause(activity);
		JSONObject session = waitForEvent("session");
		assertEquals(2000, session.getLong("duration"));
		// Without an app name, init uses the package name.
		assertEquals(activity.getPackageName(), session.getString("app"));
		assertEquals(1, received("session").size());
		assertTrue(received("early").isEmpty());
	}

	@Test
	public void md5OfChineseTextIsTheStandardUtf8Digest() throws Exception {
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", HttpUtils.md5("\u4e2d\u6587"));
	}

	/** Starts n threads that each send the event "burst" at the same moment. */
	private List<Thread> burst(int n) {
		// The barrier releases all n threads together, so their calls really overlap.
		CyclicBarrier go = new CyclicBarrier(n);
		List<Thread> threads = new ArrayList<Thread>();
		for (int i = 0; i < n; i++) {
			Thread t = new Thread(() -> {
				try {
					go.await();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				CCAnalyse.onEvent("burst", false);
			});
			threads.add(t);
			t.start();
		}
		return threads;
	}

	/** Events sent at once from many threads go out five at a time, as completions on the main thread free slots. */
	@Test
	public void eventsFromManyThreadsGoFiveAtATimeAndAllArrive() throws Exception {
		CCAnalyse.init(activity, url, "game");
		for (Thread t : burst(100)) {
			t.join();
		}
		long end = System.currentTimeMillis() + 15000;
		while (received("burst").size() < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The test thread is the main looper's thread and sleeps here without running its queue,
		// so no completion frees a slot and the count must stay at five.
		Thread.sleep(300);
		assertEquals(5, received("burst").size());
		// The other 95 go out only as main-thread completions are processed during this wait.
		TestSupport.waitFor("all events", () -> received("burst").size() == 100);
	}
}
