/*
 * Login screen base that runs OfficialLoginTask with a username and password, then handles the
 * reply. The reply's encrypted msg field is decrypted with the app secret, and the sid inside it
 * is saved as the session token. Message 1 then closes every SDK screen through finishAll.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.priravan.usercenter.sdk.inter.OfficialLoginCallback;
import com.priravan.usercenter.sdk.util.CryptoUtil;
import com.priravan.usercenter.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOfficialLoginActivity extends BaseActivity {

	AnzhiUserCenter userCenter;
	OfficialLoginCallback officialCallback;
	private SharedPreferences officeAccountPrefs;
	private SharedPreferences newMessagePrefs;
	private SharedPreferences lastLoginPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because BaseActivity.onCreate calls the subclass's
		// createView, which may already need these.
		userCenter = AnzhiUserCenter.getInstance();
		officialCallback = userCenter.getOfficialCallback();
		officeAccountPrefs = getSharedPreferences("officeaccount",
				Context.MODE_PRIVATE);
		newMessagePrefs = getSharedPreferences("new_message",
				Context.MODE_PRIVATE);
		lastLoginPrefs = getSharedPreferences("lastlogin",
				Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);

	}

	/**
	 * 登录操作
	 * @param userName
	 * @param password
	 */
	@SuppressLint("NewApi")
	public void startLogin(String userName, String password) {
		// The task receives its arguments in order: user name, then password.
		new OfficialLoginTask(this).execute(userName, password);

	}

	/**
	 * 处理登录返回结果
	 * @param response
	 */
	final void handleLoginResponse(String response) {
		// When no official callback is registered, the reply is ignored entirely.
		if (officialCallback != null) {
			String sid;
			try {
				JSONObject jsonObject = new JSONObject(response);
				String msg = jsonObject.getString("msg");
				String decryptMsg = CryptoUtil.decrypt(msg, AnzhiUserCenter
						.getInstance().getCPInfo().getSecret());// 解密msg
				Logger.d("BaseOfficialLoginActivity", "msg decrypted");
				JSONObject msgJson = new JSONObject(decryptMsg);
				sid = msgJson.optString("sid");
				userCenter.saveSessionToken(this, sid);
				// Closing is routed through the handler, which reaches onHandlerMessage case 1.
				sendMessage(1);
			} catch (JSONException e) {
				Logger.d("BaseOfficialLoginActivity", e + "");
				e.printStackTrace();
				showToast(getString("anzhi_login_fail"), 0);
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			/** 成功的时候关闭页面 */
			finishAll();
			break;

		default:
			break;
		}

	}

}
