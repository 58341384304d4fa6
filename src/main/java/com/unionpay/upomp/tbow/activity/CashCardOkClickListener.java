/*
 * Gathers the cash-card inputs, which are the chosen bank, the card number, the password from the
 * password screen and the image code. If any is missing it only shows a toast. Otherwise it builds
 * a UPay_Pay, tags it with the bank's id and starts it on the host's network connection.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

import com.unionpay.upomp.tbow.network.upay.UPay_Pay;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

/** OK on the cash-card page: pays with the chosen bank, card number, password and code. */
class CashCardOkClickListener implements View.OnClickListener {

	private final CashCardPanel panel;

	CashCardOkClickListener(CashCardPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		PayHostActivity host = CashCardPanel.getHost(panel);
		int position = CashCardPanel.getSelectedBankPosition(panel);
		// Spaces are stripped because the number may carry grouping spaces, so "6222 0200" is sent
		// as "62220200".
		String pan = CashCardPanel.getCardNumberEdit(panel).getText().toString().replace(" ", "");
		char[] password = CashCardPanel.getPendingPassword(panel);
		String code = panel.mImageVerifyCode1.getVerifyCode();
		// A position below zero counts as no bank chosen yet.
		if (position < 0 || pan.length() == 0 || password == null || code.length() == 0) {
			host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_input_incomplete"));
			return;
		}
		host.mPay = new UPay_Pay(BasePayActivity.mMerchantOrder, pan, password,
				panel.mImageVerifyCode1.getVerifyId(), code);
		// position is used as an index into the host's fetched bank list, so that list must still
		// hold the entry the dialog showed.
		host.mPay.panBankId = host.mGet_Bank_List.arrayBankCardList.get(position).getPanBankId();
		host.startNetConnect(host.mPay);
	}
}
