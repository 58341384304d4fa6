/*
 * Feeds an AdapterView from UpdateStarActivity.starData, building each cell in code rather than
 * from a layout.
 */
package com.priravan.usercenter.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 星座: one cell per row of starData, {drawable, name}, as an icon over its name. */
class StarAdapter extends BaseAdapter {

	final UpdateStarActivity activity;

	StarAdapter(UpdateStarActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The count is read from starData on every call, so it follows whatever array the activity
		// holds.
		return activity.starData.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.starData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is built on every call and convertView is not reused, so no state carries
		// over between rows.
		LinearLayout cell = new LinearLayout(activity);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(0, 16, 0, 16);
		ImageView icon = new ImageView(activity);
		// Column 0 goes to setImageResource and column 1 to setText, so both columns are resource
		// ids.
		icon.setImageResource(activity.starData[position][0]);
		cell.addView(icon);
		TextView name = new TextView(activity);
		name.setText(activity.starData[position][1]);
		cell.addView(name);
		return cell;
	}
}
