/*
 * Writes the analytics package's log lines to the Android log under one tag; a process-wide switch
 * controls whether warnings appear.
 */
package com.valnetec.analyse;

import android.util.Log;

/**
 * Analytics log. Errors are always written; warnings only in debug mode.
 */
public final class AnalyseLog {

	private static final String TAG = "CocoAnalyse";
	/**
	 * Starts false, so warnings stay silent until setDebugMode(true) is called.
	 */
	private static boolean debugMode = false;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}

	public static void warn(String msg) {
		if (debugMode) {
			Log.w(TAG, msg);
		}
	}
}
