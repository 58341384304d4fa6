/*
 * Runs the unbind-phone request off the UI thread. doRequest builds an UnbindTelRequest from the
 * given number and code plus the screen's cpInfo and validCode, and returns {status, description}.
 * handleResult toasts the description and, on 200, clears the stored phone number and closes the
 * screen.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UnbindTelRequest;

/**
 * 提交验证码解绑手机
 *
 */
class UnbindTelTask extends AsyncTask {

	final UnbindTelActivity activity;

	private final String tel;
	private final String code;

	UnbindTelTask(UnbindTelActivity activity, String mobile, String telCode) {
		this.activity = activity;
		this.tel = mobile;
		this.code = telCode;
	}

	@Override
	protected Object doInBackground(Object... args) {
		// Callers must execute with a Void array such as new Void[0]. With no arguments the
		// varargs array is a plain Object[], and this cast throws.
		return doRequest((Void[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Object[]) result);
	}

	protected Object[] doRequest(Void... voids) {
		// Sends the phone number, the phone code and the valid code, plus the flag "1".
		UnbindTelRequest telRequest = new UnbindTelRequest(activity,
				activity.cpInfo, tel, code, activity.authCodeInfo.getValidCode(),
				"1");
		return new Object[] { telRequest.request(),
				telRequest.getDesc() };
	}

	protected void handleResult(Object[] objects) {
		// Only status 200 counts as success, and any other code keeps the screen open.
		if (((Integer) objects[0]).intValue() == 200) {

			Toast.makeText(activity,
					(String) objects[1],
					Toast.LENGTH_SHORT).show();
			// On success the local phone number is cleared before the activity finishes.
			this.activity.userInfo.setTel(null);
			Toast.makeText(activity,
					(String) objects[1],
					Toast.LENGTH_SHORT)
					.show();
			this.activity.finish();

		} else {
			Toast.makeText(activity,
					(String) objects[1],
					Toast.LENGTH_SHORT)
					.show();
		}
	}
}
