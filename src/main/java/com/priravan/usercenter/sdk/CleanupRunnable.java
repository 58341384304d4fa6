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
		this.token = oldToken;
	}

	@Override
	public void run() {
		int code = new LogoutRequest(context, center.getCPInfo(), token).request();
		Logger.d("CleanupRunnable", "logout " + code);
	}

	/** 注销请求 */
	static class LogoutRequest extends BaseProtocol {

		private final String token;

		LogoutRequest(Context context, CPInfo cpInfo, String token) {
			super(context, cpInfo);
			this.token = token;
		}

		@Override
		public String getActionName() {
			return "logout";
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
