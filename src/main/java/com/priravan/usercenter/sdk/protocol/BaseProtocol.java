/*
 * Template for every account-server call. Subclasses supply the action name, msg, ext and a
 * parser, and request() drives them in a fixed order: build the msg, send, ensure a non-null
 * payload, parse. It stores code, desc and result for the getters. Construction captures the user
 * centre's CPInfo (unless one is passed), its current UserInfo and the API prefix, so an object
 * keeps the user reference it saw when built. Subclasses may override sendRequest to use another
 * transport, as long as they set responseJson and return a code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.config.SdkConfigStore;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.net.HttpClient2;
import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.DeviceInfo;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One request to the account server. request() (and execute()) builds the msg, sends it and parses
 * the reply: the envelope {head{appkey,version,sign,time,c}, body{msg,device,ext}} is posted,
 * encrypted with the game's secret, to urlPrefix + getActionName(); the reply {sc, st, msg} gives
 * the code (sc, 200 = success), the description (st) and the payload (msg, decrypted), which
 * parseResponse reads. No reply gives -1 and an empty payload.
 */
public abstract class BaseProtocol {

	private static final String TAG = "BaseProtocol";

	protected Context context;
	protected CPInfo cpInfo;
	/** The user centre's current user: parsers fill it in place. */
	protected UserInfo userInfo;
	protected AnzhiUserCenter userCenter;
	protected String urlPrefix;
	/** The decrypted payload of the last reply. */
	protected JSONObject responseJson;
	/** Free for subclasses: the last completed result code. */
	protected int lastCode;

	/**
	 * Overwritten by each request(); before the first call they read 0, null and null.
	 */
	private int code;
	private String desc;
	private Object result;

	public BaseProtocol(Context context) {
		this(context, null);
	}

	public BaseProtocol(Context context, CPInfo cpInfo) {
		this.context = context;
		this.userCenter = AnzhiUserCenter.getInstance();
		// A null cpInfo falls back to the user centre's, and the one-argument constructor always
		// takes that path.
		this.cpInfo = cpInfo != null ? cpInfo : userCenter.getCPInfo();
		this.userInfo = userCenter.getUserInfo();
		this.urlPrefix = UrlConfig.getApiUrl();
	}

	/** The action name, appended to urlPrefix. */
	public abstract String getActionName();

	/** The request's "msg" part. */
	public abstract JSONObject buildRequestJson();

	/** The request's "ext" part. */
	public abstract JSONObject getExtraParams();

	/** Reads the reply's payload (never null); its return value is getResult(). */
	public abstract Object parseResponse(int result, JSONObject responseJson);

	/** Sends, parses and returns the result code (200 = success, -1 = no reply). */
	public int request() {
		// Cleared first, so a payload or description from an earlier call on the same object is
		// never reused.
		responseJson = null;
		desc = null;
		try {
			// The msg is built at call time, so values read inside buildRequestJson, such as the
			// session token, are current when sent.
			code = sendRequest(buildRequestJson());
		} catch (JSONException e) {
			Logger.e(TAG, e);
			// A reply that is not valid JSON makes new JSONObject throw and is treated like no
			// reply, giving code -1.
			code = -1;
		}
		// parseResponse always gets a non-null object, so parsers can use opt methods without null
		// checks; on -1 the object is empty.
		if (responseJson == null) {
			responseJson = new JSONObject();
		}
		// The parser runs on every outcome, including -1, so each parser must check the code
		// itself before acting.
		result = parseResponse(code, responseJson);
		return code;
	}

	public int execute() {
		return request();
	}

	/** Posts the envelope and reads the reply into responseJson; returns sc, or -1 without a reply. */
	protected int sendRequest(JSONObject msg) throws JSONException {
		JSONObject head = new JSONObject();
		head.put("appkey", cpInfo.getAppKey());
		head.put("version", DeviceInfo.getSdkVersion());
		head.put("sign", "");
		head.put("time", getTimeStamp());
		// Read afresh from SdkConfigStore on every request and may be null.
		head.put("c", new SdkConfigStore(context).getString("c", null));
		JSONObject body = new JSONObject();
		body.put("msg", msg);
		body.put("device", buildDeviceInfoJson());
		// org.json removes the key when the value is null, so a subclass whose getExtraParams
		// returns null sends no ext.
		body.put("ext", getExtraParams());
		JSONObject envelope = new JSONObject();
		envelope.put("head", head);
		envelope.put("body", body);
		// Plain concatenation: prefix "…/api/" with "userlogin" gives "…/api/userlogin". A null
		// action name would append the text "null".
		String url = urlPrefix + getActionName();
		Logger.d(TAG, url + " " + msg);
		String reply = HttpClient2.getInstance(context).post(envelope.toString(), cpInfo.getAppKey(), cpInfo.getSecret(), url);
		// Null or empty text from HttpClient2 covers timeout, non-200 status and errors. No
		// payload is set, so request() supplies an empty one.
		if (TextUtils.isEmpty(reply)) {
			return -1;
		}
		JSONObject replyJson = new JSONObject(reply);
		// st is kept even when sc is not 200, so getDesc can show the server's failure text.
		desc = replyJson.optString("st", null);
		// Only the msg part of the reply is encrypted; sc and st are read directly from the plain
		// JSON.
		String payload = CryptoUtil.decrypt(replyJson.optString("msg", null), cpInfo.getSecret());
		// An empty or null decrypted payload becomes an empty object. A non-empty payload that is
		// not JSON throws, and request() then reports -1.
		responseJson = TextUtils.isEmpty(payload) ? new JSONObject() : new JSONObject(payload);
		// A reply without sc counts as -1, the same as no reply.
		return replyJson.optInt("sc", -1);
	}

	/** The device block sent with every request. */
	protected JSONObject buildDeviceInfoJson() {
		JSONObject device = new JSONObject();
		try {
			device.put("deviceid", DeviceInfo.getDeviceId(context));
			device.put("os", "android");
			device.put("osversion", Build.VERSION.RELEASE);
			device.put("nettype", DeviceInfo.getNetType(context));
			device.put("appversion", DeviceInfo.getAppVersion(context));
			device.put("channel", cpInfo.getChannel());
			device.put("tel", DeviceInfo.getTel(context));
			// Read from the user centre at send time, so it reflects the latest server id set
			// there.
			device.put("serverid", userCenter.getServerId());
		} catch (JSONException e) {
			// The fields put so far are kept, and the request still goes out.
			Logger.e(TAG, e);
		}
		return device;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Returns the same value as getDesc.
	 */
	public String getMessage() {
		return desc;
	}

	public Object getResult() {
		return result;
	}

	public String getTimeStamp() {
		// Fourteen digits, from year down to seconds, in the device's time zone. A new formatter
		// per call avoids sharing SimpleDateFormat, which is not thread-safe, across request
		// threads.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public String getTime() {
		return getTimeStamp();
	}
}
