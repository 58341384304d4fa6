/*
 * Refreshes the signed-in user's profile from the "refreshuserinfo" action, sending the time and
 * the session token. On a 200 result it writes nine reply fields onto the user info held by
 * AnzhiUserCenter. It returns null either way, so callers read the updated user info instead.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserInfoProtocol extends BaseProtocol {
	
	public RefreshUserInfoProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}
	
	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time",getTime());
			jsonObject.put("sessiontoken",AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			Logger.e("", e);
		}
		return jsonObject;
	}
	
	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public String getActionName() {
		return "refreshuserinfo";
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		// optString yields an empty string and optInt 0 for a missing key, so each absent field
		// overwrites the stored value rather than keeping it. headurl feeds the image and telphone
		// feeds the tel field.
		if(200 == result){
			AnzhiUserCenter.getInstance().getUserInfo().setLoginName(responseJson.optString("loginName"));
			AnzhiUserCenter.getInstance().getUserInfo().setNickname(responseJson.optString("nickname"));
			AnzhiUserCenter.getInstance().getUserInfo().setAzmoney(responseJson.optInt("azmoney"));
			AnzhiUserCenter.getInstance().getUserInfo().setEmail(responseJson.optString("email"));
			AnzhiUserCenter.getInstance().getUserInfo().setImage(responseJson.optString("headurl"));
			AnzhiUserCenter.getInstance().getUserInfo().setPoints(responseJson.optString("points"));
			AnzhiUserCenter.getInstance().getUserInfo().setHonor(responseJson.optString("honor"));
			AnzhiUserCenter.getInstance().getUserInfo().setLevel(responseJson.optString("level"));
			AnzhiUserCenter.getInstance().getUserInfo().setTel(responseJson.optString("telphone"));
		}
		return null;
	}
	
	
	
}
