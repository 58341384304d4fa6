/*
 * Does no work of its own: it hands over to the host's onMyBackPressed, the same hook that
 * BasePayActivity calls for the back key.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** "Cancel" on the auth page: leaves the payment host. */
class AuthCancelClickListener implements View.OnClickListener {

	private final BankCardAuthPanel panel;

	AuthCancelClickListener(BankCardAuthPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.host.onMyBackPressed();
	}
}
