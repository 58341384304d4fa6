/*
 * Reuses UnbindTelRequest's msg building and parsing unchanged; only the action name and the key
 * returned by getTargetKey differ. Any change to the parent's fields or flags applies here too.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;

/**
 * Binds (flag "0") or unbinds (flag "1") the session user's email: UnbindTelRequest's fields, with
 * the email in place of the phone.
 */
public class BindEmailRequest extends UnbindTelRequest {

	public BindEmailRequest(Context context, CPInfo cpInfo, String email, String code, String validCode, String flag) {
		super(context, cpInfo, email, code, validCode, flag);
	}

	@Override
	public String getActionName() {
		return "bindemail";
	}

	@Override
	String getTargetKey() {
		return "email";
	}
}
