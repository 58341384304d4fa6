/*
 * Routes every public method into print with a priority. d and debug log at DEBUG, log at INFO,
 * and the error variants at ERROR, so the methods differ only in level and message form. print
 * swallows every Throwable, so logging can never break the caller.
 */
package com.priravan.usercenter.sdk.util;

import android.util.Log;

/**
 * The SDK's log: a thin wrapper over android.util.Log. Null tags and messages are allowed and
 * nothing here throws.
 */
public final class Logger {

	private static final String DEFAULT_TAG = "az_sdk";

	private Logger() {
	}

	public static void d(String tag, String msg) {
		print(Log.DEBUG, tag, msg, null);
	}

	public static void debug(String tag, String msg) {
		print(Log.DEBUG, tag, msg, null);
	}

	public static void log(String tag, String msg) {
		print(Log.INFO, tag, msg, null);
	}

	public static void e(String tag, Throwable t) {
		print(Log.ERROR, tag, null, t);
	}

	public static void error(String tag, Throwable t) {
		print(Log.ERROR, tag, null, t);
	}

	public static void error(String tag, String msg) {
		print(Log.ERROR, tag, msg, null);
	}

	public static void exception(String tag, Throwable t) {
		print(Log.ERROR, tag, null, t);
	}

	private static void print(int priority, String tag, String msg, Throwable t) {
		try {
			// Without a throwable, a null message is printed as "null".
			String text = String.valueOf(msg);
			if (t != null) {
				// With a throwable, the stack trace follows the message on a new line, or stands
				// alone when msg is null; for example, e(tag, ex) prints only the trace.
				text = (msg == null ? "" : msg + "\n") + Log.getStackTraceString(t);
			}
			// A null or empty tag falls back to DEFAULT_TAG.
			Log.println(priority, tag == null || tag.length() == 0 ? DEFAULT_TAG : tag, text);
		} catch (Throwable ignored) {
		}
	}
}
