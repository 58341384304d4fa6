/*
 * Dialog button that switches account. On the user center singleton it calls logout first, so the
 * new login starts after the current session has been ended.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 切换账号: logs the current user out (the game gets the logout callback and the SDK screens
 * close), then opens the login screen.
 */
class ChangeAccountListener implements DialogInterface.OnClickListener {

	final UserCenterMainActivity activity;

	ChangeAccountListener(UserCenterMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AnzhiUserCenter.getInstance().logout(activity);
		AnzhiUserCenter.getInstance().login(activity, true);
	}
}
