/*
 * Handles a tap on a row of the login screen's history list. It reads that row's UserInfo from the
 * history adapter and writes its login name into the account field. When the row has a saved
 * token, it puts LoginActivity's slice of that token in as the password. It then shows the clear
 * buttons and closes the popup.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.sdk.item.UserInfo;

/**
 * 历史账号下拉列表的点击: fills the form with the picked account and a slice of its saved token
 * as the password, as LoginActivity does for the newest account.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {

	final LoginActivity activity;

	AccountItemClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		UserInfo user = (UserInfo) activity.historyAdapter.getItem(position);
		activity.accountEdit.setText(user.getLoginName());
		// Clearing first means an account with no saved token leaves the password empty instead of
		// keeping the previous account's text.
		activity.passwordEdit.getText().clear();
		String userToken = user.getUserToken();
		if (!TextUtils.isEmpty(userToken)) {
			activity.passwordEdit.setText(activity.pickTokenPassword(userToken));
			activity.clearPwdButton.setVisibility(View.VISIBLE);
		}
		activity.clearAccountButton.setVisibility(View.VISIBLE);
		// The popup reference can be null, so it is checked before dismiss.
		if (activity.accountPopup != null) {
			activity.accountPopup.dismiss();
		}
	}
}
