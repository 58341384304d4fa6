/*
 * A click listener that ends UpdateQQActivity and hands the typed text back to whoever started it.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

/** 更新QQ: returns the typed QQ number in EXTRA_QQ with result code 300. */
class UpdateQQClickListener implements View.OnClickListener {

	final UpdateQQActivity activity;

	UpdateQQClickListener(UpdateQQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent userIntent = new Intent(activity, UserDetailActivity.class);
		userIntent.putExtra("EXTRA_QQ", activity.qqEdit.getText().toString());
		// Result code 300 lets the caller tell this result apart. The intent only carries the
		// extra, and its class is not started.
		activity.setResult(300, userIntent);
		activity.finish();
	}
}
