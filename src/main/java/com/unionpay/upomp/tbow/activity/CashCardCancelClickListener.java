/*
 * Sends a cancel tap on the cash-card page to the host's onMyBackPressed, which in PayHostActivity
 * finishes the screen without a result.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** "Cancel" on the cash-card page: leaves the payment host. */
class CashCardCancelClickListener implements View.OnClickListener {

	private final CashCardPanel panel;

	CashCardCancelClickListener(CashCardPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		CashCardPanel.getHost(panel).onMyBackPressed();
	}
}
