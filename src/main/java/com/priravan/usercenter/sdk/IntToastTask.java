/*
 * Holds a string resource id and a duration so that a toast can be posted to the UI thread as a
 * Runnable.
 */
package com.priravan.usercenter.sdk;

import android.widget.Toast;

/**
 * 在UI线程弹出资源id的提示
 */
class IntToastTask implements Runnable {

	final BaseActivity activity;

	private final int textCode;

	private final int duration;

	IntToastTask(BaseActivity baseActivity, int textCode, int duration) {
		this.activity = baseActivity;
		this.textCode = textCode;
		this.duration = duration;
	}

	@Override
	public void run() {
		// textCode must be a string resource id, since Toast's int overload looks the text up from
		// resources.
		Toast.makeText(activity, textCode, duration).show();
	}
}
