/*
 * The base of every server request. request() resets its status flags, has the subclass fill a
 * JSON object, posts it, reads the whole reply and parses it. Only a success code lets the
 * subclass read the answer. Callers run request() on a worker thread and afterwards read
 * isTimeout, isConnectError, getIsRequestOk and getRespDesc, with isFinish marking the end.
 */
package com.unionpay.upomp.tbow.network.upay;

import com.priravan.usercenter.sdk.util.UrlConfig;
import com.unionpay.upomp.tbow.utils.Common;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * A request to the card-payment server: a JSON object posted to UrlConfig.getBaseUrl() + "upay/" +
 * name. The answer is a JSON object with respCode ("0000" = success), respDesc and the fields of
 * the request. request() blocks: the screens run it on a worker thread.
 */
public abstract class UPay_Request {

	/**
	 * Connect and read timeouts in milliseconds, 20 seconds each.
	 */
	private static final int TIMEOUT = 20000;

	/** Set when the user cancelled the wait; a failure is then not toasted. */
	public boolean isMyCancel = false;
	public boolean isTimeout = false;
	public boolean isConnectError = false;
	/**
	 * volatile because ImageVerifyCode reads it on the UI thread while a worker thread runs
	 * request().
	 */
	private volatile boolean isFinish = false;
	private boolean isRequestOk = false;
	private String respDesc;
	private final String name;

	protected UPay_Request(String name) {
		this.name = name;
	}

	protected abstract void putRequest(JSONObject json) throws JSONException;

	protected abstract void getResponse(JSONObject json) throws JSONException;

	public boolean getIsRequestOk() {
		return isRequestOk;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void request() {
		// Every flag is reset, so an object run again does not carry its last outcome into the new
		// one.
		isFinish = false;
		isRequestOk = false;
		isTimeout = false;
		isConnectError = false;
		try {
			JSONObject json = new JSONObject();
			putRequest(json);
			HttpURLConnection conn = (HttpURLConnection) new URL(
					UrlConfig.getBaseUrl() + "upay/" + name).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4096-byte chunks until read stops returning data.
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			// An empty or non-JSON body throws here and ends as a connection error.
			JSONObject answer = new JSONObject(reply.toString("UTF-8"));
			// respDesc is kept for success and failure alike, so a rejected request's description
			// can be shown.
			respDesc = answer.optString("respDesc");
			// Any respCode other than "0000" leaves isRequestOk false without calling getResponse.
			// The exchange itself worked, so neither error flag is set.
			if ("0000".equals(answer.optString("respCode"))) {
				// isRequestOk is set only after getResponse returns, so a parse failure there
				// leaves it false.
				getResponse(answer);
				isRequestOk = true;
			}
		} catch (SocketTimeoutException e) {
			// A connect or read timeout is kept apart from other failures so the screens can run
			// their timeout handling.
			isTimeout = true;
			respDesc = "网络连接超时";
		} catch (Exception e) {
			Common.logD("UPay_Request", name + ": " + e);
			// Every other exception counts as a connection error. That includes JSON and I/O
			// errors and HTTP error statuses, on which getInputStream throws.
			isConnectError = true;
			respDesc = "网络连接失败";
		}
		// Set last for every outcome, so a thread that reads isFinish as true also sees the final
		// flags and respDesc.
		isFinish = true;
	}
}
