/*
 * Collects the card number, mobile, SMS code and image code from the panel, and refuses with a
 * toast if any of them is empty. Otherwise it stores a new UPay_Card_Auth on the host and starts
 * it through startNetConnect.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

import com.unionpay.upomp.tbow.network.upay.UPay_Card_Auth;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

/** "Next" on the auth page: authenticates the card; the host shows the answer (showAuthResult). */
class AuthNextClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	AuthNextClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		// Spaces typed to group the digits are removed, so "1234 5678" becomes "12345678".
		String pan = panel.cardNumberEdit.getText().toString().replace(" ", "");
		String mobile = panel.mobileEdit.getText().toString().trim();
		String smsCode = panel.noteCheckoutEdit.getText().toString().trim();
		String code = panel.mImageVerifyCode1.getVerifyCode();
		// All four inputs must be non-empty after trimming; a field that holds only spaces counts
		// as empty.
		if (pan.length() == 0 || mobile.length() == 0 || smsCode.length() == 0
				|| code.length() == 0) {
			panel.host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_input_incomplete"));
			return;
		}
		// The request is kept in host.mCardAuth so the host can read its answer when
		// netConnectFinish runs. If another request is running, startNetConnect returns false and
		// this one is not sent.
		panel.host.mCardAuth = new UPay_Card_Auth(pan, mobile, smsCode,
				panel.mImageVerifyCode1.getVerifyId(), code);
		panel.host.startNetConnect(panel.host.mCardAuth);
	}
}
