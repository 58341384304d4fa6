/*
 * One listener serves both tabs of RegisterActivity.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 注册页面切换: a tap on a page tab shows that page and hides the keyboard.
 */
class RegisterUIPageChangeListener implements View.OnClickListener {

	final RegisterActivity activity;

	RegisterUIPageChangeListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View tab) {
		// Any tab other than phoneTab opens the login-name page.
		activity.showPage(tab == activity.phoneTab);
		// Posted to the activity rather than run at once, so the keyboard is hidden after the
		// click has been handled.
		activity.post(new HideKeyboardTask(this,
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)));
	}
}
