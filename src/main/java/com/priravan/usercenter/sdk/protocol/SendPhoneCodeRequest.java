/*
 * Builds a timestamped body with the login name, the target and the type, posts it under
 * sendphonecode, and returns the reply's validcode. getTargetKey supplies the field name of the
 * target, so subclasses can override it to reuse the same body for another channel.
 * ResendPhoneCodeRequest keeps everything here except the action name.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send an SMS code to tel. type says what the code is for ("2" bind, "3" unbind;
 * the login screens use their own). The result is the server's validcode token, echoed back with
 * the typed code when binding.
 */
public class SendPhoneCodeRequest extends BaseProtocol {

	private String loginName;
	private String tel;
	private String type;

	public SendPhoneCodeRequest(Context context, CPInfo cpInfo, String loginName, String tel, String type) {
		super(context, cpInfo);
		this.loginName = loginName;
		this.tel = tel;
		this.type = type;
	}

	@Override
	public String getActionName() {
		return "sendphonecode";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			jsonObject.put("loginName", loginName);
			// The key is looked up on each build, so a subclass override of getTargetKey takes
			// effect here.
			jsonObject.put(getTargetKey(), tel);
			jsonObject.put("type", type);
		} catch (JSONException e) {
			// With an empty tag, Logger falls back to its default tag.
			Logger.e("", e);
		}
		return jsonObject;
	}

	/** The request field of the number the code goes to (SendEmailCodeRequest: the address). */
	String getTargetKey() {
		return "telphone";
	}

	@Override
	public JSONObject getExtraParams() {
		return null;
	}

	@Override
	public String parseResponse(int result, JSONObject responseJson) {
		// validcode is read whatever the result code is; a missing field gives "", and optString
		// does not throw.
		return responseJson.optString("validcode");
	}
}
