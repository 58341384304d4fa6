/*
 * Click listener for a MessageActivitty dialog; each click dismisses the dialog passed to the
 * constructor, whichever view was clicked.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

/**
 * 
 * @ClassName: DialogDismissListener
 * @Description: 公用对话框收起响应点击事件
 */
class DialogDismissListener implements View.OnClickListener {

	final MessageActivitty activity;

	private final Dialog dialog;

	DialogDismissListener(MessageActivitty messageActivity, Dialog dialog) {

		this.activity = messageActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
