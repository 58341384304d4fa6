/*
 * Stand-in for the host plugin framework's UserWrapper: the token check against the framework's
 * server ("framework/token") and the delivery of user-plugin results to the game's listener.
 * The host program provides the real class.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {

	/** The game's listener for user-plugin results (host side). */
	public interface UserActionListener {
		void onActionResult(InterfaceUser plugin, int code, String msg);
	}

	private static UserActionListener sListener;

	public static void setActionListener(UserActionListener listener) {
		sListener = listener;
	}

	/** plugin may be null: a result can come while only the pay plugin exists. */
	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		if (sListener != null) {
			sListener.onActionResult(plugin, code, msg);
		}
	}

	/** Asks the framework's server to check the SDK session; the answer is JSON {status, ext}. */
	public static void getAccessToken(Context ctx, Hashtable<String, String> params, SdkHttpListener l) {
		PluginHelper.post("framework/token", params, l);
	}
}
