/*
 * Reads the static flag on every call, so switching it takes effect from the next message on; a
 * null message prints as "null".
 */
package com.priravan.usercenter.sdk.util;

import android.util.Log;

import com.priravan.usercenter.sdk.AnzhiUserCenter;

/**
 * Integration messages for the game developer (parameters, key lengths, missing assets). They are
 * printed only while the test log is switched on (AnzhiUserCenter.setOpendTestLog).
 */
public final class DebugLog {

	private static final String TAG = "az_sdk_debug";

	private DebugLog() {
	}

	public static void log(String msg) {
		if (AnzhiUserCenter.isOpendTestLog) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
