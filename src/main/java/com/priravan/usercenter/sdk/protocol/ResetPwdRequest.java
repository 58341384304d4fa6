/*
 * Sends the login name, phone, typed code, validcode token and new password to the resetpwd
 * action, in one body stamped with the time. The validcode is the token that a code request's
 * parseResponse returns. This class's parseResponse yields nothing, so success or failure is read
 * only from the result code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: sets a new password for the login name, proved by the SMS code sent to its bound phone
 * (the typed code and the server's validcode token).
 */
public class ResetPwdRequest extends BaseProtocol {

	private String loginName;
	private String tel;
	private String code;
	private String validCode;
	private String password;

	public ResetPwdRequest(Context context, CPInfo cpInfo, String loginName, String tel, String code,
			String validCode, String password) {
		super(context, cpInfo);
		this.loginName = loginName;
		this.tel = tel;
		this.code = code;
		this.validCode = validCode;
		this.password = password;
	}

	@Override
	public String getActionName() {
		return "resetpwd";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			jsonObject.put("loginName", loginName);
			jsonObject.put("telphone", tel);
			jsonObject.put("code", code);
			jsonObject.put("validcode", validCode);
			jsonObject.put("password", password);
		} catch (JSONException e) {
			// A failed put is only logged, and the body is still returned with the fields put so
			// far.
			Logger.e("ResetPwdRequest", e);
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
