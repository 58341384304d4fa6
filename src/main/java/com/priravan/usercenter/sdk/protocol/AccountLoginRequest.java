/*
 * Builds only the userlogin msg; sending, decrypting and parsing come from RegisterProtocol and
 * BaseProtocol. The constructor passes password and loginName up into the parent's argument
 * positions, fills the rest with null, and keeps its own copies for building the msg.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录. Sends the login name with the typed password, or with the account's saved user
 * token when the password field holds a slice of it. The reply has the register reply's fields,
 * which RegisterProtocol's parser applies to the user centre and the account history.
 */
public class AccountLoginRequest extends RegisterProtocol {

	private String loginName;
	private String password;
	private String userToken;

	public AccountLoginRequest(Context context, CPInfo cpInfo, String loginName, String password, String userToken) {
		super(context, cpInfo, password, null, loginName, null, null, null);
		this.loginName = loginName;
		this.password = password;
		this.userToken = userToken;
	}

	@Override
	public String getActionName() {
		return "userlogin";
	}

	@Override
	public JSONObject buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", getTimeStamp());
			jsonObject.put("loginName", loginName);
			// A non-null userToken wins, and the password is then left out of the msg entirely. A
			// caller who wants password login must pass a null token.
			if (userToken != null) {
				jsonObject.put("usertoken", userToken);
			} else {
				jsonObject.put("password", password);
			}
		} catch (JSONException e) {
			Logger.e("AccountLoginRequest", e);
		}
		return jsonObject;
	}
}
