/*
 * Static helpers shared by the SDK tests: freshServer and initSdk prepare the StubServer with
 * APP_KEY and SECRET and bring the SDK up, waitFor pumps the Robolectric main looper while polling
 * a condition, and resetSdk clears the static state one test would otherwise leave to the next.
 * Tests call resetSdk, then freshServer, then initSdk on their own activity; gameUser builds the
 * host plugin after that. Background SDK work finishes on the main looper, so every wait here
 * idles the looper before it checks.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.UserAnZhi;
import com.elravik.framework.UserWrapper;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.item.CPInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test helpers: the stand-in server, waiting for background work, resetting the SDK. */
public final class TestSupport {

	/**
	 * The same key and secret are registered at the server, given to the SDK and the plugin, and
	 * used by tests to encrypt and decrypt request bodies.
	 */
	public static final String APP_KEY = "testAppKey";
	public static final String SECRET = "0123456789abcdefghijklmn";

	private TestSupport() {
	}

	/** The stand-in server, emptied, knowing the test game's key and secret. */
	public static StubServer freshServer() {
		StubServer s = StubServer.start();
		// reset empties whatever an earlier test left; the key is registered after it, so the
		// reset cannot drop it.
		s.reset();
		s.apps.put(APP_KEY, SECRET);
		return s;
	}

	/** Runs the main looper and waits (up to 15 s) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15000 ms from now; each turn first runs posted main-looper work, then
		// checks the condition.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep gives background threads time between checks; an interrupt only
				// restores the flag, and the loop still runs to the deadline.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Reached only when the deadline passes, naming what was awaited.
		fail("timed out waiting for " + what);
	}

	/**
	 * The game's user plugin as the host builds it (params APP_KEY/SECRET, the game's listener):
	 * waits for its init result 0, then hands each later result to got as "code msg".
	 */
	public static UserAnZhi gameUser(Activity game, List<String> got) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("AnzhiAppKey", APP_KEY);
		params.put("AnzhiAppSecret", SECRET);
		PluginHelper.setParamsInfo(params);
		// Every plugin result is recorded as code, space, message.
		UserWrapper.setActionListener((plugin, code, msg) -> got.add(code + " " + msg));
		UserAnZhi user = new UserAnZhi(game);
		// remove is true only when that exact init message is present, and it takes the message
		// out, so got afterwards holds only later results.
		waitFor("plugin init", () -> got.remove("0 init successed!"));
		return user;
	}

	/** Singletons of the SDK (and the adapter) that keep state or a Context between tests. */
	private static final String[] SINGLETONS = {
			"com.priravan.usercenter.sdk.AnzhiUserCenter", "com.priravan.usercenter.sdk.FloatIconMgr",
			"com.priravan.usercenter.sdk.FloatIconControl", "com.priravan.usercenter.sdk.TextLinkPopup",
			"com.priravan.usercenter.sdk.config.SdkConfigStore", "com.priravan.usercenter.sdk.config.UserDao",
			"com.priravan.usercenter.sdk.config.DatabaseHelper", "com.priravan.usercenter.sdk.config.MessageStore",
			"com.priravan.usercenter.sdk.config.NoticeStore", "com.priravan.usercenter.sdk.control.MsgControl",
			"com.priravan.usercenter.sdk.item.FlowBarCfgInfo", "com.priravan.usercenter.sdk.item.NoticeContentInfo",
			"com.priravan.usercenter.sdk.net.HttpClient2", "com.priravan.usercenter.sdk.image.ImageLoader",
			"com.elravik.framework.AnZhiWrapper" };

	/**
	 * Initialises the SDK as a game does (CPInfo with APP_KEY/SECRET, azinitSDK) against the stand-in
	 * server and waits until the init callback has fired and the float icon task has run.
	 */
	public static void initSdk(Activity activity) {
		// Registers the key again, so initSdk also works for a test that never called freshServer.
		StubServer.start().apps.put(APP_KEY, SECRET);
		CPInfo cp = new CPInfo();
		cp.setAppKey(APP_KEY);
		cp.setSecret(SECRET);
		cp.setGameName("test game");
		// A final holder the callback can set and the waiting lambda can read.
		final AtomicBoolean done = new AtomicBoolean();
		AnzhiUserCenter.getInstance().azinitSDK(activity, cp, new InitSDKCallback() {
			@Override
			public void ininSdkCallcack() {
				done.set(true);
			}
		});
		waitFor("SDK init callback", done::get);
		// One more idle runs the work posted after the callback fired, such as the float icon
		// task.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Forgets the SDK's singletons (their next use builds fresh ones on the current test's Context),
	 * stops the float timers, empties the activity stack and clears the static login/notice flags.
	 * The user db and prefs themselves are reset by Robolectric per test.
	 */
	public static void resetSdk() {
		// A class that cannot be loaded is skipped, so the list may name classes that are absent.
		for (String name : SINGLETONS) {
			Class<?> c;
			try {
				c = Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Only static, non-final fields typed as the class itself are cleared; for
				// AnzhiUserCenter that is its held instance, so getInstance then builds a new one.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
					try {
						f.setAccessible(true);
						Object old = f.get(null);
						if (old != null) {
							// Timers are stopped before the reference is dropped, since a dropped
							// singleton's timer would otherwise keep running tasks into the next
							// test.
							stopTimers(old);
						}
						f.set(null, null);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		try {
			// activityStack is a static list on BaseActivity; it is cleared in place.
			Field stack = BaseActivity.class.getDeclaredField("activityStack");
			stack.setAccessible(true);
			((List<?>) stack.get(null)).clear();
			// ISSHOWNOTICE is a public static field, reset to false.
			Class.forName("com.priravan.usercenter.sdk.item.NoticeContentInfo").getField("ISSHOWNOTICE").set(null, false);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		AnzhiUserCenter.islogin = false;
	}

	/** Cancels the timers of the float icon singletons, so no task of an old test runs on. */
	private static void stopTimers(Object singleton) {
		// Both method names are tried; a missing one throws NoSuchMethodException, which is
		// ignored, and a class with both gets both called.
		for (String name : new String[] {"stopTimers", "stopTimer"}) {
			try {
				Method m = singleton.getClass().getDeclaredMethod(name);
				m.setAccessible(true);
				m.invoke(singleton);
			} catch (ReflectiveOperationException e) {
				// not a timer owner
			}
		}
	}
}
