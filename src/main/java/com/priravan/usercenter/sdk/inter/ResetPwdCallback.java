/*
 * A one-method listener that com.priravan.usercenter.sdk.ResetPwdCallback implements for the login
 * form.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * Told by the find-password screen when a password was reset, with the account it was reset for.
 */
public interface ResetPwdCallback {

	void onResetPwd(String account);
}
