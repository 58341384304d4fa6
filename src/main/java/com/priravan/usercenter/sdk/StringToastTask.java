/*
 * Lets a background thread hand a toast to the UI thread as a Runnable; duration takes
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.priravan.usercenter.sdk;

import android.widget.Toast;

/**
 * 在UI线程弹出文字提示
 */
class StringToastTask implements Runnable {

	final BaseActivity activity;

	private final String text;

	private final int duration;

	StringToastTask(BaseActivity baseActivity, String text, int duration) {
		this.activity = baseActivity;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(activity, text, duration).show();
	}
}
