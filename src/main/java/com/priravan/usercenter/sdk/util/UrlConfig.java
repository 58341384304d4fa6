/*
 * Builds every address from getBaseUrl, which reads the system property on each call, so changing
 * the property redirects later requests. The API, key and getQQLoginUrl addresses are fixed
 * suffixes on that base.
 */
package com.priravan.usercenter.sdk.util;

import android.content.Context;

/**
 * Server addresses. The base address is a setting: the Java system property "usercenter.server"
 * (e.g. the stand-in server's "http://127.0.0.1:PORT/"), 127.0.0.1 by default.
 */
public final class UrlConfig {

	public static final String SERVER_PROPERTY = "usercenter.server";
	public static final String DEVICE_KEY_PROPERTY = "usercenter.devicekey";

	private UrlConfig() {
	}

	/** Base of every address, ending with "/"; web pages are base + their page name. */
	public static String getBaseUrl() {
		String base = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/");
		return base.endsWith("/") ? base : base + "/";
	}

	/** Prefix of the encrypted protocol requests: prefix + action name. */
	public static String getApiUrl() {
		return getBaseUrl() + "api/";
	}

	/** Address of the plain-JSON requests selected by their "KEY" field. */
	public static String getKeyUrl() {
		return getBaseUrl() + "key";
	}

	public static String getQQLoginUrl() {
		return getBaseUrl() + "qqlogin/";
	}

	public static String getDeviceKey() {
		// Read on each call, like the base, with a fixed default when the property is unset.
		return System.getProperty(DEVICE_KEY_PROPERTY, "usercenter-device");
	}

	/** Nothing to prepare: the web pages are posted with the encrypted body alone. */
	public static void prepareRequest(Context context, String url) {
	}
}
