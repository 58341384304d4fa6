/*
 * Checks the debit form, with the agreement box first and then the password and image code. It
 * then pays with the card number stored by the card auth. Unlike the credit form, it sets no
 * expiry.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

import com.unionpay.upomp.tbow.network.upay.UPay_Pay;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

/** OK on the debit page: with the agreement ticked, pays with the card's password. */
class DebitOkClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	DebitOkClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		String code = panel.mImageVerifyCode2.getVerifyCode();
		if (!BankCardAuthPanel.getAgreeCheckBox(panel).isChecked()) {
			panel.host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_agree_first"));
			return;
		}
		if (panel.debitPassword == null || code.length() == 0) {
			panel.host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_input_incomplete"));
			return;
		}
		// expiry and panBankId are left unset on this request.
		panel.host.mPay = new UPay_Pay(BasePayActivity.mMerchantOrder,
				new String(BasePayActivity.mUPay_User.pan), panel.debitPassword,
				panel.mImageVerifyCode2.getVerifyId(), code);
		panel.host.startNetConnect(panel.host.mPay);
	}
}
