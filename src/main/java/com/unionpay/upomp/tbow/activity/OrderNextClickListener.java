/*
 * Starts PayHostActivity for a result with request code 0. That screen sets RESULT_OK only after a
 * paid order, and a back press leaves the result cancelled.
 */
package com.unionpay.upomp.tbow.activity;

import android.content.Intent;
import android.view.View;

/** "Next" on the order screen: opens the payment host. */
class OrderNextClickListener implements View.OnClickListener {

	private final PayMainActivity activity;

	OrderNextClickListener(PayMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, PayHostActivity.class), 0);
	}
}
