/*
 * Opens PasswordInputActivity through the host. The typed password comes back through
 * PasswordInputState when the panels resume.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** Opens the password entry for the cash card. */
class CashCardPasswordClickListener implements View.OnClickListener {

	private final CashCardPanel panel;

	CashCardPasswordClickListener(CashCardPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		CashCardPanel.getHost(panel).startPasswordInput();
	}
}
