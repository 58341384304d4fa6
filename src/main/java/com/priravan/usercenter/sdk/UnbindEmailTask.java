/*
 * Runs the unbind-email request off the UI thread and reports the outcome on it. doRequest builds
 * a BindEmailRequest from the screen's cpInfo, stored email and validCode and returns {status,
 * description}. handleResult toasts the description and, on 200, clears the email and closes the
 * screen.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.BindEmailRequest;

/**
 * 提交验证码解绑邮箱
 *
 */
class UnbindEmailTask extends AsyncTask {

	final UnbindEmailActivity activity;

	private final String code;

	UnbindEmailTask(UnbindEmailActivity activity, String emailCode) {
		this.activity = activity;
		this.code = emailCode;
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
		// Sends the current email with the email code and the valid code, plus the flag "1".
		BindEmailRequest emailRequest = new BindEmailRequest(activity,
				activity.cpInfo, activity.userInfo.getEmail(), code,
				this.activity.authCodeInfo.getValidCode(),
				"1");
		// Slot 0 is the status as an Integer and slot 1 the server's description, which is shown
		// whatever the outcome.
		return new Object[] { emailRequest.request(),
				emailRequest.getDesc() };
	}

	protected void handleResult(Object[] objects) {
		if (((Integer) objects[0]).intValue() == 200) {
			Toast.makeText(activity,
					(String) objects[1],
					Toast.LENGTH_SHORT).show();
			// On success the local email is cleared before closing. On failure the server text is
			// shown as is.
			this.activity.userInfo.setEmail(null);
			this.activity.finish();

		} else {
			Toast.makeText(activity,
					(String) objects[1],
					Toast.LENGTH_SHORT)
					.show();
		}
	}
}
