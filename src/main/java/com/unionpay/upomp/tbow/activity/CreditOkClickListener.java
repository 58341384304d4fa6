/*
 * Checks the credit form in a fixed order: the agreement box first, then the expiry month and
 * year, the CVN2 and the image code. When all are present, it builds a pay request for the card
 * that the auth step authenticated and starts it on the host.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

import com.unionpay.upomp.tbow.network.upay.UPay_Pay;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

/** OK on the credit page: with the agreement ticked, pays with expiry and CVN2. */
class CreditOkClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	CreditOkClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		String month = BankCardAuthPanel.getExpiryMonthButton(panel).getText().toString();
		String year = panel.creditExpiryYearButton.getText().toString();
		String code = panel.mImageVerifyCode3.getVerifyCode();
		if (!BankCardAuthPanel.getAgreeCheckBox(panel).isChecked()) {
			panel.host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_agree_first"));
			return;
		}
		if (month.length() == 0 || year.length() == 0 || panel.creditPassword == null
				|| code.length() == 0) {
			panel.host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_input_incomplete"));
			return;
		}
		// The card number comes from BasePayActivity.mUPay_User, which netConnectFinish stored
		// after a successful card auth, not from this form.
		panel.host.mPay = new UPay_Pay(BasePayActivity.mMerchantOrder,
				new String(BasePayActivity.mUPay_User.pan), panel.creditPassword,
				panel.mImageVerifyCode3.getVerifyId(), code);
		// Year text comes before month text, so a year button showing "27" and a month button
		// showing "11" give "2711".
		panel.host.mPay.expiry = year + month;
		panel.host.startNetConnect(panel.host.mPay);
	}
}
