/*
 * The card-type button starts a bank-list request through the panel while the host has no list or
 * the panel counts no banks. Once banks are known, it opens the choice dialog instead.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** Card type of the cash-card page: fetches the bank list until one was shown, then shows it. */
class CashCardTypeClickListener implements View.OnClickListener {

	private final CashCardPanel panel;

	CashCardTypeClickListener(CashCardPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		if (CashCardPanel.getHost(panel).mGet_Bank_List == null
				|| CashCardPanel.getBankCount(panel) <= 0) {
			panel.getCashcardList();
		} else {
			CashCardPanel.showBankList(panel);
		}
	}
}
