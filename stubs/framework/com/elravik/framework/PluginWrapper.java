/*
 * Stand-in for the host plugin framework's PluginWrapper: runs plugin code on the main thread and
 * keeps the plugin's IActivityCallback, to which the host's game Activity forwards its lifecycle.
 * The host program provides the real class.
 */
package com.elravik.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {

	private static IActivityCallback sActivityCallback;

	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}

	// ---- the host's game Activity forwards its lifecycle here ----

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sActivityCallback != null) {
			sActivityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onResume() {
		if (sActivityCallback != null) {
			sActivityCallback.onResume();
		}
	}

	public static void onPause() {
		if (sActivityCallback != null) {
			sActivityCallback.onPause();
		}
	}

	public static void onStop() {
		if (sActivityCallback != null) {
			sActivityCallback.onStop();
		}
	}

	public static void onRestart() {
		if (sActivityCallback != null) {
			sActivityCallback.onRestart();
		}
	}

	public static void onNewIntent(Intent intent) {
		if (sActivityCallback != null) {
			sActivityCallback.onNewIntent(intent);
		}
	}

	public static void onDestroy() {
		if (sActivityCallback != null) {
			sActivityCallback.onDestroy();
		}
	}
}
