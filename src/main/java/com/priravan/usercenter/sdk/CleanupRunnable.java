/*
 * Tells the server off the UI thread that a session has ended. run sends a logout SessionRequest
 * carrying the token it was given and only logs the returned code. SessionRequest is a small
 * protocol: its body is the session token plus a timestamp, it has no extra parameters and no
 * parsed result, and the action name passed in selects the server call.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销：用注销前的 sessiontoken 通知服务器结束会话
 */
class CleanupRunnable implements Runnable {

	final AnzhiUserCenter center;

	private final Context context;

	private final String token;

	CleanupRunnable(AnzhiUserCenter anzhiUserCenter, Context context, String oldToken) {
		this.center = anzhiUserCenter;
		this.context = context;
		// The token is fixed at construction, so later changes to the center's session do not
		// affect this request.
		this.token = oldToken;
	}

	@Override
	public void run() {
		int code = new SessionRequest(context, center.getCPInfo(), "logout", token).request();
		// The code is only logged; a failed logout is neither retried nor reported.
		Logger.d("CleanupRunnable", "logout " + code);
	}

	/** 带 sessiontoken 的请求：注销，以及 SubmitGameInfoRunnable 的游戏信息 */
	static class SessionRequest extends BaseProtocol {

		private final String action;

		private final String token;

		SessionRequest(Context context, CPInfo cpInfo, String action, String token) {
			super(context, cpInfo);
			this.action = action;
			this.token = token;
		}

		@Override
		public String getActionName() {
			return action;
		}

		@Override
		public JSONObject buildRequestJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sessiontoken", token);
				jsonObject.put("time", getTimeStamp());
			} catch (JSONException e) {
				Logger.e("CleanupRunnable", e);
			}
			return jsonObject;
		}

		@Override
		public JSONObject getExtraParams() {
			return null;
		}

		@Override
		public Object parseResponse(int result, JSONObject responseJson) {
			return null;
		}
	}
}
