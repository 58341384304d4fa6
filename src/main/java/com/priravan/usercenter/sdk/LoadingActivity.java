/*
 * Pass-through screen that starts the pay page or the user centre chosen by EXTRA_SELECT, then
 * closes itself.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry screen of the pay page and the user centre. EXTRA_SELECT 1 opens the pay page for the
 * PaymentItem in EXTRA_PAYITEM, 2 opens the user centre; then this screen closes.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing or unknown value gives no next screen, and this screen still finishes.
		int select = intent.getIntExtra("EXTRA_SELECT", 0);
		Intent next = null;
		if (select == 1) {
			next = new Intent(this, GameChargeWebViewActivity.class);
		} else if (select == 2) {
			next = new Intent(this, UserCenterMainActivity.class);
		}
		if (next != null) {
			// All extras are forwarded, so EXTRA_PAYITEM reaches
			// GameChargeWebViewActivity.initIntent.
			next.putExtras(intent);
			startActivity(next);
		}
		finish();
	}
}
