/*
 * Logging for the HTTP layer: debug messages are discarded, and errors go to the Android log under
 * the tag CocoHttpError.
 */
package com.valnetec.http;

import android.util.Log;

public final class HttpLog {
	
	private static boolean debugEnabled 							=	false;
	
	public static void debug(String msg) {
	}
	
	public static void error(String msg) {
		Log.e("CocoHttpError", msg);
	}
}
