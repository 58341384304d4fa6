/*
 * Binds a phone number from the account-safety screen off the UI thread. doInBackground sends an
 * UnbindTelRequest built from the activity's mCpInfo and authCodeInfo plus tel and validCode.
 * onPostExecute then passes the resulting code and message to handleResult on the UI thread.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.protocol.UnbindTelRequest;

/**
 * 账户安全页面请求后台绑定手机接口的任务
 * 
 */
class AccountSafeBindTask extends AsyncTask {

	final AccountSafeWindowActivity activity;

	/** 绑定手机 */
	private final String tel;

	/** 绑定手机验证码 */
	private final String validCode;

	AccountSafeBindTask(AccountSafeWindowActivity activity, String tel,
			String validCode) {
		super();
		this.activity = activity;
		this.tel = tel;
		this.validCode = validCode;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return requestBind((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Object[]) result);
	}

	/**
	 * 请求手机绑定接口，返回结果码和提示信息
	 */
	protected Object[] requestBind(Void... params) {
		UnbindTelRequest request = new UnbindTelRequest(activity, activity.mCpInfo, tel,
				validCode, activity.authCodeInfo.getValidCode(), "0");
		// Slot 0 holds the Integer code from execute and slot 1 the message; handleResult casts
		// them back in that order.
		Object[] rt = new Object[2];
		rt[0] = request.execute();
		rt[1] = request.getMessage();
		return rt;
	}

	/**
	 * 处理后台接口返回结果
	 */
	protected void handleResult(Object[] rt) {
		// Any code other than 200 only shows the message and leaves mUserInfo and the screen as
		// they were.
		if (((Integer) rt[0]).intValue() == 200) {
			activity.showToast((String) rt[1], 0);
			// 绑定成功后，更新用户信息中的绑定手机
			activity.mUserInfo.setTel(this.tel);
			activity.showToast((String) rt[1], 0);
			activity.finish();
		} else {
			activity.showToast((String) rt[1], 0);
		}
	}

}
