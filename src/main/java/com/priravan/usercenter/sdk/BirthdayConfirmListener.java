/*
 * Confirm button of the birthday dialog: it formats the picker's date, shows it on the detail
 * screen, submits it, then closes the dialog.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

/** 生日 确定: shows the picked date as y-m-d, submits it (type 3) and closes the dialog. */
class BirthdayConfirmListener implements View.OnClickListener {

	final UserDetailActivity activity;

	private final DatePicker datePicker;

	private final AlertDialog dialog;

	BirthdayConfirmListener(UserDetailActivity activity, DatePicker datePicker, AlertDialog dialog) {
		this.activity = activity;
		this.datePicker = datePicker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// DatePicker months start at 0, so 1 is added, and no field is zero-padded. For example, 5
		// March 1990 gives "1990-3-5".
		String birthday = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
				+ datePicker.getDayOfMonth();
		activity.birthdayText.setText(birthday);
		activity.submitInfo(3, birthday);
		dialog.dismiss();
	}
}
