/*
 * Tab handler for FindPwdActivity. A tap on the second tab shows page two, and a tap on any other
 * tab shows page one. It then posts a HideKeyboardRunnable to the activity along with the input
 * method service.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 找回密码页面切换: a tap on a step tab shows that page and hides the keyboard.
 */
class FindPwdUIPageChangeListener implements View.OnClickListener {

	final FindPwdActivity activity;

	FindPwdUIPageChangeListener(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View tab) {
		activity.showPage(tab == activity.secondTab);
		// Posting delays hiding the keyboard until after the current click has been handled.
		activity.post(new HideKeyboardRunnable(this,
				(InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)));
	}
}
