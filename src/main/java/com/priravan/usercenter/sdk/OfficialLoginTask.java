/*
 * Runs an old-account login as an AsyncTask. onPreExecute shows progress, doInBackground asks the
 * game to check the credentials and posts the returned id to the server, and onPostExecute hands
 * the reply on. A null from any step reaches onPostExecute as an empty reply and shows the
 * login-failure toast.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.net.HttpClient2;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏老帐号登录, started with (userName, password). The game's OfficialLoginCallback checks the old
 * account and returns its user id; the server turns that id into a session, whose reply
 * ({sc, st, msg: encrypted {sid}}) goes to handleLoginResponse.
 */
class OfficialLoginTask extends AsyncTask {

	final BaseOfficialLoginActivity activity;

	OfficialLoginTask(BaseOfficialLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgressDialogNoFullScreen();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// With no game callback set, nothing can check the account, so the task ends as a failure.
		if (activity.officialCallback == null) {
			return null;
		}
		String userName = (String) params[0];
		String gameUid = activity.officialCallback.login(null, userName, (String) params[1], null);
		// An empty id from the game is treated as a failed login, and no request is sent.
		if (TextUtils.isEmpty(gameUid)) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("gameuid", gameUid);
			json.put("loginName", userName);
		} catch (JSONException e) {
			Logger.e("LoginTask2", e);
		}
		CPInfo cpInfo = activity.userCenter.getCPInfo();
		// Posted with the app key and secret from the shared CPInfo to the officiallogin path of
		// the API URL.
		return HttpClient2.getInstance(activity).post(json.toString(), cpInfo.getAppKey(), cpInfo.getSecret(),
				UrlConfig.getApiUrl() + "officiallogin");
	}

	@Override
	protected void onPostExecute(Object result) {
		// Progress is dismissed before either outcome.
		activity.dismissProgress();
		// Null and empty replies both count as a failure.
		if (TextUtils.isEmpty((String) result)) {
			activity.showToast(activity.getString("anzhi_login_fail"), 0);
			return;
		}
		activity.handleLoginResponse((String) result);
	}
}
