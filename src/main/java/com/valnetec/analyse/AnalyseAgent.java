/*
 * Collects analytics events in one process-wide singleton and sends each one as a single POST.
 * init must run first: sends and begins are dropped until inited is set. Plain events are sent
 * with duration 0. Timed events either get a duration passed in, or are measured between
 * onEventBegin and onEventEnd through the begun map. Sessions are measured between onResume and
 * onPause. send applies the only-once check, builds the JSON body and hands the request to
 * RequestManager with a callback that only logs failures.
 */
package com.valnetec.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.priravan.usercenter.sdk.util.UrlConfig;
import com.valnetec.http.HttpUtils;
import com.valnetec.http.PostRequest;
import com.valnetec.http.RequestManager;
import com.valnetec.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Analytics agent. Each event is POSTed to the URL given at init, as the JSON of
 * HttpUtils.mapToJsonObject: app, event, label, attrs, duration (ms), time. Nothing is sent before
 * init. An only-once event is sent once per install (remembered in preferences). onResume/onPause
 * send the session's time as the event "session" labelled with the activity.
 */
public final class AnalyseAgent {

	private static final String PREFS = "valnetec_analyse";
	private static final String SESSION_EVENT = "session";

	private static AnalyseAgent instance = null;

	private Context context;
	private String url;
	private String name;
	private boolean inited = false;
	/**
	 * Elapsed-realtime start of the open session, or -1 when no session is open; onPause sends
	 * only while this is non-negative.
	 */
	private long sessionStart = -1;
	/** Begun, not yet ended events by id. */
	private final Map<String, Begun> begun = new HashMap<String, Begun>();

	private static final class Begun {
		/**
		 * Taken from the monotonic clock when the entry is created, so a duration is not affected
		 * by changes to the wall clock.
		 */
		final long start = SystemClock.elapsedRealtime();
		String label;
		Map<String, Object> maps;
		boolean onlyOnce;
	}

	public static synchronized AnalyseAgent getInstance() {
		if (instance == null) {
			instance = new AnalyseAgent();
		}
		return instance;
	}

	public static void init(Activity context, String url, String name) {
		initContext(context, url, name);
	}

	/** Reports to the server of UrlConfig ("analyse" there), named after the package. */
	public static void init(Activity context) {
		initContext(context, UrlConfig.getBaseUrl() + "analyse", context.getPackageName());
	}

	public static void initContext(Context context, String url, String name) {
		AnalyseAgent agent = getInstance();
		// Only the application context is kept, so the singleton holds no Activity. A repeated
		// init replaces url and name but keeps any open session and begun events.
		agent.context = context.getApplicationContext();
		agent.url = url;
		agent.name = name;
		agent.inited = true;
	}

	public static boolean isInit() {
		return getInstance().inited;
	}

	public static void onResume(Activity context) {
		if (isInit()) {
			getInstance().sessionStart = SystemClock.elapsedRealtime();
		}
	}

	public static void onPause(Activity context) {
		AnalyseAgent agent = getInstance();
		// A pause with no resume before it, or a second pause, finds -1 and sends nothing.
		// Example: resume at 10000 ms and pause at 25000 ms send a duration of 15000, labelled
		// with the Activity's class name.
		if (agent.inited && agent.sessionStart >= 0) {
			agent.send(SESSION_EVENT, context.getClass().getName(), null,
					SystemClock.elapsedRealtime() - agent.sessionStart, false);
			agent.sessionStart = -1;
		}
	}

	public void onEvent(String eventId, String label, Map<String, Object> maps, boolean onlyOnce) {
		send(eventId, label, maps, 0, onlyOnce);
	}

	public void onEvent(String eventId, boolean onlyOnce) {
		onEvent(eventId, "", null, onlyOnce);
	}

	public void onEventBegin(String eventId, String label, Map<String, Object> maps, boolean onlyOnce) {
		// Before init nothing is recorded, so a later onEventEnd finds no entry. A second begin
		// with the same id replaces the first and restarts its clock.
		if (inited) {
			Begun b = new Begun();
			b.label = label;
			b.maps = maps;
			b.onlyOnce = onlyOnce;
			begun.put(eventId, b);
		}
	}

	public void onEventBegin(String eventId, boolean onlyOnce) {
		onEventBegin(eventId, "", null, onlyOnce);
	}

	public void onEventEnd(String eventId) {
		// Removing the entry lets each begin be ended at most once; a second end only logs a
		// warning.
		Begun b = begun.remove(eventId);
		if (b == null) {
			AnalyseLog.warn("onEventEnd without begin: " + eventId);
			return;
		}
		// Example: begun at 1000 ms elapsed and ended at 3500 ms, the event is sent with a
		// duration of 2500.
		send(eventId, b.label, b.maps, SystemClock.elapsedRealtime() - b.start, b.onlyOnce);
	}

	public void onEventDuration(String eventId, String label, Map<String, Object> maps, long duration, boolean onlyOnce) {
		send(eventId, label, maps, duration, onlyOnce);
	}

	public void onEventDuration(String eventId, long duration, boolean onlyOnce) {
		onEventDuration(eventId, "", null, duration, onlyOnce);
	}

	private void send(final String eventId, String label, Map<String, Object> maps, long duration, boolean onlyOnce) {
		if (!inited) {
			AnalyseLog.warn("not inited, dropped " + eventId);
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (onlyOnce) {
			if (prefs.getBoolean("once_" + eventId, false)) {
				return;
			}
			// The flag is committed before the request is built, so the event counts as sent even
			// if the body cannot be built or the POST fails.
			prefs.edit().putBoolean("once_" + eventId, true).commit();
		}
		Map<String, Object> event = new HashMap<String, Object>();
		event.put("app", name);
		event.put("event", eventId);
		// A null label goes out as an empty string and null attributes as an empty JSON object, so
		// every body has all six keys.
		event.put("label", label == null ? "" : label);
		event.put("attrs", maps == null ? new JSONObject() : HttpUtils.mapToJsonObject(maps));
		event.put("duration", duration);
		event.put("time", System.currentTimeMillis());
		try {
			byte[] body = HttpUtils.mapToJsonObject(event).toString().getBytes("UTF-8");
			RequestManager.getInstance().submit(new PostRequest(url, body), new ResponseCallback() {
				@Override
				public void onSuccess(String data) {
				}

				@Override
				public void onFailure() {
					AnalyseLog.warn("send failed: " + eventId);
				}
			});
		} catch (Exception e) {
			// Any error while building or submitting is logged and swallowed, so analytics never
			// throws into the caller.
			AnalyseLog.error("send " + eventId + ": " + e.getMessage());
		}
	}
}
