/*
 * Hides the soft keyboard on the find-password screen: if the InputMethodManager reports itself
 * active, it asks to hide input for the window holding the listener's activity.inputView.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.view.inputmethod.InputMethodManager;

/**
 * 找回密码页面隐藏输入法键盘
 * 
 */
class HideKeyboardRunnable implements Runnable {

	final FindPwdUIPageChangeListener pageListener;

	private final InputMethodManager inputManager;

	HideKeyboardRunnable(FindPwdUIPageChangeListener pageListener,
			InputMethodManager inputManager) {
		super();
		this.pageListener = pageListener;
		this.inputManager = inputManager;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		if (inputManager.isActive()) {
			// Flag 0 passes no extra hide options; the window token comes from inputView, so that
			// view must be attached to a window.
			inputManager.hideSoftInputFromWindow(
					pageListener.activity.inputView.getWindowToken(), 0);
		}
	}
}
