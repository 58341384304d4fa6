/*
 * Runs a password login on a pool thread for LoginActivity and routes the outcome back. It builds
 * an AccountLoginRequest from the typed name and password plus a matching saved token, if there is
 * one, and sends it. It then posts message 34 carrying the request, or shows an error and posts
 * message 110. The activity's loggingIn flag is checked after the request returns, so a login
 * cancelled in the meantime has no effect.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.AccountLoginRequest;

/**
 * 账号密码登录任务, run on the pool by LoginActivity. Success while the user still waits gives
 * message 34 with the request; a failure shows the server's message (or the network dialog when
 * no reply came) and gives message 110. A password that is a slice of a saved account's token
 * logs in with that token.
 */
class AccountLoginTask implements Runnable {

	final LoginActivity activity;

	private final String userName;
	private final String password;

	AccountLoginTask(LoginActivity activity, String userName, String password) {
		this.activity = activity;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public void run() {
		AccountLoginRequest request = new AccountLoginRequest(activity, activity.mCpInfo, userName, password,
				findUserToken());
		int code = request.request();
		// CancelLoginTouchListener clears loggingIn; once it is cleared the result is dropped,
		// with no message and no toast.
		if (!activity.loggingIn) {
			return;
		}
		if (code == 200) {
			activity.sendMessage(34, request);
			return;
		}
		// -1 means no reply came. The dialog is posted to the UI thread because run executes on a
		// pool thread.
		if (code == -1) {
			activity.post(new Runnable() {
				@Override
				public void run() {
					activity.showNetErrorDialog();
				}
			});
		} else {
			String desc = request.getDesc();
			activity.showToast(TextUtils.isEmpty(desc) ? activity.getString("anzhi_login_fail") : desc, 0);
		}
		// Message 110 follows every failure, whether it came from the network or from the server.
		activity.sendMessage(110);
	}

	private String findUserToken() {
		if (activity.historyList != null) {
			for (Object o : activity.historyList) {
				UserInfo user = (UserInfo) o;
				String token = user.getUserToken();
				// The match is a plain substring test. For the same login name, password "abc"
				// matches a saved token "xxabcyy". The first match in history order wins.
				if (userName.equals(user.getLoginName()) && !TextUtils.isEmpty(token) && token.contains(password)) {
					return token;
				}
			}
		}
		return null;
	}
}
