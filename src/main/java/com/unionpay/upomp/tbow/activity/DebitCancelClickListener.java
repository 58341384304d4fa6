/*
 * Returns the bank-card panel from the debit form to its auth page. Nothing is sent and no request
 * is built.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** "Cancel" on the debit page: back to the auth page. */
class DebitCancelClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	DebitCancelClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		BankCardAuthPanel.showAuthPage(panel);
	}
}
