/*
 * Wraps URLDecoder.decode so that callers always get a String back: null stays null, and any
 * failure is logged and returns the input unchanged.
 */
package com.priravan.usercenter.sdk.util;

import java.net.URLDecoder;

/**
 * URL decoding without checked exceptions: an unknown charset or a malformed text gives the text
 * back unchanged.
 */
public final class UrlCodec {

	private UrlCodec() {
	}

	public static String decode(String s, String charset) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, charset);
		} catch (Exception e) {
			Logger.e("UrlCodec", e);
			return s;
		}
	}
}
