package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to mail a code to email (type "0" bind, "1" unbind). The result is the server's
 * validcode token.
 */
public class SendEmailCodeRequest extends BaseProtocol {

	private String email;
	private String type;

	public SendEmailCodeRequest(Context context, CPInfo cpInfo, String email, String type) {
		super(context, cpInfo);
		this.email = email;
		this.type = type;
	}

	@Override
	public String getActionName() {
		return "sendemailcode";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			jsonObject.put("email", email);
			jsonObject.put("type", type);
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
	public String parseResponse(int result, JSONObject responseJson) {
		return responseJson.optString("validcode");
	}
}
