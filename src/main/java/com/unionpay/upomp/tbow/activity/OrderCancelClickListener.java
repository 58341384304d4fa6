/*
 * Hands the order screen's cancel tap straight to PayMainActivity.exitDialog. Nothing else is done
 * here.
 */
package com.unionpay.upomp.tbow.activity;

import android.view.View;

/** "Cancel" on the order screen: asks before leaving. */
class OrderCancelClickListener implements View.OnClickListener {

	private final PayMainActivity activity;

	OrderCancelClickListener(PayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitDialog();
	}
}
