/*
 * Passes a tap on the title bar's back button to the screen's onNaviBack, so each screen decides
 * what going back does.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 标题栏返回键
 */
class BackClickListener implements OnClickListener {

	final BaseActivity activity;

	BackClickListener(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public void onClick(View v) {
		activity.onNaviBack();
	}
}
