/*
 * Sends every message posted to a BaseActivity's handler to that activity's onHandlerMessage on
 * the main thread, where screens update their views with results from the background.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * BaseActivity的消息处理，在UI线程把消息交给 onHandlerMessage
 */
class ActivityHandler extends Handler {

	final BaseActivity activity;

	ActivityHandler(BaseActivity baseActivity) {
		// Created in a field initialiser, so it is bound to the main looper explicitly.
		super(Looper.getMainLooper());
		this.activity = baseActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.onHandlerMessage(msg);
	}
}
