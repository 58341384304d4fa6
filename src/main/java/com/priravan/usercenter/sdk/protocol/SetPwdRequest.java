/*
 * Sends the session token, a timestamp, both password fields, the phone, its validcode and the
 * type under setpaypwd. The reply is not parsed, so the caller sees only the result code. The
 * fields are passed through unchanged, and the server reads them according to type.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets (type 1: password and its confirmation) or clears (type 0: password "", then the current
 * pay password) the account's pay password, with the SMS code sent to tel.
 */
public class SetPwdRequest extends BaseProtocol {

	private final String password;
	private final String confirmPassword;
	private final String tel;
	private final String validCode;
	/**
	 * Sent as a JSON number, unlike the string flag of UnbindTelRequest.
	 */
	private final int type;

	public SetPwdRequest(Context context, CPInfo cpInfo, String password, String confirmPassword,
			String tel, String validCode, int type) {
		super(context, cpInfo);
		this.password = password;
		this.confirmPassword = confirmPassword;
		this.tel = tel;
		this.validCode = validCode;
		this.type = type;
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			json.put("time", getTimeStamp());
			json.put("password", password);
			json.put("confirmpassword", confirmPassword);
			json.put("telphone", tel);
			json.put("validcode", validCode);
			json.put("type", type);
		} catch (JSONException e) {
			// A failed put is only logged, and the partly filled body is still returned.
			Logger.e("SetPwdRequest", e);
		}
		return json;
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public String getActionName() {
		return "setpaypwd";
	}

	@Override
	public Object parseResponse(int result, JSONObject responseJson) {
		return null;
	}
}
