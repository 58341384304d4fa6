/*
 * Returns the bank-card panel from the credit form to its auth page. Nothing is sent and no
 * request is built.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** "Cancel" on the credit page: back to the auth page. */
class CreditCancelClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	CreditCancelClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		BankCardAuthPanel.showAuthPage(panel);
	}
}
