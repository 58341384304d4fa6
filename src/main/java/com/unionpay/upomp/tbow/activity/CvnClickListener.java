/*
 * Opens the same PasswordInputActivity as the password buttons. The CVN2 comes back through
 * PasswordInputState like a password.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** Opens the password entry for the credit card's CVN2. */
class CvnClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	CvnClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.host.startPasswordInput();
	}
}
