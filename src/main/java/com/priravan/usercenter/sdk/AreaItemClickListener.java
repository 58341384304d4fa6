/*
 * Last step of the address picker. The shared builder holds the chosen parts joined by "|". The
 * area is appended, the address is shown with spaces in place of the bars, and the bar-joined
 * string is what gets submitted.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/** 区县: completes the address, shows it and submits it (type 2). */
class AreaItemClickListener implements DialogInterface.OnClickListener {

	final UserDetailActivity activity;

	private final StringBuilder address;

	private final String[] areas;

	AreaItemClickListener(UserDetailActivity activity, StringBuilder address, String[] areas) {
		this.activity = activity;
		this.address = address;
		this.areas = areas;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With the builder holding "A|B", picking C makes it "A|B|C", which is shown as "A B C".
		address.append("|").append(areas[which]);
		activity.addressText.setText(address.toString().replace("|", " "));
		activity.submitInfo(2, address.toString());
	}
}
