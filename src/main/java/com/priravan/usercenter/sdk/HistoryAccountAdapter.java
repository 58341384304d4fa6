/*
 * Adapts a list of saved UserInfo accounts into plain TextView rows for LoginActivity's history
 * picker. The list is held by reference, so changes to it show only after the adapter is notified.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.UserInfo;

import java.util.List;

/**
 * 历史账号列表: one row per saved account, showing its login name.
 */
public class HistoryAccountAdapter extends BaseAdapter {

	private final LoginActivity activity;
	private final List users;

	public HistoryAccountAdapter(LoginActivity activity, List users) {
		this.activity = activity;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are; only new rows are given colour and padding, since
		// those never change.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(activity);
			row.setTextColor(Color.BLACK);
			row.setPadding(20, 20, 20, 20);
		}
		// Each element must be a UserInfo; the row shows only its login name.
		row.setText(((UserInfo) users.get(position)).getLoginName());
		return row;
	}
}
