/*
 * Second step of the address picker. Each row of cities is a city name followed by that city's
 * areas. The picked name is appended to the shared address after a "|", and the rest of the row
 * goes to showItemsDialog.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

import java.util.Arrays;

/** 城市: keeps the picked city and shows its areas (columns 1.. of its row), if it has any. */
class CityItemClickListener implements DialogInterface.OnClickListener {

	final UserDetailActivity activity;

	private final StringBuilder address;

	private final String[][] cities;

	CityItemClickListener(UserDetailActivity activity, StringBuilder address, String[][] cities) {
		this.activity = activity;
		this.address = address;
		this.cities = cities;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String[] city = cities[which];
		address.append("|").append(city[0]);
		// A row with only a name passes null. For example, {"X"} gives null, while {"X","a","b"}
		// gives {"a","b"}.
		activity.showItemsDialog(address,
				city.length > 1 ? Arrays.copyOfRange(city, 1, city.length) : null);
	}
}
