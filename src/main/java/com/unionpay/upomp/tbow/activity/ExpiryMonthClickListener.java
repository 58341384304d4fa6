/*
 * Shows a list dialog of BankCardAuthPanel.MONTH_NAMES on the host and writes the tapped entry
 * onto the expiry-month button. CreditOkClickListener later reads that button text as the month.
 */
package com.unionpay.upomp.tbow.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** Picks the expiry month of a credit card. */
class ExpiryMonthClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	ExpiryMonthClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(panel.host).setItems(BankCardAuthPanel.MONTH_NAMES,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No dismiss call is needed, because a setItems list dialog closes itself
						// on a tap.
						BankCardAuthPanel.getExpiryMonthButton(panel).setText(
								BankCardAuthPanel.MONTH_NAMES[which]);
					}
				}).show();
	}
}
