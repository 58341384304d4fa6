/*
 * Binds a phone number from the bind-phone screen. doInBackground sends an UnbindTelRequest built
 * from the activity's cpInfo and authCodeInfo valid code, tel and code, and returns the code and
 * message. onPostExecute hands that array to handleResult on the UI thread, which reports the
 * message with short Toasts.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UnbindTelRequest;

/**
 * 绑定手机页面请求后台绑定接口的任务
 * 
 */
class BindTelTask extends AsyncTask {

	final BindTelActivity activity;

	/** 绑定手机 */
	private final String tel;

	/** 绑定手机验证码 */
	private final String code;

	BindTelTask(BindTelActivity activity, String tel, String code) {
		super();
		this.activity = activity;
		this.tel = tel;
		this.code = code;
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
		// The request is built and executed inside doInBackground, so execute runs off the UI
		// thread; the trailing "0" is passed as it stands.
		UnbindTelRequest request = new UnbindTelRequest(activity, activity.cpInfo, tel,
				code, activity.authCodeInfo.getValidCode(), "0");
		// Slot 0 is the Integer code, slot 1 the message, in the order handleResult casts them.
		Object[] rt = new Object[2];
		rt[0] = request.execute();
		rt[1] = request.getMessage();
		return rt;
	}

	/**
	 * 处理后台接口返回结果
	 */
	protected void handleResult(Object[] rt) {
		// On 200 the number is stored in userInfo and the screen closes. Otherwise only the message
		// shows.
		if (((Integer) rt[0]).intValue() == 200) {
			Toast.makeText(activity, (String) rt[1], Toast.LENGTH_SHORT).show();
			// 绑定成功后，更新用户信息中的绑定手机
			activity.userInfo.setTel(this.tel);
			Toast.makeText(activity, (String) rt[1], Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity, (String) rt[1], Toast.LENGTH_SHORT).show();
		}
	}

}
