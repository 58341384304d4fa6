/*
 * Sends the session token and both passwords with the time. The result object is always null, so
 * success is read only from the code and any failure text from getDesc.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Changes the session user's password; the server checks the old one. */
public class ModifyPwdRequest extends BaseProtocol {

	private String newPwd;
	private String oldPwd;

	public ModifyPwdRequest(Context context, CPInfo cpInfo, String newPwd, String oldPwd) {
		// The order is new password first, then old; swapping them at a call site sends each under
		// the other's key.
		super(context, cpInfo);
		this.newPwd = newPwd;
		this.oldPwd = oldPwd;
	}

	@Override
	public String getActionName() {
		return "modifypwd";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			// The token is read when request() builds the msg, not at construction.
			jsonObject.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
			jsonObject.put("newpassword", newPwd);
			jsonObject.put("oldpassword", oldPwd);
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
	public Object parseResponse(int result, JSONObject responseJson) {
		return null;
	}
}
