/*
 * Handles a tap in the cash-card bank dialog: it stores the tapped index on the panel, writes that
 * entry of items onto the card-type button and closes the dialog, so items must be the same array
 * the dialog was built from.
 */
package com.unionpay.upomp.tbow.activity;

import android.content.DialogInterface;

/** A bank picked from the card-type list: shown on the card-type button. */
class CashCardBankChoiceListener implements DialogInterface.OnClickListener {

	private final CashCardPanel panel;
	private final String[] items;

	CashCardBankChoiceListener(CashCardPanel panel, String[] items) {
		this.panel = panel;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CashCardPanel.setSelectedBankPosition(panel, which);
		CashCardPanel.getCardTypeButton(panel).setText(items[which]);
		dialog.dismiss();
	}
}
