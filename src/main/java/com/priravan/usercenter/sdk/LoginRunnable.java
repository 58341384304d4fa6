/*
 * Runs a LoginTask in the background and, on code 200, hands success handling to
 * LoginSuccessHandler on the main thread.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priravan.usercenter.sdk.protocol.LoginTask;

/**
 * 游戏老帐号登录后用新的 sessiontoken 登录，成功后在UI线程执行登录成功处理
 */
class LoginRunnable implements Runnable {

	private final LoginTask task;

	private final Context context;

	LoginRunnable(AnzhiUserCenter anzhiUserCenter, LoginTask loginTask, Context context) {
		this.task = loginTask;
		this.context = context;
	}

	@Override
	public void run() {
		if (task.execute() == 200) {
			// A Handler on the main looper moves the success work off this worker thread. Other
			// codes do nothing.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					new LoginSuccessHandler(context, task).onLoginSuccess();
				}
			});
		}
	}
}
