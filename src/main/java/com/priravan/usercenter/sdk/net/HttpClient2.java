/*
 * Wraps the Apache HTTP client for three calls. Each public method builds a request and hands it
 * to execute(), which creates a fresh DefaultHttpClient with its own timeouts. execute() returns
 * the body only for status 200 and shuts the connection manager down in finally. The singleton has
 * no fields, so calls share no state. Every exception is logged and turned into null, so callers
 * check only for null.
 */
package com.priravan.usercenter.sdk.net;

import android.content.Context;

import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;

/**
 * HTTP transport of the protocol. post() sends the body encrypted with the game's secret to
 * url?appKey=..., postWithKey() sends plain JSON to the device-key address. Each call uses its own
 * connection; failures give null, never an exception.
 */
public class HttpClient2 {

	private static final String TAG = "HttpClient2";
	/**
	 * In milliseconds: 15 s to connect and 30 s per socket read. A slower server makes execute
	 * throw, and the public methods turn that into null.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static HttpClient2 instance;

	private HttpClient2() {
	}

	/**
	 * The Context argument is ignored. The object is created lazily under the class lock and holds
	 * nothing.
	 */
	public static synchronized HttpClient2 getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	/** Posts CryptoUtil.encrypt(body, secret); returns the reply text, or null. */
	public String post(String body, String appKey, String secret, String url) {
		// Encrypts first, so a failed encryption returns null without any network traffic.
		String encrypted = CryptoUtil.encrypt(body, secret);
		if (encrypted == null || url == null) {
			return null;
		}
		try {
			// Uses & when url already has a query, so "x?a=1" becomes "x?a=1&appKey=…".
			// String.valueOf turns a null appKey into the text "null" instead of throwing.
			String target = url + (url.indexOf('?') >= 0 ? "&" : "?") + "appKey=" + URLEncoder.encode(String.valueOf(appKey), "UTF-8");
			// A non-200 reply gives null bytes and so null text; a 200 reply with no entity gives
			// "".
			return text(execute(postOf(target, encrypted, "text/plain; charset=utf-8")));
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		}
	}

	/** Posts the plain JSON body to the device-key address; returns the reply text, or null. */
	public String postWithKey(String body, String key) {
		if (body == null) {
			return null;
		}
		try {
			// The key is URL-encoded the same way; the body is sent as plain JSON, not encrypted.
			String target = UrlConfig.getKeyUrl() + "?key=" + URLEncoder.encode(String.valueOf(key), "UTF-8");
			return text(execute(postOf(target, body, "application/json; charset=utf-8")));
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		}
	}

	/** The bytes at url (images), or null. */
	public byte[] getBytes(String url) {
		try {
			byte[] bytes = execute(new HttpGet(url));
			// An empty body counts as a failure here, unlike post(), where a 200 reply with no
			// entity yields "".
			return bytes == null || bytes.length == 0 ? null : bytes;
		} catch (Exception e) {
			Logger.e(TAG, e);
			return null;
		}
	}

	/**
	 * The body is encoded as UTF-8, and the content type, including its charset, is set on the
	 * entity so it goes out in the request header.
	 */
	private static HttpPost postOf(String url, String body, String type) throws Exception {
		HttpPost post = new HttpPost(url);
		StringEntity entity = new StringEntity(body, "UTF-8");
		entity.setContentType(type);
		post.setEntity(entity);
		return post;
	}

	/**
	 * Passes null through, so callers see a single failure value.
	 */
	private static String text(byte[] bytes) throws Exception {
		return bytes == null ? null : new String(bytes, "UTF-8");
	}

	/** The body of a 200 reply, else null. */
	private static byte[] execute(HttpUriRequest request) throws Exception {
		// A new client per call means no pooled connections. The shutdown in finally releases the
		// connection whether the call returns or throws.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Logger.d(TAG, request.getURI() + " -> " + response.getStatusLine());
				return null;
			}
			// A 200 reply without an entity gives zero bytes, which callers can tell apart from
			// the null of a failed status.
			return response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
