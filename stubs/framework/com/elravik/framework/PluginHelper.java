/*
 * Stand-in for the host plugin framework's PluginHelper: the developer parameters and game settings
 * the host hands to its plugins, the network check, logging, and the form POST to the framework's
 * server (token check and order service, at UrlConfig.getBaseUrl() + "framework/...").
 * The host program provides the real class.
 */
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.priravan.usercenter.sdk.util.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

public class PluginHelper {

	private static Hashtable<String, String> sParams = new Hashtable<String, String>();
	private static String sOrientation;
	private static String sAppName;

	// ---- set by the host before it builds the plugins ----

	public static void setParamsInfo(Hashtable<String, String> params) {
		sParams = params == null ? new Hashtable<String, String>() : params;
	}

	public static void setApplicationOrientation(String orientation) {
		sOrientation = orientation;
	}

	public static void setApplicationName(String name) {
		sAppName = name;
	}

	// ---- read by the plugins ----

	public static Hashtable<String, String> getParamsInfo() {
		return sParams;
	}

	public static String getApplicationOrientation() {
		return sOrientation;
	}

	public static String getApplicationName() {
		return sAppName;
	}

	/** The host here runs without debug mode. */
	public static boolean getDebugModeStatus() {
		return false;
	}

	public static boolean networkReachable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	/** Posts params as a form to the framework's server path; the answer reaches l on the main thread. */
	static void post(final String path, final Hashtable<String, String> params, final SdkHttpListener l) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
					HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.getBaseUrl() + path).openConnection();
					c.setDoOutput(true);
					c.setConnectTimeout(20000);
					c.setReadTimeout(20000);
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = c.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					if (c.getResponseCode() == 200) {
						InputStream in = c.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;) {
							bos.write(buf, 0, n);
						}
						in.close();
						body = bos.toString("UTF-8");
					}
					c.disconnect();
				} catch (Exception e) {
					LogE("PluginHelper", "framework server " + path, e);
				}
				final String answer = body;
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (answer == null) {
							l.onError();
						} else {
							l.onResponse(answer);
						}
					}
				});
			}
		}).start();
	}
}
