/*
 * Starts every callback text from result(), which puts callback_key, code and desc, with a null
 * desc becoming "". The login builder then adds the account fields, while the logout and pay
 * builders return that object as it is. parseList works the other way, turning an array text into
 * one string per element.
 */
package com.priravan.usercenter.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON texts handed to the game's AnzhiCallback, told apart by "callback_key":
 * key_login {code, desc, loginName, nickname, sid, uid}, key_logout {code, desc} and
 * key_pay {code, desc}; code 200 is success. Also splits JSON array texts into element texts.
 */
public final class CallbackCode {

	public static final String KEY_LOGIN = "key_login";
	public static final String KEY_LOGOUT = "key_logout";
	public static final String KEY_PAY = "key_pay";

	private CallbackCode() {
	}

	/** Login result. "uid" is always present ("" when unknown): the adapter reads it with getString. */
	public static String build(int code, String desc, String loginName, String nickname, String sessionToken, String uid) {
		JSONObject json = result(KEY_LOGIN, code, desc);
		try {
			json.put("loginName", loginName);
			json.put("nickname", nickname);
			// A null token or uid becomes "". A null loginName or nickname is dropped by put, so
			// those two keys can be absent.
			json.put("sid", sessionToken == null ? "" : sessionToken);
			json.put("uid", uid == null ? "" : uid);
		} catch (JSONException e) {
			Logger.e("CallbackCode", e);
		}
		return json.toString();
	}

	/**
	 * Identical to build under another name; both produce the key_login text.
	 */
	public static String buildLoginResult(int sc, String st, String loginName, String nickname, String sessionToken, String uid) {
		return build(sc, st, loginName, nickname, sessionToken, uid);
	}

	public static String logoutCode() {
		// Logout always reports code 200 with desc "logout".
		return result(KEY_LOGOUT, 200, "logout").toString();
	}

	/** Pay result: 200 paid, 201 still paying, anything else failed. */
	public static String buildPayResult(int code, String desc) {
		return result(KEY_PAY, code, desc).toString();
	}

	/**
	 * The elements of a JSON array text, each as its own JSON text (strings stay as they are).
	 * Null or unparsable text gives an empty list.
	 */
	public static List<String> parseList(String jsonArrayText) {
		List<String> list = new ArrayList<String>();
		// Empty text returns early, so no parse error is logged for it.
		if (jsonArrayText == null || jsonArrayText.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(jsonArrayText);
			for (int i = 0; i < array.length(); i++) {
				// String.valueOf keeps string elements raw and gives nested values their JSON
				// text. For example, ["a",{"b":1},2] gives a, {"b":1} and 2.
				list.add(String.valueOf(array.get(i)));
			}
		} catch (JSONException e) {
			Logger.e("CallbackCode", e);
		}
		return list;
	}

	private static JSONObject result(String key, int code, String desc) {
		JSONObject json = new JSONObject();
		try {
			json.put("callback_key", key);
			json.put("code", code);
			json.put("desc", desc == null ? "" : desc);
		} catch (JSONException e) {
			Logger.e("CallbackCode", e);
		}
		return json;
	}
}
