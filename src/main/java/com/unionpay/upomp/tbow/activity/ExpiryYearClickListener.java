/*
 * Shows a list dialog of BankCardAuthPanel.YEAR_NAMES on the host and writes the tapped entry onto
 * creditExpiryYearButton. CreditOkClickListener reads that button text as the year part of the
 * expiry.
 */
package com.unionpay.upomp.tbow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Picks the expiry year of a credit card. */
class ExpiryYearClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	ExpiryYearClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(panel.host).setItems(BankCardAuthPanel.YEAR_NAMES,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						panel.creditExpiryYearButton.setText(BankCardAuthPanel.YEAR_NAMES[which]);
					}
				}).show();
	}
}
