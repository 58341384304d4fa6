package com.priravan.usercenter.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test helpers: the stand-in server, waiting for background work, resetting the SDK. */
public final class TestSupport {

	public static final String APP_KEY = "testAppKey";
	public static final String SECRET = "0123456789abcdefghijklmn";

	private TestSupport() {
	}

	/** The stand-in server, emptied, knowing the test game's key and secret. */
	public static StubServer freshServer() {
		StubServer s = StubServer.start();
		s.reset();
		s.apps.put(APP_KEY, SECRET);
		return s;
	}

	/** Runs the main looper and waits (up to 15 s) until the condition holds. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}
}
