/*
 * Runnable that closes the soft keyboard for the registration page, using the window token of the
 * activity's focusView, which it reaches through the page-change listener.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.view.inputmethod.InputMethodManager;

/**
 * 
 * @ClassName: HideKeyboardTask
 * @Description: 隐藏输入键盘
 */
class HideKeyboardTask implements Runnable {

	final RegisterUIPageChangeListener listener;

	private final InputMethodManager inputMethodManager;

	HideKeyboardTask(RegisterUIPageChangeListener listener,
			InputMethodManager inputMethodManager) {
		this.listener = listener;
		this.inputMethodManager = inputMethodManager;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// Hiding is skipped when the input method is not active; flag 0 asks for no extra hide
		// conditions.
		if (this.inputMethodManager.isActive()) {
			this.inputMethodManager.hideSoftInputFromWindow(
					listener.activity.focusView.getWindowToken(),
					0);
		}
	}
}
