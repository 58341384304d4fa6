/*
 * Opens PasswordInputActivity for the debit password. The typed characters return through
 * PasswordInputState when the panels resume.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** Opens the password entry for the debit card. */
class DebitPasswordClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	DebitPasswordClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.host.startPasswordInput();
	}
}
