/*
 * Sends payment-screen messages to the Android log at debug or info level, under one fixed tag or
 * a tag the caller passes in.
 */
package com.unionpay.upomp.tbow.utils;

import android.util.Log;

/** Log output of the card-payment screens. */
public class Common {

	private static final String TAG = "UPay";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logI(String tag, String msg) {
		Log.i(tag, msg);
	}
}
