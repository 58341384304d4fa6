/*
 * Reuses SendPhoneCodeRequest's body and reply handling unchanged. Only the action name differs,
 * so the same fields go to resendphonecode.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;

/** Sends the SMS code again; the same fields and result as SendPhoneCodeRequest. */
public class ResendPhoneCodeRequest extends SendPhoneCodeRequest {

	public ResendPhoneCodeRequest(Context context, CPInfo cpInfo, String loginName, String tel, String type) {
		super(context, cpInfo, loginName, tel, type);
	}

	@Override
	public String getActionName() {
		return "resendphonecode";
	}
}
