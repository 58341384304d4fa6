/*
 * First step of the address picker: appends the chosen province to the shared address builder and
 * asks UserDetailActivity to show that province's cities.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

import com.priravan.usercenter.sdk.config.AddressParser;

/** 省份: keeps the picked province and shows its cities. */
class ProvinceItemClickListener implements DialogInterface.OnClickListener {

	final UserDetailActivity activity;

	private final StringBuilder address;

	private final String[][] provinces;

	private final AddressParser parser;

	ProvinceItemClickListener(UserDetailActivity activity, StringBuilder address,
			String[][] provinces, AddressParser parser) {
		this.activity = activity;
		this.address = address;
		this.provinces = provinces;
		this.parser = parser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes provinces, and column 0 is the name used both for the text and for the
		// city lookup. The builder is shared, so later steps append after it.
		address.append(provinces[which][0]);
		activity.showAddressItems(address, parser, parser.getCities(provinces[which][0]));
	}
}
