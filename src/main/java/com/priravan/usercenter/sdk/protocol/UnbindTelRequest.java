/*
 * Posts under bindtel in both directions, with the flag telling bind from unbind. The session
 * token identifies the user, not a login name. getTargetKey names the field the number goes in, so
 * a subclass can reuse the body for another target. parseResponse returns null, leaving the
 * outcome to the result code.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds (flag "0") or unbinds (flag "1") the session user's phone, with the code the user typed and
 * the validcode token the code request returned. Only the status and message are used.
 */
public class UnbindTelRequest extends BaseProtocol {

	private String tel;
	private String code;
	private String validCode;
	/**
	 * The flag is sent as a string, "0" or "1", and is not checked here.
	 */
	private String flag;

	public UnbindTelRequest(Context context, CPInfo cpInfo, String tel, String code, String validCode, String flag) {
		super(context, cpInfo);
		this.tel = tel;
		this.code = code;
		this.validCode = validCode;
		this.flag = flag;
	}

	@Override
	public String getActionName() {
		return "bindtel";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			jsonObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			// The key comes from getTargetKey on each build, so a subclass override changes only
			// this field.
			jsonObject.put(getTargetKey(), tel);
			jsonObject.put("code", code);
			jsonObject.put("validcode", validCode);
			jsonObject.put("flag", flag);
		} catch (JSONException e) {
			// With an empty tag, Logger substitutes its default tag.
			Logger.e("", e);
		}
		return jsonObject;
	}

	/** The request field of the bound number (BindEmailRequest: the address). */
	String getTargetKey() {
		return "telphone";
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
