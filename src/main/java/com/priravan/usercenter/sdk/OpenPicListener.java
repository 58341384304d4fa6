/*
 * Opens the system content picker under request code 1; the chosen image comes back to the given
 * activity's onActivityResult.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** 相册: picks an image; request 1 then crops it. */
class OpenPicListener implements DialogInterface.OnClickListener {

	final Activity activity;

	OpenPicListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 1);
	}
}
