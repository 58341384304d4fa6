/*
 * Reads the auth page's mobile field and refuses it when blank. Otherwise it stores a new SMS
 * request on the host and starts it, and a successful answer leads netConnectFinish to call
 * showSecureInfo.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

import com.unionpay.upomp.tbow.network.upay.UPay_Get_Short_Message;
import com.unionpay.upomp.tbow.utils.MyBaseActivity;

/** Asks for an SMS code to the mobile of the auth page. */
class NoteCheckoutClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	NoteCheckoutClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		String mobile = panel.mobileEdit.getText().toString().trim();
		if (mobile.length() == 0) {
			panel.host.ToastInfo(MyBaseActivity.getResourceString("upomp_tbow_input_incomplete"));
			return;
		}
		panel.host.mShortMessage = new UPay_Get_Short_Message(mobile);
		panel.host.startNetConnect(panel.host.mShortMessage);
	}
}
