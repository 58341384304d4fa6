/*
 * Touch handler on the logging-in dialog. It acts only on finger-up, and it clears loggingIn
 * before sending message 3, so AccountLoginTask drops any result that arrives afterwards.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取消登录: the login still running is ignored when it returns, the dialog closes and message 3
 * lets the user log in again.
 */
class CancelLoginTouchListener implements View.OnTouchListener {

	final LoginActivity activity;

	private final Dialog dialog;

	CancelLoginTouchListener(LoginActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.loggingIn = false;
			dialog.dismiss();
			activity.sendMessage(3);
		}
		// Returning true consumes every event of the gesture, including the down and move events
		// that are otherwise ignored.
		return true;
	}
}
