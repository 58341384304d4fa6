/*
 * Sends the saved session token with a timestamp under sessionlogin. On a 200 reply, parseResponse
 * copies uid, names, phone, email, user token and azmoney into the inherited userInfo. It returns
 * null either way, so filling userInfo is the whole effect.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用保存的 sessiontoken 自动登录。成功(200)时把账号信息填入 AnzhiUserCenter 的 UserInfo
 */
public class SessionLoginProtocol extends BaseProtocol {

	public SessionLoginProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	@Override
	public String getActionName() {
		return "sessionlogin";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null token makes put drop the sessiontoken key.
			jsonObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			jsonObject.put("time", getTimeStamp());
		} catch (JSONException e) {
			Logger.e("SessionLoginProtocol", e);
		}
		return jsonObject;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		if (200 == result) {
			// Missing string fields become "", and a missing or non-numeric azmoney becomes 0,
			// because these are the optString and optInt defaults.
			userInfo.setUid(responseJson.optString("uid"));
			userInfo.setLoginName(responseJson.optString("loginName"));
			userInfo.setNickname(responseJson.optString("nickname"));
			userInfo.setTel(responseJson.optString("telphone"));
			userInfo.setEmail(responseJson.optString("email"));
			userInfo.setUserToken(responseJson.optString("usertoken"));
			userInfo.setAzmoney(responseJson.optInt("azmoney"));
		}
		return null;
	}
}
