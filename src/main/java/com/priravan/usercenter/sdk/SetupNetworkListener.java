/*
 * A dialog button listener for the login screen.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 网络错误对话框的"设置": opens the system network settings.
 */
class SetupNetworkListener implements DialogInterface.OnClickListener {

	final LoginActivity activity;

	SetupNetworkListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The button that was pressed is not checked, and closing the dialog is left to the
		// dialog's own dismissal.
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
