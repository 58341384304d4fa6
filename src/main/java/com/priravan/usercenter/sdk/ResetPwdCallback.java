/*
 * Carries the find-password screen's notice into LoginActivity's form fields.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * 找回密码成功: puts the account whose password was reset into LoginActivity's form, with the
 * password left for the user to type.
 */
class ResetPwdCallback implements com.priravan.usercenter.sdk.inter.ResetPwdCallback {

	final LoginActivity activity;

	ResetPwdCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResetPwd(String account) {
		activity.accountEdit.setText(account);
		// Clearing the password leaves the field empty, so the clear button is hidden along with
		// it.
		activity.passwordEdit.getText().clear();
		activity.clearPwdButton.setVisibility(View.INVISIBLE);
	}
}
