/*
 * Dialog item handler for the sex choice on UserDetailActivity; the three-argument constructor
 * lets the label and value be given.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/** 性别 男: shows it and submits sex "1" (type 1). */
class MaleClickListener implements DialogInterface.OnClickListener {

	final UserDetailActivity activity;

	private final String text;

	private final String sex;

	MaleClickListener(UserDetailActivity activity) {
		this(activity, "男", "1");
	}

	MaleClickListener(UserDetailActivity activity, String text, String sex) {
		this.activity = activity;
		this.text = text;
		this.sex = sex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The label is shown at once, before submitInfo sends the value.
		activity.sexText.setText(text);
		activity.submitInfo(1, sex);
	}
}
