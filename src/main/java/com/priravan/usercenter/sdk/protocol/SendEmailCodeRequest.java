/*
 * Passes the email address into the parent's tel slot and null as the login name. It overrides
 * getTargetKey so that the parent's buildRequestJson writes the address under "email" instead of
 * "telphone".
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;

/**
 * Asks the server to mail a code to email (type "0" bind, "1" unbind): SendPhoneCodeRequest's
 * fields, with the email in place of the phone and no login name. The result is the server's
 * validcode token.
 */
public class SendEmailCodeRequest extends SendPhoneCodeRequest {

	public SendEmailCodeRequest(Context context, CPInfo cpInfo, String email, String type) {
		// A null login name makes JSONObject.put drop that key, so the body has no loginName field
		// at all.
		super(context, cpInfo, null, email, type);
	}

	@Override
	public String getActionName() {
		return "sendemailcode";
	}

	@Override
	String getTargetKey() {
		return "email";
	}
}
